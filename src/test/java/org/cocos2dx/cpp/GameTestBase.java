package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.lanlavel.lib.BaseFun;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts AppActivity as Android does and sends codes as the game's native side does. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected AppActivity activity;

	@Before
	public void startGame() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		Cocos2dxLuaJavaBridge.calls.clear();
	}

	protected static void send(int code, Object... keysAndValues) {
		Bundle bd = new Bundle();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object v = keysAndValues[i + 1];
			if (v instanceof Integer)
				bd.putInt((String) keysAndValues[i], (Integer) v);
			else
				bd.putString((String) keysAndValues[i], (String) v);
		}
		BaseFun.SendMsgToMainHandler(code, bd);
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the UI thread's messages and then what they queued on the GL thread. */
	protected void gl() throws InterruptedException {
		idle();
		CountDownLatch done = new CountDownLatch(1);
		activity.runOnGLThread(done::countDown);
		done.await(5, TimeUnit.SECONDS);
	}

	protected static void assertLua(String... call) {
		Assert.assertTrue(Cocos2dxLuaJavaBridge.calls.toString(), Cocos2dxLuaJavaBridge.calls.contains(Arrays.asList(call)));
	}

	/** Waits, running the UI thread's messages, until work on other threads makes the condition true. */
	protected static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		Assert.assertTrue(condition.getAsBoolean());
	}

	/** Whether the task ends the game with System.exit, which is refused so that the test goes on. */
	protected static boolean exits(Runnable task) {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			task.run();
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			System.setSecurityManager(null);
		}
	}
}
