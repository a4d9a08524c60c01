/*
 * Holds the context, handler and game activity that platform subclasses share. Init stores all
 * three and then calls initSDK, which subclasses override, so these fields are set before any
 * override runs.
 */
package org.lanlavel.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import org.cocos2dx.cpp.AppActivity;

public class CCommonPlatformBase extends Activity {
	
	public Handler mHander = null;
	public Context mcontext = null;
	public AppActivity mdmx = null;
	public boolean mCheckedSDKUpdate = false;

    public void ActivityResult(int requestCode, int resultCode, Intent data) {
    }	
	/**
	 * Assigns the fields before initSDK because overrides pass mdmx to the SDK.
	 */
	public void Init(Context context, Handler hander, AppActivity dmx) {
		mHander = hander;
		mcontext = context;
		mdmx = dmx;
		initSDK();
	}
	public void Destroy() {
	}

	public void initSDK() {
		Log.d("dmx", "[dmx] call parent's initSDK");
	}
	
	public void Share_To_QQ(final String text,
            final String imagePath, final String sucCallBackName,
            final String failedCallBackName) {
    }
}
