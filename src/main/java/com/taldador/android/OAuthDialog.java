package com.taldador.android;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the login page in a WebView. The redirect to OAuth.REDIRECT_URI carries the code, or the
 * error, back to the listener; OAuth.CANCEL_URI cancels.
 */
public class OAuthDialog extends Dialog {
	private final String mUrl;
	private final OAuth.DialogListener mListener;
	private int mWidth;
	private int mHeight;

	public OAuthDialog(Context context, String url, OAuth.DialogListener listener) {
		super(context);
		mUrl = url;
		mListener = listener;
	}

	/** A size of 0 fills the screen. */
	public void setDialogSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new OAuthWebViewClient());
		setContentView(webView);
		getWindow().setLayout(mWidth > 0 ? mWidth : ViewGroup.LayoutParams.MATCH_PARENT,
				mHeight > 0 ? mHeight : ViewGroup.LayoutParams.MATCH_PARENT);
		webView.loadUrl(mUrl);
	}

	private class OAuthWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith(OAuth.REDIRECT_URI)) {
				Uri uri = Uri.parse(url);
				String error = uri.getQueryParameter("error");
				if (error == null) {
					mListener.onComplete(uri.getQueryParameter(OAuth.TOKEN));
				} else {
					mListener.onOAuthError(new OAuthError(error));
				}
				return true;
			}
			if (url.startsWith(OAuth.CANCEL_URI)) {
				mListener.onCancel();
				return true;
			}
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			mListener.onError(new DialogError(description, errorCode, failingUrl));
		}
	}
}
