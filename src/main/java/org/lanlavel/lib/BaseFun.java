package org.lanlavel.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.cocos2dx.cpp.AppActivity;

/**
 * Hands codes to the main handler that AppActivity passes in. This is how the platform code and the
 * game's native side reach the UI thread.
 */
public class BaseFun {
	private static Handler m_Handler = null;

	public static void Init(Handler handler, AppActivity activity) {
		m_Handler = handler;
	}

	public static void SendMsgToMainHandler(int what, Bundle bd) {
		Message msg = m_Handler.obtainMessage(what);
		msg.setData(bd);
		msg.sendToTarget();
	}
}
