/*
 * Runs the whole update flow against version files and apks served from temporary files through
 * file: URLs, so no server is needed. The check and download run on their own threads, so each
 * test waits with until for the dialog or intent it expects.
 */
package org.lanlavel.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.cpp.GameTestBase;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class UpdateManagerTest extends GameTestBase {
	@After
	public void restoreConfig() {
		// m_KeyValues is static, and clearing it keeps this test's updateurl out of the next test.
		CGameConfig.m_KeyValues.clear();
	}

	/** Serves a version file (and an apk) from temporary files and sends code 10. */
	private byte[] check(int versionCode, boolean forced) throws Exception {
		byte[] apk = new byte[50000];
		// A fixed seed gives the same 50000 bytes on each run; the file behind the install intent
		// is compared against them byte for byte.
		new java.util.Random(1).nextBytes(apk);
		File apkFile = File.createTempFile("game", ".apk");
		Files.write(apkFile.toPath(), apk);
		File version = File.createTempFile("version", ".json");
		Files.writeString(version.toPath(), "{\"versionCode\": " + versionCode + ", \"forced\": " + forced
				+ ", \"apkUrl\": \"" + apkFile.toURI() + "\", \"apkSize\": 12.5}");
		CGameConfig.m_KeyValues.add(new CKeyValue("updateurl", version.toURI().toString()));
		// Code 10 starts the check; the installed versionCode here is 1, so 2 counts as an update
		// and 1 does not.
		send(10);
		return apk;
	}

	private static AlertDialog alert() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void newerVersionIsNoticedDownloadedAndInstalled() throws Exception {
		byte[] apk = check(2, false);
		until(() -> alert() != null);
		// The notice text shows apkSize 12.5 with two decimals.
		assertTrue(shadowOf(alert()).getMessage().toString().contains("12.50"));
		assertEquals(View.VISIBLE, alert().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Clicking Update starts the download thread, and the install intent appears only after
		// code 21.
		until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void forcedUpdateHasNoLaterButton() throws Exception {
		check(2, true);
		until(() -> alert() != null);
		// An unset negative button stays hidden, which is how a forced notice shows no Later
		// button.
		assertNotEquals(View.VISIBLE, alert().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		check(1, false);
		// No event marks a check that found nothing, so the test gives the thread time, runs the
		// UI queue and expects no alert.
		Thread.sleep(500);
		idle();
		assertNull(alert());
	}

	@Test
	public void noNetworkDialogRetries() throws Exception {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		send(10);
		until(() -> alert() != null);
		AlertDialog noNet = alert();
		noNet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Retry sends code 10 again, and with still no network a new dialog replaces the first.
		until(() -> alert() != noNet);
	}
}
