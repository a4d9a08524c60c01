/*
 * Removes every notification this app has posted, through the system notification service; initFun
 * must run first, since ClearAllNotification reads the context it keeps.
 */
package org.lanlavel.lib;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;

import org.cocos2dx.cpp.AppActivity;

public class CLocalNotification {
	private static Context m_Context = null;

	public static void initFun(Context context, Handler handler, AppActivity activity) {
		m_Context = context;
	}

	public static void ClearAllNotification() {
		NotificationManager nm = (NotificationManager) m_Context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
}
