/*
 * Tests the UC channel code in CCommonPlatform by calling its static entry points and answering,
 * with chosen codes, the listeners it leaves on the SDK object. reinits spots a new init request
 * through a changed init listener. That is how the tests show that codes -10 and -100 send the
 * game back through init.
 */
package org.lanlavel.platform;

import static org.junit.Assert.*;

import android.app.Dialog;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.OrderInfo;

import org.cocos2dx.cpp.GameTestBase;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.lanlavel.lib.CGameConfig;
import org.lanlavel.lib.CKeyValue;
import org.robolectric.shadows.ShadowDialog;

public class CCommonPlatformTest extends GameTestBase {
	private final UCGameSDK sdk = UCGameSDK.defaultSDK();
	/**
	 * A shared instance whose bInit flag the tests set and read directly.
	 */
	private final CCommonPlatform platform = CCommonPlatform.GetShared();

	/** Code 22 inits the SDK; the test answers the init as the SDK would. */
	@Before
	public void initPlatform() {
		send(22);
		// Code 0 marks init as done, so each test starts from a ready platform.
		sdk.initListener.callback(0, "");
	}

	@After
	public void restoreConfig() {
		CGameConfig.appid = "";
		// Both are static settings, and resetting them keeps configured ids out of other tests.
		CGameConfig.m_KeyValues.clear();
	}

	/** Answers the last kept init listener and tells whether init was asked for again since. */
	private boolean reinits(Runnable task) {
		UCCallbackListener<String> before = sdk.initListener;
		task.run();
		// This compares references, so only a new listener object counts as a new init request.
		return sdk.initListener != before;
	}

	@Test
	public void initTakesConfiguredIdsRetriesOnMinus100AndIsReadyOn0() {
		CGameConfig.appid = "777";
		CGameConfig.m_KeyValues.add(new CKeyValue("gameid", "888"));
		// Forcing bInit to false makes code 22 init again with the new appid and gameid.
		platform.bInit = false;
		send(22);
		// Both ids are set as strings and reach the SDK as ints: "777" becomes 777 and "888"
		// becomes 888.
		assertEquals(777, sdk.gameParams.cpId);
		assertEquals(888, sdk.gameParams.gameId);
		// -100 asks for a new init and leaves the platform not ready; only code 0 sets bInit.
		assertTrue(reinits(() -> sdk.initListener.callback(-100, "")));
		assertFalse(platform.bInit);
		sdk.initListener.callback(0, "");
		assertTrue(platform.bInit);
	}

	@Test
	public void loginBeforeInitOnlyInits() {
		platform.bInit = false;
		sdk.loginListener = null;
		assertTrue(reinits(() -> {
			CCommonPlatform.Login_Lua();
			idle();
		}));
		// While init is not done no login listener is set, so the login itself waits for init.
		assertNull(sdk.loginListener);
	}

	@Test
	public void loginAnswers() throws Exception {
		CCommonPlatform.Login_Lua();
		idle();
		// The sid read after code 0 is what reaches LoginFrame_uc_login on the GL thread.
		sdk.sid = "SID1";
		sdk.loginListener.callback(0, "");
		gl();
		assertTrue(sdk.floatButtonShown);
		assertLua("LoginFrame_uc_login", "SID1");
		assertTrue(reinits(() -> sdk.loginListener.callback(-10, "")));

		send(6, "loadtitle", "wait");
		Dialog loading = ShadowDialog.getLatestDialog();
		// -600 closes the loading dialog that code 6 opened.
		sdk.loginListener.callback(-600, "");
		idle();
		assertFalse(loading.isShowing());
	}

	@Test
	public void logoutSwitchAndUserCentre() {
		sdk.loggedOut = false;
		CCommonPlatform.Logout_Lua();
		assertTrue(sdk.loggedOut);
		sdk.loggedOut = false;
		// Switching account logs out the same way as Logout_Lua.
		CCommonPlatform.AccountSwitch_Lua();
		assertTrue(sdk.loggedOut);
		assertTrue(reinits(() -> sdk.logoutListener.callback(-10, "")));

		CCommonPlatform.BBS_lua();
		sdk.loginListener = null;
		// From the user centre, -11 starts a new login, which shows as a new login listener, and
		// -10 inits again.
		sdk.userCenterListener.callback(-11, "");
		assertNotNull(sdk.loginListener);
		assertTrue(reinits(() -> sdk.userCenterListener.callback(-10, "")));
	}

	@Test
	public void saveGameInfoSubmitsTheRole() throws Exception {
		CCommonPlatform.SaveGameInfo_lua("r1", "Ann", "5", 3f, "Zone 3");
		assertEquals("loginGameRole", sdk.extendDataType);
		assertEquals("r1", sdk.extendData.getString("roleId"));
		assertEquals("Ann", sdk.extendData.getString("roleName"));
		assertEquals("5", sdk.extendData.getString("roleLevel"));
		// The float zone id is kept as a number, 3.0, while the other role fields stay strings.
		assertEquals(3.0, sdk.extendData.getDouble("zoneId"), 0);
		assertEquals("Zone 3", sdk.extendData.getString("zoneName"));
	}

	@Test
	public void topUpPaysWithTheRoleAndClosesTheWaitingWindow() {
		CCommonPlatform.TopUp_Lua(6f, "2344.9", "r1", "Ann", "5", "extra");
		idle();
		// The server id string "2344.9" becomes 2344, so the fraction is dropped.
		assertEquals(2344, sdk.payment.serverId);
		assertEquals(6f, sdk.payment.amount, 0);
		assertEquals("r1", sdk.payment.roleId);
		assertEquals("Ann", sdk.payment.roleName);
		assertEquals("5", sdk.payment.grade);
		assertEquals("extra", sdk.payment.customInfo);
		// The Lua waiting window is closed as soon as payment starts and again on a successful
		// answer.
		assertLua("exitwaiting", "");
		Cocos2dxLuaJavaBridge.calls.clear();
		sdk.payListener.callback(0, new OrderInfo("o1", 6f, 1, "card"));
		assertLua("exitwaiting", "");
		assertTrue(reinits(() -> sdk.payListener.callback(-10, null)));

		sdk.payment = null;
		// A server id that is not a number throws before any payment reaches the SDK.
		assertThrows(NumberFormatException.class, () -> CCommonPlatform.TopUp_Lua(6f, "abc", "r1", "Ann", "5", ""));
		idle();
		assertNull(sdk.payment);
	}
}
