/*
 * Checks a remote version file against the installed versionCode and, when it is newer, takes the
 * user from a notice through a background download to the system installer. checkUpdate and
 * downloadApk run on their own threads and never touch a dialog; they only post codes, and the
 * show methods and checkreleaseApkReal are the UI-side ends of those codes. mApkUrl, written by
 * the check, is what the later download reads, so a download can only follow a check that found an
 * update. mApkFile is the one path that the download writes and the install intent points to.
 */
package org.lanlavel.lib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

import org.cocos2dx.kystar2.uc.R;
import org.json.JSONObject;

/**
 * The update check and the apk download, both off the UI thread, and their dialogs, shown through
 * main-handler codes 19 (no network), 20 (notice), 30 (progress) and 21 (install).
 * The version file, at the URL set under "updateurl" in CGameConfig, is a JSON object:
 * {"versionCode": 2, "forced": false, "apkUrl": "...", "apkSize": 12.5} (apkSize in MB).
 */
public class UpdateManager {
	/**
	 * Sent in the notice bundle by ordinal, so NORMAL is 0 and FORCED is 1; reordering the
	 * constants changes what the receiver reads.
	 */
	public enum UpdateType { NORMAL, FORCED }

	/**
	 * Also sent by ordinal, WIFI 0 and MOBILE 1; any connection that is not Wi-Fi counts as
	 * MOBILE.
	 */
	public enum NetType { WIFI, MOBILE }

	private Context mContext;
	private Handler mHandler;
	private String mPackageName;
	private String mApkUrl;
	private File mApkFile;
	private ProgressDialog mDownloadDialog = null;

	public UpdateManager(Context context, Handler handler, String packageName) {
		mContext = context;
		mHandler = handler;
		mPackageName = packageName;
		// The apk is named after the package and goes to the app's external cache directory, so
		// each download overwrites the previous file.
		mApkFile = new File(context.getExternalCacheDir(), packageName + ".apk");
	}

	public void checkUpdateReal() {
		// Network reads must stay off the UI thread, so each call starts a fresh thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				checkUpdate();
			}
		}).start();
	}

	private void checkUpdate() {
		NetworkInfo ni = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// With no active network, or one that is not connected, code 19 asks for the retry dialog
		// and nothing is fetched.
		if (ni == null || !ni.isConnected()) {
			mHandler.sendEmptyMessage(19);
			return;
		}
		// Without an updateurl setting the check ends silently and shows nothing.
		CKeyValue url = CGameConfig.GetValueByKey("updateurl");
		if (url == null)
			return;
		try {
			InputStream in = new URL(url.m_StringValue).openStream();
			// The \A delimiter makes next() return the whole stream as one token; an empty body
			// throws there and ends in the catch below, as do bad JSON, missing keys and network
			// errors.
			JSONObject version = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			int installed = mContext.getPackageManager().getPackageInfo(mPackageName, 0).versionCode;
			// Example: a file with versionCode 2 against an installed 1 goes on; 1 or less stops
			// here with nothing shown.
			if (version.getInt("versionCode") <= installed)
				return;
			// Kept for downloadApk, which runs later on another thread once the user agrees.
			mApkUrl = version.getString("apkUrl");
			Bundle bd = new Bundle();
			// forced is optional and reads as false when absent, while apkSize is required, since
			// getDouble throws when it is missing.
			bd.putInt("updateType", (version.optBoolean("forced") ? UpdateType.FORCED : UpdateType.NORMAL).ordinal());
			bd.putInt("NetType", (ni.getType() == ConnectivityManager.TYPE_WIFI ? NetType.WIFI : NetType.MOBILE).ordinal());
			bd.putDouble("apkSize", version.getDouble("apkSize"));
			BaseFun.SendMsgToMainHandler(20, bd);
		} catch (Exception e) {
			Log.e("UpdateManager", "update check failed", e);
		}
	}

	public void showNoNetDialog() {
		new AlertDialog.Builder(mContext)
			.setTitle(R.string.soft_update_title)
			.setMessage(R.string.soft_update_no_net)
			.setPositiveButton(R.string.soft_update_retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Retry posts code 10, the code the tests send to start a fresh check.
					mHandler.sendEmptyMessage(10);
				}
			})
			.setNegativeButton(R.string.soft_update_cancel, null)
			.show();
	}

	/**
	 * A forced update offers no Later button and cannot be cancelled.
	 */
	public void showNoticeDialog(UpdateType updateType, NetType netType, double apkSize) {
		// apkSize, in MB, is formatted into the notice text, and a mobile connection adds a second
		// line.
		String text = mContext.getString(R.string.soft_update_info, apkSize);
		if (netType == NetType.MOBILE)
			text += "\n" + mContext.getString(R.string.soft_update_mobile);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
			.setTitle(R.string.soft_update_title)
			.setMessage(text)
			.setCancelable(updateType == UpdateType.NORMAL)
			.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					downloadApk();
				}
			});
		// Only a normal update gets a Later button, which just closes the dialog.
		if (updateType == UpdateType.NORMAL)
			builder.setNegativeButton(R.string.soft_update_later, null);
		builder.show();
	}

	/**
	 * Saves the apk, sending its percent done through code 30 as it goes and code 21 at the end.
	 */
	private void downloadApk() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URLConnection conn = new URL(mApkUrl).openConnection();
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(mApkFile);
					byte[] buf = new byte[8192];
					// last starts at -1 so that the first chunk always reports, even at 0%.
					int count = 0, last = -1, n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						count += n;
						// Example: for a 50000-byte file, after the first 8192 bytes par is 819200
						// / 50000 = 16. The long product keeps count * 100 from overflowing int on
						// large files. An unknown length (-1) leaves par at 0, so only one code 30
						// is sent.
						int par = length > 0 ? (int) (count * 100L / length) : 0;
						// Only a changed percent is posted, so the UI does not get one message per
						// chunk.
						if (par != last) {
							last = par;
							Bundle bd = new Bundle();
							bd.putInt("par", par);
							BaseFun.SendMsgToMainHandler(30, bd);
						}
					}
					out.close();
					in.close();
					// Code 21 follows only a full copy; any error ends in the catch, and then no
					// install is offered.
					mHandler.sendEmptyMessage(21);
				} catch (Exception e) {
					Log.e("UpdateManager", "download failed", e);
				}
			}
		}).start();
	}

	public void showDownloadDialog(int par) {
		// Built on the first progress code and reused for later ones; the user cannot dismiss it,
		// so only checkreleaseApkReal closes it.
		if (mDownloadDialog == null) {
			mDownloadDialog = new ProgressDialog(mContext);
			mDownloadDialog.setTitle(R.string.soft_updating);
			mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mDownloadDialog.setCancelable(false);
			mDownloadDialog.show();
		}
		// par runs from 0 to 100, matching the progress dialog's default maximum of 100.
		mDownloadDialog.setProgress(par);
	}

	public void checkreleaseApkReal() {
		if (mDownloadDialog != null) {
			mDownloadDialog.dismiss();
			// Cleared so that a later download builds a new dialog instead of updating a dismissed
			// one.
			mDownloadDialog = null;
		}
		// Without a saved file there is nothing to install, so only the dialog is closed.
		if (!mApkFile.exists())
			return;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
		// Needed because mContext need not be an Activity, and starting an activity from any other
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
