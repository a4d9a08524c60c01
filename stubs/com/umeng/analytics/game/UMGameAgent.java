// Stand-in for the Umeng game analytics SDK (no registry serves it): keeps what it is given, sends nothing.
package com.umeng.analytics.game;

import android.content.Context;

public class UMGameAgent {
	public static boolean started;
	public static int resumes, pauses;

	public static void init(Context context) { started = true; }

	public static void onResume(Context context) { resumes++; }

	public static void onPause(Context context) { pauses++; }
}
