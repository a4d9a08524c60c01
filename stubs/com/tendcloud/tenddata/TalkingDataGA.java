// Stand-in for the TalkingData game analytics SDK (no registry serves it): keeps what it is given, sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;

public class TalkingDataGA {
	public static int sPlatformType;
	public static String appId, channelId;
	public static int resumes, pauses;

	public static void init(Context context, String appId, String channelId) {
		TalkingDataGA.appId = appId;
		TalkingDataGA.channelId = channelId;
	}

	public static void onResume(Context context) { resumes++; }

	public static void onPause(Context context) { pauses++; }
}
