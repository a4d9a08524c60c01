/*
 * Starts the Umeng game analytics agent for the given activity.
 */
package org.lanlavel.lib;

import android.app.Activity;

import com.umeng.analytics.game.UMGameAgent;

public class UMGameProcess {
	public static void UMGP_init(Activity activity) {
		UMGameAgent.init(activity);
	}
}
