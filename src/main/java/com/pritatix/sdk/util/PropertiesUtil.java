/*
 * Loads key-value settings from the app's asset files into one shared Properties table and reads
 * them back as UTF-8 strings. It also has helpers that read and write standalone properties files
 * on disk. A defaultProperties overload must run first: it creates the single instance and fills
 * the static table once, and later calls return that instance without reloading. The
 * getPropertiesValue and getPropertiesValues readers use only that static table, so before loading
 * they give empty or null results. The exitGame key falls back to SdkConfigUtil's configuration
 * when the assets lack it.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PropertiesUtil {
	/**
	 * Creates the shared table only once; since it is static, every instance reads the same data.
	 */
	public PropertiesUtil() {
		if (properties == null) {
			properties = new Properties();
		}
	}

	/**
	 * 游戏的类型
	 */
	public static String GAME = "game";
	
	/**
	 * 游戏的名字
	 */
	public static String GAME_NAME = "gameName";
	
	/**
	 * 保存已经登录过的信息
	 */
	public static String HAD_LOGINED = "logined"; 
	
	/**
	 * 没有登录保存的信息
	 */
	public static String NOLOGIN = "nologin"; 
	
	/**
	 * 提示信息
	 */
	public static String LOADING = "loading";
	/**
	 * 系统出错，项对应的文案 提示信息
	 */
	public static String SYSTEM_ERROR = "systemError";
	
	/**
	 * sdk 打印开关
	 */
	public static String LOG_SWITCH ="pritatixLog";

	/**
	 * 渠道类型
	 */
	public static String CHANNEL_TYPE = "channelType";

	public static synchronized PropertiesUtil defaultProperties(Context ctx,
	                                           String filePath) {
		try {
			// Only the first call loads, so a later call with a different filePath gets the
			// already loaded instance and its file is never read.
			if (_instance == null) {
				_instance = new PropertiesUtil();
				if (filePath != null && !"".equals(filePath)) {
					properties.load(ctx.getAssets().open(filePath));
				}
				else {
					properties.load(ctx.getAssets().open(PROPERTY_NAME));
				}
			}
			return _instance;
		} catch (IOException e) {
			// The instance was assigned before loading, so after a failed open it is still
			// returned and later calls do not try the load again.
			e.printStackTrace();
		}
		return _instance;
	}

	public static synchronized PropertiesUtil defaultProperties(Context ctx) {
		try {
			if (_instance == null) {
				_instance = new PropertiesUtil();
				properties.load(ctx.getAssets().open(PROPERTY_NAME));
				// Loaded second, so a key present in both asset files keeps the value from
				// PROPERTY_SDKCONFIG.
				properties.load(ctx.getAssets().open(PROPERTY_SDKCONFIG));
				
				properties.isEmpty();
			} 
			return _instance;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return _instance;
	}

	public static String getPropertiesValue(String key) {
		String result = "";
		try {
			// Before any defaultProperties call the table is null; the exception is caught below
			// and the empty result is returned.
			String value=properties.getProperty(key);
		if (!TextUtils.isEmpty(value)) {
			// Properties.load reads streams as ISO-8859-1, so re-encoding with that charset
			// recovers the raw file bytes, which are then decoded as UTF-8 to restore non-Latin
			// text.
			byte[] buf = value.getBytes("ISO-8859-1");
			result = new String(buf, "utf-8");
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if( "exitGame".equals(key ) && TextUtils.isEmpty(  result ) ) {
			
			result = SdkConfigUtil.getSdkConfig().getExitGame();
		}
		return result;
	}

	public static String[] getPropertiesValues(String key, String splitString) {
	    String values = getPropertiesValue(key);
		 
	    if(TextUtils.isEmpty(values)) {
	    	
	    	// A missing or empty value gives null, not an empty array.
	    	return null;
	    }
	    
	    // splitString is a regular expression; for example, "a, b ,c" split on "," and trimmed
	    // gives {"a","b","c"}.
	    String[] parts = values.split(splitString);
	    
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
        
		return parts;
	}
	

	public static Properties loadConfig(String path, String filename) {
		Properties properties = new Properties();
		try {
			File file = new File(path + File.separator + filename);
			// A missing file or any read error yields an empty table rather than null.
			if (file.exists()) {
				FileInputStream inputStream = new FileInputStream(file);
				properties.load(inputStream);
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return properties;
	}

	public static boolean saveConfig(String path, String filename,
	                                 Properties properties) {

		try {
			File custFile = new File(path);

			if (!custFile.exists()) {
				// mkdir creates only the last path level, so the parent of path must already
				// exist.
				custFile.mkdir();
			}
			custFile = new File(custFile, filename);

			if (!custFile.exists()) {
				custFile.createNewFile();
			}


			FileOutputStream outputStream = new FileOutputStream(custFile);
			properties.store(outputStream, "");
			outputStream.close();
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing parent directory, returns false instead of
			// throwing.
			return false;
		}
	}
	private static PropertiesUtil _instance = null;
	private static Properties properties = null;
	private static String PROPERTY_NAME = "pritatix.properties";
	private static String PROPERTY_SDKCONFIG = "sdkConfig.properties";
}
