// Stands for the Fyber SDK's request error (obfuscated as com.fyber.h.d); a() is its description.
package com.fyber.h;

public final class d {
	private final String description;

	public d(String description) {
		this.description = description;
	}

	public String a() {
		return description;
	}
}
