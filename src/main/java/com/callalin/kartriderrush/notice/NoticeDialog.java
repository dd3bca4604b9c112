/*
 * Shows a web page full screen inside a dialog and reports the outcome through a
 * Facebook.DialogListener. onCreate builds a FrameLayout holding a title TextView, a LinearLayout
 * that wraps the WebView and, except in EULA mode, a close image on top. The WebView and the close
 * image stay hidden until FbWebViewClient sees a page finish. fbconnect redirects, load errors,
 * the close image, taps on the container and the page's AgreedResult call all report to the
 * listener and dismiss the dialog. A title equal to "EULA", ignoring case, turns on EULA mode:
 * extra padding, no close image and every key event swallowed.
 */
package com.callalin.kartriderrush.notice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.callalin.kartriderrush.R;
import com.callalin.kartriderrush.core.natives;
import com.unity3d.player.UnityPlayer;

public class NoticeDialog extends Dialog {

	static final float[] DIMENSIONS_DIFF_LANDSCAPE = { 20, 60 };
	static final float[] DIMENSIONS_DIFF_PORTRAIT = { 40, 60 };
	/**
	 * Shared fill-parent layout params given to the WebView.
	 */
	static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
	/**
	 * Same-site URLs containing this text are left to the WebView's own loading in
	 * shouldOverrideUrlLoading.
	 */
	static final String DISPLAY_STRING = "touch";
	static final String FB_ICON = "icon.png";
	static final int MARGIN = 4;
	/**
	 * Top padding of the title in EULA mode.
	 */
	static final int PADDING = 2;

	/**
	 * Kept for the JavaScript bridge object and for the native alert dialogs built in onJsAlert.
	 */
	private Context mContext = null;
	private String mUrl;
	private String mTitle;

	private ProgressDialog mSpinner;
	private ImageView mCrossImage;
	private WebView mWebView;
	private FrameLayout mContent;
	private TextView mTextView;
	/**
	 * Receives every outcome and is called without a null check, so it must not be null.
	 */
	private Facebook.DialogListener mListener;
	private boolean bIsEULA = false;

	public NoticeDialog(Context context, String url, String title,
			Facebook.DialogListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		mContext = context;

		mUrl = url;
		mTitle = title;
		mListener = listener;

		// title must not be null, because equalsIgnoreCase is called on it.
		bIsEULA = title.equalsIgnoreCase("EULA");

		// Turns any cancel of the dialog, such as a back press outside EULA mode, into the
		// listener's onCancel.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mListener.onCancel();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 프로그래스 다이얼로그
		mSpinner = new ProgressDialog(getContext());

		// The spinner is its own untitled full-screen window; onPageStarted shows it and
		// onPageFinished hides it.
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mSpinner.setMessage("\ufffd\ufffd\ufffd\u053a\ufffd...");

		// Root of the dialog; as a FrameLayout it draws later children above earlier ones.
		mContent = new FrameLayout(getContext());

		if (bIsEULA) {
			// The EULA dialog swallows all key events, including back
			setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return true;
				}
			});
		}

		/* Create the 'x' image, but don't add to the mContent layout yet * at * this point, we only need its width & height */
		createCrossImage();
		// Only the width is needed. Half of it becomes the EULA padding, so a 40 px wide drawable
		// gives a 20 px margin.
		int crossWidth = mCrossImage.getDrawable().getIntrinsicWidth();

		setUpWebView(crossWidth / 2);

		/* Add the 'x' image to the mContent layout and add mContent to the dialog */
		if (!bIsEULA) {
			// Added after setUpWebView's views so that it draws above the WebView. In EULA mode it
			// is never attached, so there is no close button.
			mContent.addView(mCrossImage, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	/**
	 * Builds the close button. A click reports cancel, dismisses the dialog and pushes the "Notice
	 * Close" game state.
	 */
	private void createCrossImage() {

		mCrossImage = new ImageView(getContext());
		mCrossImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onCancel();
				NoticeDialog.this.dismiss();

				natives.PushGameState("Notice Close");
			}
		});
		Drawable crossDrawable = getContext().getResources().getDrawable(
				R.drawable.close2);
		mCrossImage.setImageDrawable(crossDrawable);

		// A left padding of display width minus icon width pins the icon to the right edge. For
		// example, an 800 px display and a 40 px icon give 760 px of padding.
		int leftPadding = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth() - mCrossImage.getDrawable().getIntrinsicWidth();
		mCrossImage.setPadding(leftPadding, 0, 0, 0);
		// Stays hidden until onPageFinished reveals it.
		mCrossImage.setVisibility(View.INVISIBLE);
	}

	/**
	 * margin is used only in EULA mode, as padding for the title and for the WebView container;
	 * otherwise both get zero padding.
	 */
	private void setUpWebView(int margin) {

		int Width = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		int Height = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();

		// 패딩
		final int WidthPadding = 0;
		final int HeightPadding = 0;

		// 컨테이너
		LinearLayout webViewContainer2 = new LinearLayout(getContext());

		// 타이틀
		mTextView = new TextView(getContext());
		if (bIsEULA) {
			mTextView.setPadding(margin, PADDING, margin, margin);
		} else {
			mTextView.setPadding(0, 0, 0, 0);
		}

		mTextView.setText(mTitle);

		if (!bIsEULA) {
			mTextView.setBackgroundColor(Color.BLACK);
		}
		mContent.addView(mTextView);

		// URL 설정
		mWebView = new WebView(getContext());

		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(true);

		mWebView.setWebViewClient(new FbWebViewClient());
		// Loading starts here, but the page stays invisible until onPageFinished.
		mWebView.loadUrl(mUrl);
		mWebView.setLayoutParams(FILL);
		mWebView.setVisibility(View.INVISIBLE);

		// webView 셋팅
		WebSettings set = mWebView.getSettings();
		// No caching, so each time the notice opens its content is fetched again from the network.
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);
		set.setBuiltInZoomControls(false);
		set.setSupportZoom(false);
		set.setLoadWithOverviewMode(true);
		// A wide viewport combined with overview mode scales the page down to fit the screen
		// width.
		set.setUseWideViewPort(true);
		// Needed for the "Android" bridge and for page alerts to run.
		set.setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setScrollbarFadingEnabled(true);

		// Padding 설정
		if (bIsEULA) {
			webViewContainer2.setPadding(margin, margin, margin, margin);
		} else {
			webViewContainer2.setPadding(WidthPadding, HeightPadding,
					WidthPadding, HeightPadding);
		}
		webViewContainer2.addView(mWebView);
		// A tap on the container itself, such as its padding around the WebView in EULA mode,
		// reports cancel and closes the dialog.
		webViewContainer2
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.onCancel();
						NoticeDialog.this.dismiss();
					}
				});
		mContent.addView(webViewContainer2);

		Log.d("Android", "_____@ WebView Size : " + mWebView.getWidth() + ", "
				+ mWebView.getHeight() + "( " + mWebView.getLeft() + ", "
				+ mWebView.getTop() + ", " + mWebView.getRight() + ", "
				+ mWebView.getBottom() + " ) ");
		Log.d("Android", "_____@ Padding : " + WidthPadding + ", "
				+ HeightPadding);

		// JS연동

		mWebView.addJavascriptInterface(
				new JavaScriptInterface(mContext), "Android");
		
		// Page alert() calls appear as a non-cancelable native dialog. result.confirm() on OK lets
		// the script continue, and returning true stops the WebView from showing its own alert.
		mWebView.setWebChromeClient( new WebChromeClient() { 
			   @Override 
			   public boolean onJsAlert(WebView view, String url, String message, final JsResult result) 
			   { 
			      new AlertDialog.Builder(mContext).setMessage(message) 
			      .setPositiveButton(android.R.string.ok, 
			        new DialogInterface.OnClickListener() { 
			         public void onClick(DialogInterface dialog, int which) { 
			          result.confirm(); 
			         } 
			        }) 
			        .setCancelable(false) 
			        .create() 
			        .show(); 
			      return true; 
			   }; 
			}); 

	}

	// 단말사이즈 구하기(feat해상도&dpi)
	public double GetMyDeviceInch() {
		// Computes the screen diagonal in inches from the pixel size and the per-axis dpi.
		DisplayMetrics matrix = new DisplayMetrics();
		// Activity에서는 아래와 같이 사용 가능
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(matrix);

		int w = matrix.widthPixels;
		int h = matrix.heightPixels;
		float xdpi = matrix.xdpi;
		float ydpi = matrix.ydpi;

		// Dividing an int by a float gives a float. For example, 1280x720 at 320 dpi gives 4.0 by
		// 2.25 inches, and a diagonal of about 4.59.
		float x_inch = w / xdpi;
		float y_inch = h / ydpi;

		return Math.sqrt(x_inch * x_inch + y_inch * y_inch);
	}

	/**
	 * Routes navigation: fbconnect redirects end the dialog, other hosts go to the system browser,
	 * and same-site pages stay in the WebView. It also drives the spinner and the reveal of the
	 * page.
	 */
	private class FbWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d("[Rush+]Facebook-WebView", "Redirect URL: " + url);
			// The fbconnect checks come before the host comparison. Their host differs from
			// mUrl's, so otherwise they would open in the browser.
			if (url.startsWith("fbconnect://success")) {
				Bundle values = Util.parseUrl(url);

				// "error" is checked first, then "error_type". If neither is present the redirect
				// counts as success. access_denied and OAuthAccessDeniedException count as a
				// cancel, and any other error becomes a FacebookError.
				String error = values.getString("error");
				if (error == null) {
					error = values.getString("error_type");
				}

				if (error == null) {
					mListener.onComplete(values);
				} else if (error.equals("access_denied")
						|| error.equals("OAuthAccessDeniedException")) {
					mListener.onCancel();
				} else {
					mListener.onFacebookError(new FacebookError(error));
				}

				NoticeDialog.this.dismiss();
				return true;
			} else if (url.startsWith("fbconnect://cancel")) {
				mListener.onCancel();
				NoticeDialog.this.dismiss();
				return true;
			} else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
				// Pages of other sites open in the browser, away from the JavaScript bridge.
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			} else if (url.contains(DISPLAY_STRING)) {
				// Reached only for the notice's own host; TextUtils.equals also treats two null
				// hosts as equal. Because the host check runs first, a foreign URL containing
				// "touch" still opens in the browser.
				return false;
			}
			// Load any other page of the notice's own site in this WebView.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The description, code and failing URL go to the listener, and the dialog closes,
			// whether or not a page had finished loading.
			mListener.onError(new DialogError(description, errorCode,
					failingUrl));
			NoticeDialog.this.dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("[Rush+]Facebook-WebView", "Webview loading URL: " + url);
			super.onPageStarted(view, url, favicon);
			// Runs for every page start, including in-site navigation, so the spinner reappears
			// for each load.
			mSpinner.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mSpinner.dismiss();
			// The first finished page makes the WebView and close image visible; later calls
			// change nothing visible.
			mContent.setBackgroundColor(Color.TRANSPARENT);
			mWebView.setVisibility(View.VISIBLE);
			mCrossImage.setVisibility(View.VISIBLE);
		}

	}

	static final int FB_BLUE = 0xFF6D84B4;

	/* JS */
	public class JavaScriptInterface {
		Context mContext;

		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c) {
			mContext = c;
		}

		/** Report the user's agreement result to Unity and close the dialog */
		public void AgreedResult(boolean result) {
			Log.d("rush", "AgreedResult : " + result);
			// Unity's "native_helper" object gets "true" or "false" through UserAgreeResult. The
			// listener then receives onComplete(null) in both cases, so a refusal also reaches it
			// as completion.
			if (result) {
				UnityPlayer.UnitySendMessage("native_helper",
						"UserAgreeResult", "true");
			} else {
				UnityPlayer.UnitySendMessage("native_helper",
						"UserAgreeResult", "false");
			}

			mListener.onComplete(null);
			NoticeDialog.this.dismiss();
		}

		/**
		 * 기본 브라우저 실행
		 * 
		 * @param url
		 */
		public void NewIntentView(String url) {
			Log.d("#####", "NewIntentView" + url);
			// Opens the URL in an external viewer through ACTION_VIEW, and the dialog stays open.
			getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		
	}
}
