/*
 * Small text helpers: a blank check that ignores whitespace, byte-to-hex formatting with colon
 * separators, and reading a whole UTF-8 stream into one string.
 */
package com.pritatix.sdk.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StringUtil {

	public static boolean isEmpty(String v) {
		
		// Whitespace-only strings also count as empty.
		return v == null || "".equals( v.trim() ); 
		
	}
	public static String byte2hex(byte b) {
        // 二进制转十六进制
        char hex[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
                'B', 'C', 'D', 'E', 'F' };
        char[] tmp = new char[2];
        // Masking before the shift keeps the index in 0 to 15 even for negative bytes, e.g.
        // (byte)0xA7 gives 'A' then '7'.
        tmp[0] = hex[(b & 0xf0) >> 4]; // 取字节中高 4 位的数字转换
        tmp[1] = hex[b & 0x0f]; // 取字节中低 4 位的数字转换
        return new String(tmp);
    }

    public static String toHexString(byte[] b) {
        StringBuffer sb = new StringBuffer();
        int length = b.length;
        for (int i = 0; i < length; i++) {
            sb.append(StringUtil.byte2hex(b[i]));
            // Colons go only between bytes, e.g. {0x0A, 0xFF} gives "0A:FF"; an empty array gives
            // an empty string.
            if( i < length-1 ) {
                 sb.append(":");
            }
        }
        return sb.toString();
    }
    
    
    public static String is2Str(InputStream stream) {
    	// Any read error returns an empty string, even if some lines were already read.
    	String content = "";
    	try {
    		StringBuilder builder = new StringBuilder();
        	BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

            String line;
            while ((line = reader.readLine()) != null) {
              // readLine drops line breaks, so "a\nb" comes back as "ab".
              builder.append(line);
            }
            reader.close();

            content = builder.toString();
		} catch (Exception e) {
		}

    	return content;
    }

}
