// Stand-in for the 91 platform SDK (sign-in and billing); the platform itself is not here.
// Login asks for an account in a plain dialog and makes a fresh token; payments are checked and
// then answered unpaid; the platform pages are logged under the tag "NdCommplatform".
package com.nd.commplatform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;

import java.util.UUID;

public class NdCommplatform {
	private static final String TAG = "NdCommplatform";
	/** The player closed the login dialog. */
	static final int LOGIN_CANCELED = -12;
	/** Login without an account. */
	static final int LOGIN_NO_ACCOUNT = -100;
	/** The payment was not made. */
	static final int PAY_FAILED = -18003;

	private static final NdCommplatform instance = new NdCommplatform();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String loginUin;
	private String token;
	private int screenOrientation;

	public static NdCommplatform getInstance() {
		return instance;
	}

	public void ndInit(Context ctx, NdAppInfo appInfo, OnInitCompleteListener listener) {
		listener.onComplete(0);
	}

	public void ndSetScreenOrientation(int orientation) {
		screenOrientation = orientation;
	}

	public void ndLogin(Context ctx, final NdMiscCallbackListener.OnLoginProcessListener listener) {
		final EditText account = new EditText(ctx);
		account.setHint("91 account");
		new AlertDialog.Builder(ctx).setTitle("91 Login").setView(account).setCancelable(false)
				.setPositiveButton("Login", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String name = account.getText().toString().trim();
						if (name.length() == 0) {
							listener.finishLoginProcess(LOGIN_NO_ACCOUNT);
							return;
						}
						loginUin = name;
						token = UUID.randomUUID().toString().replace("-", "");
						listener.finishLoginProcess(0);
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.finishLoginProcess(LOGIN_CANCELED);
					}
				}).show();
	}

	public String getLoginUin() {
		return loginUin;
	}

	public String getToken() {
		return token;
	}

	public int ndUniPayAsyn(NdBuyInfo buyInfo, Context ctx, final NdMiscCallbackListener.OnPayProcessListener listener) {
		int error = buyInfo.check();
		if (error != 0) {
			return error;
		}
		Log.i(TAG, "pay " + buyInfo);
		handler.post(new Runnable() {
			public void run() {
				listener.finishPayProcess(PAY_FAILED);
			}
		});
		return 0;
	}

	public int ndUniPayForCoin(String serial, int coins, String description, Context ctx) {
		Log.i(TAG, "coin pay serial=" + serial + " coins=" + coins + " description=" + description + ": unpaid");
		return PAY_FAILED;
	}

	public void ndPause(NdPageCallbackListener.OnPauseCompleteListener listener) {
		Log.i(TAG, "pause page");
		listener.onComplete();
	}

	public void ndExit(NdPageCallbackListener.OnExitCompleteListener listener) {
		Log.i(TAG, "exit page");
		listener.onComplete();
	}

	public void ndEnterPlatform(int page, Context ctx) {
		Log.i(TAG, "platform page " + page);
	}

	public void ndEnterAppBBS(Context ctx, int page) {
		Log.i(TAG, "app BBS page " + page);
	}

	public void ndUserFeedback(Context ctx) {
		Log.i(TAG, "feedback page");
	}

	public void ndEnterAppCenter(int page, Context ctx, int appId) {
		Log.i(TAG, "app centre page " + page);
	}
}
