package org.lanlavel.lib;

import android.os.Bundle;
import android.os.Handler;

import com.sina.weibo.sdk.WeiboSDK;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.kystar2.uc.R;
import org.lanlavel.platform.CCommonPlatform;

/**
 * Sina Weibo sign-in and sharing through the share SDK; QQ sharing is the platform's own.
 */
public class ShareTools {
	public static final int PLATFORM_SINA = 1;
	public static final int PLATFORM_QQ = 2;

	private static ShareTools m_Shared = null;
	private AppActivity m_Activity = null;

	public static ShareTools GetShared() {
		if (m_Shared == null) {
			m_Shared = new ShareTools();
		}
		return m_Shared;
	}

	public void InitSDK(AppActivity activity, Handler handler) {
		m_Activity = activity;
		WeiboSDK.start(activity);
	}

	public void StopSDK() {
		WeiboSDK.stop();
	}

	/**
	 * The answer shows as a toast through code 18.
	 */
	public void SinaAuthorize() {
		WeiboSDK.authorize(new WeiboSDK.Listener() {
			@Override
			public void onResult(boolean success) {
				Bundle bd = new Bundle();
				bd.putString("toastStr", m_Activity.getString(success ? R.string.soft_share_auth_ok : R.string.soft_share_auth_fail));
				BaseFun.SendMsgToMainHandler(18, bd);
			}
		});
	}

	/**
	 * The share's answer calls the Lua function sucCallBackName on success and failedCallBackName on
	 * failure or cancel; an unknown platform calls failedCallBackName at once.
	 */
	public void Share_2Params(int platform, String text, String imagePath, final String sucCallBackName,
			final String failedCallBackName) {
		switch (platform) {
		case PLATFORM_SINA:
			WeiboSDK.share(text, imagePath, new WeiboSDK.Listener() {
				@Override
				public void onResult(boolean success) {
					CallLuaFun(success ? sucCallBackName : failedCallBackName);
				}
			});
			break;
		case PLATFORM_QQ:
			CCommonPlatform.GetShared().Share_To_QQ(text, imagePath, sucCallBackName, failedCallBackName);
			break;
		default:
			CallLuaFun(failedCallBackName);
			break;
		}
	}

	/** Through code 26, which calls the Lua function on the GL thread. */
	private void CallLuaFun(String funName) {
		Bundle bd = new Bundle();
		bd.putString("FunName", funName);
		bd.putInt("FunType", 1);
		BaseFun.SendMsgToMainHandler(26, bd);
	}
}
