// Stands for the Fyber SDK's ad format answer handed to onAdNotAvailable (obfuscated as
// com.fyber.ads.b_2): which kind of ad was not available.
package com.fyber.ads;

public final class b_2 {
	private final String format;

	public b_2(String format) {
		this.format = format;
	}

	@Override
	public String toString() {
		return format;
	}
}
