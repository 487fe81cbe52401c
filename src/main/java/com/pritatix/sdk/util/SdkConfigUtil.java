/*
 * Fetches a signed, encrypted SDK configuration over HTTP on a background thread, checks it and
 * keeps it in a static field for the process. On success the raw response is also cached in the
 * SDK directory. configSdk reports each attempt to the caller's Handler with one of the STATUS
 * codes. After three network attempts, further calls stop fetching and load the cached file or a
 * response stored in the asset properties. Every source passes through validateAndGetConfig, and
 * PropertiesUtil must be loaded first, since the game, version, channel and check list come from
 * it.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.SdkConfig;

import java.util.HashMap;
import java.util.Map;

/**
 *  sdk配置
 * 
 */
public class SdkConfigUtil {
	/**
	 * Passed as the timeout of each HttpUtil.httpGet call.
	 */
	public static final int TIMEOUT_DEFAULT = 3000;
	/**
	 * Handler message codes: SUCCESS when a config is set, FAIL when a fetched response is
	 * rejected, INVALID when the local fallback after the retries also yields nothing.
	 */
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_FAIL = 0;
	public static final int STATUS_INVALID = 2;
	
	public static void  configSdk(final Handler sdkConfigHandler ) {
        
		String checks = PropertiesUtil.getPropertiesValue("paramsCheckList");
		// Comma-separated names of fields that must be non-empty in the fetched config; an empty
		// property skips this check.
		final String[] checkList = TextUtils.isEmpty(checks) ? null : checks.split(",");
 		new Thread(new Runnable() {
			public void run() {
				
				// Each earlier call counts as one network attempt, so from the fourth call on only
				// local sources are tried.
				if(mRetryTime >= 3 ) {
					
					loadDefaultSdkConfig(PritatixSDK.getSdkDirectory());
					if(gSdkConfig!= null ) {
						sdkConfigHandler.sendEmptyMessage(STATUS_SUCCESS);
					}
					else {
						sdkConfigHandler.sendEmptyMessage(STATUS_INVALID);
					}
					 
				}
				else {
					final String game =PropertiesUtil.getPropertiesValue( "game");
					 
					// The version key is built from the game value, e.g. game "abc" reads property
					// "abc_version".
					String version =PropertiesUtil.getPropertiesValue( game+"_version");
					
					StringBuffer sb=new StringBuffer(); 
					sb.append("http://cfgsdk.example").append("/").append(game).append("/").append(version);
					   
					String configs=  HttpUtil.httpGet(sb.toString(), TIMEOUT_DEFAULT)  ;
					
					gSdkConfig=validateAndGetConfig(configs) ;
				 
					if(gSdkConfig!= null ) {
						
						// A config that fails the check list is dropped, so getSdkConfig goes back
						// to the blank default.
						if( checkList != null &&  validateParam( gSdkConfig,checkList  )== false ) {
							gSdkConfig=null;
							sdkConfigHandler.sendEmptyMessage(STATUS_FAIL) ;
						}
						else {
							// Success is signalled before the response is written, so the handler
							// may run while the cache file is still being saved.
							sdkConfigHandler.sendEmptyMessage(STATUS_SUCCESS) ;
							String path =PritatixSDK.getSdkDirectory();
						 
							StringBuffer sb2= new StringBuffer();
							// Gives channel_game_sdkconfig.txt, the same name loadDefaultSdkConfig
							// reads back.
							sb2.append(PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE)).append("_").append(game).append("_").append(SDKCONFIG_SAVE_FILE);
							
							try {
								// The raw signed response is cached rather than the decrypted
								// config, so reloading repeats the signature check.
								FileUtil.saveData(configs, path, sb2.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						   
						}
					}
					else {
						sdkConfigHandler.sendEmptyMessage(STATUS_FAIL) ;
					}
					// Counted whether or not the attempt succeeded.
					mRetryTime ++ ;
				}
			}
		}).start();
	}
	
	/**
	 * A new empty SdkConfig is returned on each call while none is loaded, so changes made to it
	 * are not kept.
	 */
	public static SdkConfig getSdkConfig() {
		return gSdkConfig == null  ? new SdkConfig(): gSdkConfig;
	}
	
	/**
	 * True only if each trimmed key in checkList maps to a value that is not null, the text "null"
	 * or empty; an empty checkList passes.
	 */
	private  static boolean  validateParam(SdkConfig sdkConfig, String[] checkList ) {
		boolean res = true;
		if(  sdkConfig != null ) {
			Map<String, String> configMap = new HashMap<String,String>();
			Map<String,String> config = null;
			try {
				Gson gson=new Gson();
				// The config's toString text, with its class-name prefix removed, is parsed as
				// JSON into a map of field names to values.
				config  = gson.fromJson(  sdkConfig.toString().replace("SdkConfig{", "{"), configMap.getClass());
				
				if(config == null ) {
					res = false;
				}
			}catch (Exception e) {
				res = false;

				e.printStackTrace();
			}

			if( res ) {
				for(String checkKey: checkList ) {
					
					String value = config.get(checkKey.trim());
					 
					 if(value ==null || "null".equals(value) ||"".equals(value) ) {
						 res = false;
						 break;
					 }
				}
			}
		}
		else {
			
			res = false;
		}
	 
		return res;
	}
	

	/**
	 * Expects a JSON object with token and SdkConfig fields; any parse or decrypt error is caught
	 * and yields null.
	 */
	private static SdkConfig validateAndGetConfig(String sdkconfigBase) {
		
		if(sdkconfigBase == null ) {
			return null;
		}
		
 
		Map<String, String> configMap = new HashMap<String,String>();
		
		SdkConfig config=null;
		try {
			Gson gson=new Gson();
			Map<String,Object> signedConfig  = gson.fromJson(sdkconfigBase, configMap.getClass());
			
			if(signedConfig == null ) {
				
				return null;
			}
			String token =(String) signedConfig.get("token");
			String desKey="YOUR_DES_KEY";
			DesUtil desUtil = new DesUtil(desKey);// 自定义密钥
			String decryptedToken = desUtil.decrypt(token);
			String encryptedConfig =signedConfig.get("SdkConfig").toString();
			// The decrypted token must equal this digest of the encrypted payload plus salt; only
			// then is the payload decrypted and parsed.
			String configToken=MD5Util.getMD5(encryptedConfig+"YOUR_MD5_SALT") ;
			
			if( configToken != null &&   decryptedToken.equals(configToken  ) ) {//校验签名
			
				String configJson=  desUtil.decrypt( encryptedConfig);
				if( configJson != null) {
					 config  = gson.fromJson(configJson, SdkConfig.class);
					 
				}
			}

		}catch (Exception e) {
			e.printStackTrace();
		}

		return config;
	}
	
	public static void loadDefaultSdkConfig(String filepath) {
		try {
			
			StringBuffer sb2= new StringBuffer();
			sb2.append(PropertiesUtil.getPropertiesValue( PropertiesUtil.CHANNEL_TYPE)).append("_").append( PropertiesUtil.getPropertiesValue( PropertiesUtil.GAME)).append("_").append(SDKCONFIG_SAVE_FILE);
			
			// A response cached by an earlier successful fetch is tried first.
			String config =FileUtil.loadData(filepath, sb2.toString()) ; 
			if( config != null  ) {
				gSdkConfig = validateAndGetConfig(config);
				if( gSdkConfig != null  ) {
					return ;

				}
			 
			}
			 
			// Fallback reads the property whose key is the game value itself, e.g. game "abc"
			// reads property "abc"; an empty value parses to null and leaves the config unset.
			gSdkConfig=validateAndGetConfig(PropertiesUtil.getPropertiesValue( PropertiesUtil.getPropertiesValue( PropertiesUtil.GAME) ) );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void loadDefaultSdkConfig(Context context) {
		// Uses a subdirectory of the app's private files directory.
		loadDefaultSdkConfig(context.getFilesDir().getPath()+"/pritatixSdk");
	}
	

	/**
	 * Set by the configSdk thread and the loaders, read through getSdkConfig; null until a config
	 * passes validation.
	 */
	private static SdkConfig gSdkConfig=null ;
	private static  int mRetryTime  = 0 ;
	public  static final String SDKCONFIG_SAVE_FILE="sdkconfig.txt";
}
