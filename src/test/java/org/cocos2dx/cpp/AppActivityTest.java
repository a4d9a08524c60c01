/*
 * Robolectric tests that start AppActivity and drive it with main-handler codes and lifecycle
 * calls. They then check the dialogs and toasts it shows, the Lua calls recorded in
 * Cocos2dxLuaJavaBridge.calls, and the flags left on the UC, Weibo, TalkingData and Umeng SDK
 * classes. Codes sent through send run at once on the UI thread, while callbacks that reach Lua
 * need gl() to drain the GL thread as well. exits turns System.exit into a result, so exit paths
 * can be asserted without ending the test run.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.UCGameSDK;
import com.sina.weibo.sdk.WeiboSDK;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Arrays;

import org.cocos2dx.kystar2.uc.R;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Test;
import org.lanlavel.lib.BaseFun;
import org.lanlavel.lib.CGameConfig;
import org.lanlavel.lib.CSGBaiDuMap;
import org.lanlavel.lib.DMXJniHelper;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppActivityTest extends GameTestBase {
	/**
	 * defaultSDK gives the object the game talks to, so the test can set and read its fields and
	 * answer its listeners.
	 */
	private final UCGameSDK sdk = UCGameSDK.defaultSDK();

	/**
	 * platform is static and outlives each test, so tests that switch channel must put back "uc"
	 * for the next one.
	 */
	@After
	public void restoreChannel() {
		CGameConfig.platform = "uc";
	}

	/**
	 * ShadowAlertDialog keeps the most recently shown alert, which is how each step finds the
	 * dialog that a code just opened.
	 */
	private static AlertDialog alert() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * A shown AlertDialog renders its message in the standard message view, so the text is read
	 * from there.
	 */
	private static String message(Dialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void start() {
		// onCreate must have set up analytics on the uc channel, sensor landscape and
		// keep-screen-on; code 18 then shows toastStr as a toast.
		assertEquals("TDGA_APP_ID_PLACEHOLDER", TalkingDataGA.appId);
		assertEquals("uc", TalkingDataGA.channelId);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue(UMGameAgent.started);
		send(18, "toastStr", "started");
		assertEquals("started", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lifecycleReachesAnalyticsNotificationsAndPlatform() {
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// A posted notification lets the resume path prove that it clears them: the count must
		// fall to 0.
		nm.notify(1, new Notification());
		// The counters are static and may hold counts from earlier tests, so they are read first
		// and only the change is checked.
		int tdResumes = TalkingDataGA.resumes, tdPauses = TalkingDataGA.pauses, umPauses = UMGameAgent.pauses;
		activity.onPause();
		activity.onResume();
		assertEquals(tdPauses + 1, TalkingDataGA.pauses);
		assertEquals(umPauses + 1, UMGameAgent.pauses);
		assertEquals(tdResumes + 1, TalkingDataGA.resumes);
		assertEquals(0, shadowOf(nm).size());

		// Set by hand so that onDestroy has a float button to hide; the location client must also
		// end up stopped.
		sdk.floatButtonShown = true;
		activity.onDestroy();
		assertFalse(sdk.floatButtonShown);
		assertFalse(CSGBaiDuMap.GetInstance().m_LocationClient.isStarted());
	}

	@Test
	public void backKeyOnUcAsksTheExitPageAndOnlyMinus702Exits() {
		// The UC platform is inited with code 22 before the back key is pressed.
		send(22);
		sdk.exitListener = null;
		// The key is consumed (true), and the exit decision is left to the SDK's exit listener.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNotNull(sdk.exitListener);
		// -701 keeps the game running, while -702 ends it through System.exit.
		assertFalse(exits(() -> sdk.exitListener.callback(-701, "")));
		assertTrue(exits(() -> sdk.exitListener.callback(-702, "")));
	}

	@Test
	public void backKeyOnOtherChannelsConfirms() {
		// Any channel other than "uc" takes the activity's own confirm dialog through code 16.
		CGameConfig.platform = "other";
		send(16);
		AlertDialog d = alert();
		assertEquals(activity.getString(R.string.soft_common_exit_msg), message(d));
		assertEquals(activity.getString(R.string.soft_common_title), shadowOf(d).getTitle());
		// Negative closes the dialog with the game still running; a second code 16 opens a new
		// one, whose positive button exits.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(d.isShowing());
		send(16);
		assertTrue(exits(() -> {
			alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}));
	}

	@Test
	public void messageBoxExitAndLuaCodes() throws Exception {
		// ShowMessageBox posts code 1 with a DialogMessage, so the UI thread must be idled before
		// the alert exists.
		DMXJniHelper.ShowMessageBox("Title", "Text");
		idle();
		assertEquals("Title", shadowOf(alert()).getTitle());
		assertEquals("Text", message(alert()));

		// FunType picks the call shape: 1 takes no arguments, 3 takes par1 and 4 takes par1 and
		// par2. 9 matches none and must call nothing, hence 4 calls below.
		send(26, "FunType", 1, "FunName", "f1");
		send(26, "FunType", 3, "FunName", "f3", "par1", "a");
		send(26, "FunType", 4, "FunName", "f4", "par1", "a", "par2", "b");
		send(26, "FunType", 9, "FunName", "f9");
		// Type 2 is built by hand because send only puts ints and strings, and this type reads the
		// boolean bp1 with the string sp2; the boolean reaches Lua as "true".
		Bundle bd = new Bundle();
		bd.putInt("FunType", 2);
		bd.putString("FunName", "f2");
		bd.putBoolean("bp1", true);
		bd.putString("sp2", "s");
		BaseFun.SendMsgToMainHandler(26, bd);
		// One gl() runs every queued Lua call together, after the handler has run.
		gl();
		assertLua("f1");
		assertLua("f2", "true", "s");
		assertLua("f3", "a");
		assertLua("f4", "a", "b");
		assertEquals(4, Cocos2dxLuaJavaBridge.calls.size());

		sdk.floatButtonShown = true;
		// Code 25 ends the game, and the flags show that the float button was hidden and the Weibo
		// SDK stopped before the exit.
		assertTrue(exits(() -> send(25)));
		assertFalse(sdk.floatButtonShown);
		assertFalse(WeiboSDK.started);
	}

	@Test
	public void loginDialogKeepsTheUserForTheNameList() throws Exception {
		// Code 3 prefills the login dialog from UserName and Password; the fields are then
		// changed, so the kept pair differs from the one shown.
		send(3, "UserName", "ann", "Password", "pw");
		LinearLayout fields = (LinearLayout) shadowOf(alert()).getView();
		EditText user = (EditText) fields.getChildAt(0), pwd = (EditText) fields.getChildAt(1);
		assertEquals("ann", user.getText().toString());
		assertEquals("pw", pwd.getText().toString());
		user.setText("bob");
		pwd.setText("secret");
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		gl();
		// OK sends code 26 with FunType 4, so the pair reaches LoginFrame_login only after the GL
		// thread runs.
		assertLua("LoginFrame_login", "bob", "secret");

		// Code 9 lists the kept names sorted; only bob was saved in this test, so the last item is
		// bob, and picking it reopens the login dialog with its saved password.
		send(9);
		shadowOf(alert()).clickOnItem(shadowOf(alert()).getItems().length - 1);
		idle();
		fields = (LinearLayout) shadowOf(alert()).getView();
		assertEquals("bob", ((EditText) fields.getChildAt(0)).getText().toString());
		assertEquals("secret", ((EditText) fields.getChildAt(1)).getText().toString());
	}

	@Test
	public void popUpAndLoadingDialogs() {
		send(4, "Text", "registered");
		assertEquals("registered", message(alert()));
		send(5, "Text", "logged in");
		assertEquals("logged in", message(alert()));
		// Code 7 with no loading dialog open must do nothing, and sending it first proves that.
		send(7);
		send(6, "loadtitle", "loading");
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		send(7);
		assertFalse(loading.isShowing());
	}

	@Test
	public void inputDialogHandsTheLimitedTextToLua() throws Exception {
		// This is single-line input capped at 3 characters; the length filter also trims text set
		// in code, so abcdef becomes abc.
		send(8, "multiline", 0, "wordlimit", 3, "callbackfunname", "OnInput", "title", "Name");
		EditText edit = (EditText) shadowOf(alert()).getView();
		edit.setText("abcdef");
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		gl();
		assertLua("OnInput", "abc");
	}

	@Test
	public void sinaAuthorizeAndShare() throws Exception {
		// Code 14 starts authorization, and answering the captured listener posts the toast
		// through code 18, so the UI thread is idled before reading it.
		send(14);
		WeiboSDK.authorizeListener.onResult(true);
		idle();
		assertEquals(activity.getString(R.string.soft_share_auth_ok), ShadowToast.getTextOfLatestToast());
		WeiboSDK.authorizeListener.onResult(false);
		idle();
		assertEquals(activity.getString(R.string.soft_share_auth_fail), ShadowToast.getTextOfLatestToast());

		// Platform 1 is PLATFORM_SINA, so the text and image path go to the Weibo share.
		send(15, "platform", 1, "text", "hi", "imagePath", "/img.png", "sucCallBackName", "ok", "FailedCallBackName", "ko");
		assertEquals("hi", WeiboSDK.sharedText);
		assertEquals("/img.png", WeiboSDK.sharedImagePath);
		WeiboSDK.shareListener.onResult(true);
		gl();
		// get(0) pins the success callback as the first call so far.
		assertEquals(Arrays.asList("ok"), Cocos2dxLuaJavaBridge.calls.get(0));
		WeiboSDK.shareListener.onResult(false);
		gl();
		assertLua("ko");
		Cocos2dxLuaJavaBridge.calls.clear();
		// Platform 7 is neither Sina nor QQ, so the failure callback is called without any share.
		send(15, "platform", 7, "sucCallBackName", "ok", "FailedCallBackName", "ko2");
		gl();
		assertLua("ko2");
	}
}
