package com.pritatix.sdk.util;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * <P>
 * <b>说明</b>: DES加解密
 * </P>
 */

public class DESPlus  {
    /**
     * Both stay null if the constructor fails, so encrypt and decrypt then throw
     * NullPointerException.
     */
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;
    /**
     * 将byte数组转换为表示16进制值的字符串， 如：byte[]{8,18}转换为：0812， 和public static byte[]
     * hexStr2ByteArr(String strIn) 互为可逆的转换过程
     *
     * @param arrB
     *            需要转换的byte数组
     * @return 转换后的字符串
     * @throws Exception
     *             本方法不处理任何异常，所有异常全部抛出
     */
    public String byteArr2HexStr(byte[] arrB) {
        int iLen = arrB.length;
        // 每个byte用两个字符才能表示，所以字符串的长度是数组长度的两倍
        StringBuffer sb = new StringBuffer(iLen * 2);
        for (int i = 0; i < iLen; i++) {
            int intTmp = arrB[i];
            // 把负数转换为正数
            while (intTmp < 0) {
                // Adding 256 maps -128..-1 to 128..255, so the loop runs at most once.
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

    /**
     * 将表示16进制值的字符串转换为byte数组， 和public static String byteArr2HexStr(byte[] arrB)
     * 互为可逆的转换过程
     *
     * @param strIn
     *            需要转换的字符串
     * @return 转换后的byte数组
     */
    public byte[] hexStr2ByteArr(String strIn) {
        // Input must be ASCII hex of even length; with an odd length the last pair reads past the
        // end and throws.
        byte[] arrB = strIn.getBytes();
        int iLen = arrB.length;
        // 两个字符表示一个字节，所以字节数组长度是字符串长度除以2
        byte[] arrOut = new byte[iLen / 2];
        for (int i = 0; i < iLen; i = i + 2) {
            String strTmp = new String(arrB, i, 2);
            // Example: "0812" gives {8, 18}; values above 7f wrap to negative bytes through the
            // cast.
            arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
        }
        return arrOut;
    }

    /**
     * 加密字节数组
     *
     * @param arrB
     *            需加密的字节数组
     * @return 加密后的字节数组
     * @throws Exception
     */
    public byte[] encrypt(byte[] arrB) {
        try {
            // Checked cipher exceptions escape unchanged through sneakyThrow, though the signature
            // declares none.
            return encryptCipher.doFinal(arrB);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 加密字符串
     *
     * @param strIn
     *            需加密的字符串
     * @return 加密后的字符串
     * @throws Exception
     */
    public String encrypt(String strIn) {
        // Uses the platform default charset, which decrypt(String) must also use to get the same
        // text back.
        return byteArr2HexStr(encrypt(strIn.getBytes()));
    }

    /**
     * 解密字节数组
     *
     * @param arrB
     *            需解密的字节数组
     * @return 解密后的字节数组
     * @throws Exception
     */
    public byte[] decrypt(byte[] arrB) {
        try {
            return decryptCipher.doFinal(arrB);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 解密字符串
     *
     * @param strIn
     *            需解密的字符串
     * @return 解密后的字符串
     * @throws Exception
     */
    public String decrypt(String strIn) {
        return new String(decrypt(hexStr2ByteArr(strIn)));
    }

    /**
     * 从指定字符串生成密钥，密钥所需的字节数组长度为8位 不足8位时后面补0，超出8位只取前8位
     *
     * @param arrBTmp
     *            构成该字符串的字节数组
     * @return 生成的密钥
     */
    private Key getKey(byte[] arrBTmp) {
        // 创建一个空的8位字节数组（默认值为0）
        byte[] arrB = new byte[8];


        // 将原始字节数组转换为8位
        for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
            // Shorter keys are zero-padded and longer ones cut: "abc" gives a, b, c and five zero
            // bytes.
            arrB[i] = arrBTmp[i];
        }

        // 生成密钥
        return new SecretKeySpec(arrB, "DES");
    }

    /**
     * 构造函数，用于生成具体的加密/解密工具
     *
     * @param strKey
     *            自定义密钥串
     */
    public DESPlus(String strKey) {
        try {
            // addProvider returns -1 and changes nothing if the provider is already installed, so
            // repeated construction adds it only once.
            Security.addProvider(DesUtil.PROVIDER);
            Key key = getKey(strKey.getBytes());

            // With no mode or padding named, the provider's defaults for "DES" apply.
            encryptCipher = Cipher.getInstance("DES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, key);

            decryptCipher = Cipher.getInstance("DES");
            decryptCipher.init(Cipher.DECRYPT_MODE, key);
        } catch (Exception e) {
            BaseUtil.logErrorMsg("DESPlus","DES 异常",e);
        }
    }

    public static void main(String args[]) {
    }

    // 原样抛出受检异常，无需在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the throwable is rethrown as it is; the RuntimeException return
        // type only lets callers write throw.
        throw (T) thrown;
    }
}
