package org.apache.commons.codec.binary;

import java.io.UnsupportedEncodingException;

public class StringBytes {
	public static byte[] getBytesUtf8(String string) {
		return getBytes(string, "UTF-8");
	}

	/**
	 * Null input gives null output.
	 */
	public static byte[] getBytes(String string, String charsetName) {
		byte[] bytes;
		if (string == null) {
			bytes = null;
		} else {
			try {
				bytes = string.getBytes(charsetName);
			} catch (UnsupportedEncodingException e) {
				// Turns the checked exception into an unchecked one, so callers need not declare
				// it.
				throw newEncodingException(charsetName, e);
			}
		}
		return bytes;
	}

	private static IllegalStateException newEncodingException(String charsetName,
			UnsupportedEncodingException e) {
		return new IllegalStateException(charsetName + ": " + e);
	}
}
