// Stand-in for the Sina Weibo SDK (a sign-in and share service, not rebuilt here): it keeps each request
// and its listener and answers nothing by itself; whoever plays Weibo's part answers through the listener.
package com.sina.weibo.sdk;

import android.content.Context;

public class WeiboSDK {
	public interface Listener {
		void onResult(boolean success);
	}

	public static boolean started;
	public static Listener authorizeListener, shareListener;
	public static String sharedText, sharedImagePath;

	public static void start(Context context) { started = true; }

	public static void stop() { started = false; }

	public static void authorize(Listener listener) { authorizeListener = listener; }

	public static void share(String text, String imagePath, Listener listener) {
		sharedText = text;
		sharedImagePath = imagePath;
		shareListener = listener;
	}
}
