package org.lanlavel.lib;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.TreeSet;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.kystar2.uc.R;

/**
 * The dialogs behind main-handler codes 3 to 9 and 17. They show on the activity given to Init and run
 * on the UI thread, except InputOk_OnGL, which hands its call to the GL thread.
 */
public class CGameDialog {
	private static AppActivity m_Activity = null;
	private static ProgressDialog m_Processing = null;

	public static void Init(Handler handler, AppActivity activity) {
		m_Activity = activity;
	}

	/** User names with their passwords, kept by the login dialog's OK for CreateSelectUsernameDlg. */
	private static SharedPreferences Users() {
		return m_Activity.getSharedPreferences("users", Context.MODE_PRIVATE);
	}

	/**
	 * OK keeps the typed pair and hands it to the Lua function LoginFrame_login through code 26.
	 */
	public static void ShowLoginDialog(String user, String pwd) {
		final EditText userEdit = new EditText(m_Activity);
		userEdit.setHint(R.string.soft_login_user);
		userEdit.setText(user);
		final EditText pwdEdit = new EditText(m_Activity);
		pwdEdit.setHint(R.string.soft_login_pwd);
		pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pwdEdit.setText(pwd);
		LinearLayout layout = new LinearLayout(m_Activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(userEdit);
		layout.addView(pwdEdit);
		new AlertDialog.Builder(m_Activity)
			.setTitle(R.string.soft_login_title)
			.setView(layout)
			.setPositiveButton(R.string.soft_common_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String u = userEdit.getText().toString();
					String p = pwdEdit.getText().toString();
					Users().edit().putString(u, p).apply();
					Bundle bd = new Bundle();
					bd.putString("FunName", "LoginFrame_login");
					bd.putInt("FunType", 4);
					bd.putString("par1", u);
					bd.putString("par2", p);
					BaseFun.SendMsgToMainHandler(26, bd);
				}
			})
			.setNegativeButton(R.string.soft_update_cancel, null)
			.show();
	}

	public static void ShowRegistPopDialog_Real(String text) {
		ShowPopDialog(text);
	}

	public static void ShowLoginPopDialog_Real(String text) {
		ShowPopDialog(text);
	}

	private static void ShowPopDialog(String text) {
		new AlertDialog.Builder(m_Activity)
			.setTitle(R.string.soft_common_title)
			.setMessage(text)
			.setPositiveButton(R.string.soft_common_ok, null)
			.show();
	}

	public static void ShowProcessing_real(String title) {
		m_Processing = ProgressDialog.show(m_Activity, title, null);
	}

	/** Does nothing when no loading dialog shows. */
	public static void DissmissProcessing_real() {
		if (m_Processing != null) {
			m_Processing.dismiss();
			m_Processing = null;
		}
	}

	/**
	 * multiline 1 allows several lines; a wordlimit above 0 caps the length. OK sends the text as
	 * contentStr with callbackfunname through code 17.
	 */
	public static void CreateInputDialog(int multiline, int wordlimit, final String callbackfunname, String title) {
		final EditText edit = new EditText(m_Activity);
		edit.setSingleLine(multiline != 1);
		if (wordlimit > 0)
			edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(wordlimit) });
		new AlertDialog.Builder(m_Activity)
			.setTitle(title)
			.setView(edit)
			.setPositiveButton(R.string.soft_common_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Bundle bd = new Bundle();
					bd.putString("callbackfunname", callbackfunname);
					bd.putString("contentStr", edit.getText().toString());
					BaseFun.SendMsgToMainHandler(17, bd);
				}
			})
			.setNegativeButton(R.string.soft_update_cancel, null)
			.show();
	}

	public static void InputOk_OnGL(final String funName, final String content) {
		m_Activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				DMXJniHelper.CallLuaFunctionOnePar(funName, content);
			}
		});
	}

	/**
	 * Lists the kept user names; the one picked opens the login dialog filled with it.
	 */
	public static void CreateSelectUsernameDlg() {
		final String[] names = new TreeSet<String>(Users().getAll().keySet()).toArray(new String[0]);
		new AlertDialog.Builder(m_Activity)
			.setTitle(R.string.soft_login_user)
			.setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ShowLoginDialog(names[which], Users().getString(names[which], ""));
				}
			})
			.show();
	}
}
