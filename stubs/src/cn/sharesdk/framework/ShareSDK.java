// Stand-in for the ShareSDK sign-in SDK: one Platform object per platform name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	/** Nothing to set up here. */
	public static void initSDK(Context context) {
	}

	/** The same Platform for the same name, so an account set on its PlatformDb is found; null for no name. */
	public static synchronized Platform getPlatform(String name) {
		if (name == null) {
			return null;
		}
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		return platform;
	}

	/** No statistics are kept. */
	public static void logDemoEvent(int event, Platform platform) {
	}
}
