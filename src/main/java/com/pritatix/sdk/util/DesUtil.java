/*
 * Encrypts and decrypts strings with DES, carrying the ciphertext as lowercase hexadecimal text.
 * The constructor registers the Bouncy Castle provider, turns the key string into an 8-byte DES
 * key and prepares one cipher for each direction. The string encrypt turns text into bytes,
 * encrypts them and hex-encodes the result; the string decrypt reverses those steps. The static
 * helpers build a new instance for each call and return null or blank input unchanged.
 */
package com.pritatix.sdk.util;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {
	// one instance for DesUtil and DESPlus: each new one sets up all of its algorithms again
	static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();
	private Cipher encryptCipher = null;
	private Cipher decryptCipher = null;

	public DesUtil(String key) {

		try {
			Security.addProvider(PROVIDER);
			// Only the first 8 bytes of the key string count, and getKey pads shorter keys with
			// zero bytes; for example, "abc" gives those three bytes followed by five zero bytes.
			Key mKey = this.getKey(key.getBytes());
			encryptCipher =  Cipher.getInstance("DES");
			encryptCipher.init(  Cipher.ENCRYPT_MODE, mKey);
			decryptCipher =  Cipher.getInstance("DES");
			decryptCipher.init(  Cipher.DECRYPT_MODE, mKey);
		} catch (  Exception e) {
			throw rethrow(e);
		}
	}

	public String byteArr2HexStr(byte[] arrB) {
		int iLen = arrB.length;
		// 每个byte用两个字符才能表示，所以字符串的长度是数组长度的两倍
		StringBuffer sb = new StringBuffer(iLen * 2);
		for (int i = 0; i < iLen; i++) {
			// For example, byte -1 becomes 255 and is written "ff", while byte 10 is written "0a".
			int intTmp = arrB[i];
			// 把负数转换为正数
			while (intTmp < 0) {
				intTmp = intTmp + 256;
			}
			// 小于0F的数需要在前面补0
			if (intTmp < 16) {
				sb.append("0");
			}
			sb.append(Integer.toString(intTmp, 16));
		}
		return sb.toString();
	}

	public byte[] hexStr2ByteArr(String strIn) {
		byte[] arrB = strIn.getBytes();
		int iLen = arrB.length;
		// 两个字符表示一个字节，所以字节数组长度是字符串长度除以2
		byte[] arrOut = new byte[iLen / 2];
		for (int i = 0; i < iLen; i = i + 2) {
			String strTmp = new String(arrB, i, 2);
			arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
		}
		return arrOut;
	}

	public byte[] encrypt(byte[] arrB) {
		try {
			return encryptCipher.doFinal(arrB);
		} catch (  Exception e) {
			throw rethrow(e);
		}
	}

	public String encrypt(String strIn) {
		return byteArr2HexStr(encrypt(strIn.getBytes()));
	}

	public byte[] decrypt(byte[] arrB) {
		try {
			return decryptCipher.doFinal(arrB);
		} catch (  Exception e) {
			throw rethrow(e);
		}
	}

	public String decrypt(String strIn) {
		return new String(decrypt(hexStr2ByteArr(strIn)));
	}

	private Key getKey(byte[] arrBTmp) {
		byte[] arrB = new byte[8];
		for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
			arrB[i] = arrBTmp[i];
		}
		return new SecretKeySpec(arrB, "DES");
	}

	/**
	 * 参数为 和后台约定好的crypt DES加密
	 * @param content
	 */
	public static String desEncrypt(String content, String key) {
		String after = content;
		try {
			if (content != null && !"".equals(content.trim())) {
				// Set before encrypting so that any failure returns the empty string rather than
				// the plain input.
				after = "";
				DesUtil util = new DesUtil(key);
				after = util.encrypt(content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return after;
	}
	public static String desDecrypt(String content,String key){
		String after  = content;
		try {
			if (content != null && !"".equals(content.trim())) {
				after = "";
				DesUtil util = new DesUtil(key);
				// Whitespace at both ends of the decrypted text is removed before it is returned.
				after = util.decrypt(content).trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return after;
	}

	// 不经包装地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked, so the caller's throw compiles as a RuntimeException while the
		// original checked exception propagates unwrapped; this method never returns normally.
		throw (T) thrown;
	}
	
}
