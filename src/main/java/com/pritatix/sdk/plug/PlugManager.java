/*
 * Holds one lazily created manager that loads plugin classes by reflection from the
 * comma-separated "plugs" property and files each by its reported type as monitor, social or tool.
 * init must run first, since it creates the maps and lists that most methods use without checking.
 * Social and tool plugins not loaded in init are built on demand and cached. register, login and
 * pay fan out to every monitor plugin, and activity events go to the registered listeners.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.base.PlugBase;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 插件管理
 *
 */
public class PlugManager {
	/**
	 * Returning true from onNewIntent stops later listeners from seeing that intent.
	 */
	public static interface IActivityActionListener {
		public boolean onNewIntent(Intent intent);

		public void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	// 监控类
	private Map<String, MonitorPlug> mMonitorPlugMap;
	// 社交类
	private Map<String, SocialPlug> mSocialPlugMap;
	// 工具类
	private Map<String, ToolPlug> mToolPlugMap;

	private List<IOnLoginListener> mLoginListenerList;
	private List<IActivityActionListener> mActivityActionListenerList;

	private static PlugManager gPlugManager;

	/**
	 * Creating the instance does not load plugins; init must still be called.
	 */
	public static PlugManager getInstance() {
		if (null == gPlugManager) {
			gPlugManager = new PlugManager();
		}
		return gPlugManager;
	}

	/**
	 * 初始化插件
	 */
	public void init(Activity activity) {
		// Calling init again replaces every map and list, dropping loaded plugins and registered
		// listeners.
		mMonitorPlugMap = new HashMap<String, MonitorPlug>();
		mSocialPlugMap = new HashMap<String, SocialPlug>();
		mToolPlugMap = new HashMap<String, ToolPlug>();
		mLoginListenerList = new ArrayList<IOnLoginListener>();
		mActivityActionListenerList = new ArrayList<PlugManager.IActivityActionListener>();

		// Each entry is a simple class name under com.pritatix.sdk.plug, so Kochava loads
		// com.pritatix.sdk.plug.Kochava; a class that fails to load is skipped.
		String[] plugs = PropertiesUtil.getPropertiesValues("plugs", ",");
		if (null != plugs) {
			for (String plugName : plugs) {
				PlugBase plugInstance = getPlug(plugName);
				if (null != plugInstance) {
					// A plugin is initialised before it is filed; one whose type matches none of
					// the three strings is initialised but not kept.
					plugInstance.init(activity);

					if ("MonitorPlug".equals(plugInstance.getPlugType())) {
						mMonitorPlugMap.put(plugName, (MonitorPlug) plugInstance);
					} else if ("SocialPlug".equals(plugInstance.getPlugType())) {
						mSocialPlugMap.put(plugName, (SocialPlug) plugInstance);
					} else if ("ToolPlug".equals(plugInstance.getPlugType())) {
						mToolPlugMap.put(plugName, (ToolPlug) plugInstance);
					}
				}
			}
		}
	}

	/**
	 * 执行反射调用插件类
	 *
	 * @param plugName 插件名
	 * @return
	 */
	private PlugBase getPlug(String plugName) {
		PlugBase plug = null;
		try {
			// newInstance needs a public no-argument constructor; any failure prints the stack
			// trace and yields null.
			String className = "com.pritatix.sdk.plug." + plugName;
			@SuppressWarnings("rawtypes")
			Class plugClass = Class.forName(className);
			plug = (PlugBase) plugClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return plug;
	}

	/**
	 * 获取社交插件
	 *
	 * @param plugName 插件名称
	 * @return
	 */
	public SocialPlug getSocialPlug(String plugName, Activity activity) {
		SocialPlug plug = mSocialPlugMap.get(plugName);
		if (null == plug) {
			// The first letter is upper-cased, the rest lower-cased, and Social is appended, so
			// "abc" or "ABC" loads AbcSocial. The cache key stays the raw name, so those two
			// spellings are cached separately. An empty name throws.
			String className = plugName.substring(0, 1).toUpperCase() + plugName.substring(1).toLowerCase() + "Social";
			PlugBase plugInstance = getPlug(className);
			if (null != plugInstance && "SocialPlug".equals(plugInstance.getPlugType())) {
				plug = (SocialPlug) plugInstance;
				plug.init(activity);
				mSocialPlugMap.put(plugName, plug);
			} else {
				plug = null;
			}
		}
		return plug;
	}

	/**
	 * 获取工具插件
	 *
	 * @param plugName 插件名称
	 * @return
	 */
	public ToolPlug getToolPlug(String plugName, Activity activity) {
		// Unlike getSocialPlug, this returns null instead of throwing when init has not run.
		if (null == mToolPlugMap) {
			return null;
		}
		ToolPlug plug = mToolPlugMap.get(plugName);
		if (null == plug) {
			// Uses the same case rule with no suffix, so "abc" loads Abc.
			String className = plugName.substring(0, 1).toUpperCase() + plugName.substring(1).toLowerCase();
			PlugBase plugInstance = getPlug(className);
			if (null != plugInstance && "ToolPlug".equals(plugInstance.getPlugType())) {
				plug = (ToolPlug) plugInstance;
				plug.init(activity);
				mToolPlugMap.put(plugName, plug);
			} else {
				plug = null;
			}
		}
		return plug;
	}

	/**
	 * 根据插件名称获取监控类插件
	 *
	 * @param plugName 插件名
	 * @return 监控类插件
	 */
	public MonitorPlug getMonitorPlug(String plugName, Activity activity) {
		// Finds only plugins loaded in init; activity is unused and nothing is loaded on demand.
		return mMonitorPlugMap.get(plugName);
	}

	/**
	 * 获取所有监控类插件
	 *
	 * @return 监控类插件集合
	 */
	public Map<String, MonitorPlug> getMonitorPlugs() {
		return mMonitorPlugMap;
	}

	public boolean isPlugSupport(String plug) {
		// Checks the configured list, not what loaded, so a listed name whose class failed still
		// returns true.
		String plugs = PropertiesUtil.getPropertiesValue("plugs");
		// The property is a comma-separated list of plugin names; a name must match a whole entry.
		if (plugs != null && Arrays.asList(plugs.split(",")).contains(plug)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Registration before init is dropped, because the lists are still null.
	 */
	public synchronized void registerLoginListener(IOnLoginListener listener) {
		if (null != mLoginListenerList) {
			mLoginListenerList.add(listener);
		}
	}

	public synchronized void unregisterLoginListener(IOnLoginListener listener) {
		if (null != mLoginListenerList) {
			mLoginListenerList.remove(listener);
		}
	}

	public synchronized void registerActivityActionListener(IActivityActionListener listener) {
		if (null != mActivityActionListenerList) {
			mActivityActionListenerList.add(listener);
		}
	}

	public synchronized void unregisterActivityActionListener(IActivityActionListener listener) {
		if (null != mActivityActionListenerList) {
			mActivityActionListenerList.remove(listener);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (null != mActivityActionListenerList) {
			for (IActivityActionListener listener : mActivityActionListenerList) {
				if (null != listener) {
					listener.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	/**
	 * Listeners are asked in registration order.
	 */
	public void onNewIntent(Intent intent) {
		if (null != mActivityActionListenerList) {
			for (IActivityActionListener listener : mActivityActionListenerList) {
				if (null != listener) {
					if (listener.onNewIntent(intent)) {
						break;
					}
				}
			}
		}
	}

	public void register(String data) {
		for (Map.Entry<String, MonitorPlug> entry : mMonitorPlugMap.entrySet()) {
			MonitorPlug plug = entry.getValue();
			if (null != plug) {
				plug.register(data);
			}
		}
	}

	public void login(String data) {
		for (Map.Entry<String, MonitorPlug> entry : mMonitorPlugMap.entrySet()) {
			MonitorPlug plug = entry.getValue();
			if (null != plug) {
				plug.login(data);
			}
		}

		// Monitor plugins report first; then each login listener receives the same raw data.
		for (IOnLoginListener listener : mLoginListenerList) {
			if (null != listener) {
				listener.onLogin(data);
			}
		}
	}

	/**
	 * Each monitor plugin parses data itself; Kochava, for one, reads money and pritatixNo.
	 */
	public void pay(String data) {
		for (Map.Entry<String, MonitorPlug> entry : mMonitorPlugMap.entrySet()) {
			MonitorPlug plug = entry.getValue();
			if (null != plug) {
				plug.pay(data);
			}
		}
	}
}
