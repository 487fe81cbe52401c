package org.apache.commons.codec.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.binary.StringBytes;

/**
 * MD5 消息摘要算法
 */
public class Md5Utils {
	private static byte[] getUtf8Bytes(String string) {
		return StringBytes.getBytesUtf8(string);
	}

	/**
	 * A new instance on each call, so no digest state is shared between calls or threads.
	 */
	static MessageDigest getDigest(String algorithm) {
		try {
			return MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this path is not expected for "MD5".
			throw new RuntimeException(e.getMessage());
		}
	}

	private static MessageDigest getMd5Digest() {
		return getDigest("MD5");
	}

	/**
	 * Calculates the MD5 digest and returns the value as a 16 element
	 * <code>byte[]</code>.
	 * 
	 */
	public static byte[] md5(byte[] data) {
		return getMd5Digest().digest(data);
	}

	/**
	 * Calculates the MD5 digest and returns the value as a 16 element
	 * <code>byte[]</code>.
	 * 
	 */
	public static byte[] md5Bytes(String data) {
		// The string is encoded as UTF-8 before hashing, so the result does not depend on the
		// platform's default charset.
		return md5(getUtf8Bytes(data));
	}

	/**
	 * Calculates the MD5 digest and returns the value as a hex string.
	 * 
	 */
	public static String md5Hex(byte[] data) {
		// The 16-byte digest becomes 32 hex characters.
		return Hex.encodeHexString(md5(data));
	}

	/**
	 * Calculates the MD5 digest and returns the value as a hex string.
	 * 
	 */
	public static String md5Hex(String data) {
		return Hex.encodeHexString(md5Bytes(data));
	}
}
