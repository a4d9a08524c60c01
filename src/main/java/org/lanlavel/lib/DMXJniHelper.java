package org.lanlavel.lib;

import android.content.Context;
import android.os.Handler;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Calls between Java and the game's native and Lua side. The CallLuaFunction* calls must run on the
 * GL thread.
 */
public class DMXJniHelper {
	private static Handler m_Handler = null;

	public static void Init(Handler handler, UpdateManager manager, Context context, ShareTools share,
			AppActivity activity) {
		m_Handler = handler;
	}

	public static void CallLuaFunction(String f) {
		Cocos2dxLuaJavaBridge.callLuaGlobalFunction(f);
	}

	public static void CallLuaFunctionOnePar(String f, String p) {
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(f, p);
	}

	public static void CallLuaFunctionTwoPar(String f, boolean p1, String p2) {
		Cocos2dxLuaJavaBridge.callLuaGlobalFunction(f, String.valueOf(p1), p2);
	}

	public static void CallLuaFunctionVSSS(String f, String p1, String p2) {
		Cocos2dxLuaJavaBridge.callLuaGlobalFunction(f, p1, p2);
	}

	/**
	 * Closes the loading indicator (main-handler code 7).
	 */
	public static void StopLoading_OnGL() {
		m_Handler.sendEmptyMessage(7);
	}

	/**
	 * Called by the native side to show a message box (main-handler code 1).
	 */
	public static void ShowMessageBox(String title, String msg) {
		m_Handler.obtainMessage(1, new DialogMessage(title, msg)).sendToTarget();
	}
}
