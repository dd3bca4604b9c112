package com.taldador.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieSyncManager;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Shows the web login dialog and trades the returned code for an access token.
 */
public class OAuth {
	/**
	 * Added as "RedirectUrl" to every dialog request.
	 */
	public static final String REDIRECT_URI = "https://openapi.social.example/page/success.htm";
	public static final String CANCEL_URI = "fbconnect://cancel";
	public static final String TOKEN = "code";

	protected static String DIALOG_BASE_URL = "https://openapi.social.example/page/";
	private static final String LOGIN = "GrantAccess.aspx";

	protected static String ACCESS_TOKEN_URL = "https://openapi.social.example/oauth/accesstokenbycode";

	private String _consumerKey;
	private String _consumerSecret;

	private DialogListener mAuthDialogListener;
	
	private OAuthDialog _oAuthDialog;
	
	private RequestListener mAuthRequestListener;
	
	private int _dialogWidth;
	private int _dialogHeight;
	
	/**
	 * OAuth constructor.
	 * 
	 * @param consumerKey The consumer key of the application.
	 * @param consumerSecret The consumer secret of the application.
	 */
	public OAuth(final String consumerKey, final String consumerSecret) {
		
		// Only null is rejected; empty strings are accepted.
		if (consumerKey == null || consumerSecret == null) {
			throw new IllegalArgumentException("You must specify your application ID when instantiating ");
		}

		this._consumerKey = consumerKey;
		this._consumerSecret = consumerSecret;
		
		// The dialog size stays 0x0 unless setLoginDialogSize is called before the dialog is
		// created.
		_dialogWidth = 0;
		_dialogHeight = 0;
	}

	public void authorize(Activity activity, final DialogListener listener) 
	{
		try 
		{
			// Cookies are cleared before every login. A failure is only printed, and login still
			// goes ahead.
			logout(activity);
		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		// Stored in a field that the inner listener reads when a callback fires. A second
		// authorize before the first ends sends both results to the newer listener.
		mAuthDialogListener = listener;
		
		startDialogAuth(activity);
		
	}

	public void dismissLoginDialog()
	{
		// Does nothing if no dialog was ever shown. Only the most recently created dialog is
		// reached.
		if(_oAuthDialog != null)
		{
			_oAuthDialog.dismiss();
		}
	}
	
	private void startDialogAuth(Activity activity) 
	{
		Bundle params = new Bundle();
		
		// Must be created before the getInstance().sync() call in onComplete.
		CookieSyncManager.createInstance(activity);
		
		dialog(activity, LOGIN, params, new DialogListener() 
		{
			public void onComplete(String templateToken) 
			{
				CookieSyncManager.getInstance().sync();
				
				if(templateToken != null) 
				{
					LOGD("templateToken received");
					
					Bundle parameters = new Bundle();
					parameters.putString("ConsumerKey", _consumerKey);
					parameters.putString("ConsumerSecret", _consumerSecret);
					parameters.putString("Code", templateToken);
					
					// The exchange returns its result directly, so it runs on the thread that
					// delivers onComplete. ConsumerKey, ConsumerSecret and Code are sent as
					// parameters.
					String accessToken = Util.RequestGetMethod(ACCESS_TOKEN_URL, parameters);
					
					// The returned string is passed on unchecked, even if it is null or an error
					// body.
					mAuthDialogListener.onComplete(accessToken);
				} 
				else 
				{
					mAuthDialogListener.onOAuthError(new OAuthError("Failed to receive access token."));
				}
				
			}

			public void onError(DialogError error) 
			{
				LOGD("Login failed: " + error);
				
				mAuthDialogListener.onError(error);
			}

			public void onOAuthError(OAuthError error) 
			{
				LOGD("Login failed: " + error);
				
				mAuthDialogListener.onOAuthError(error);
			}
			
			public void onCancel() 
			{
				LOGD("Login canceled");
				
				mAuthDialogListener.onCancel();
			}
			
		});
	}
	
	
	/**
	 * Sends a GET request with one extra header.
	 * 
	 * @param type The type of the request, passed back to the listener.
	 * @param requestUrl The url to request.
	 * @param headerName The name of the header.
	 * @param headerContent The value of the header.
	 * @param listener Callback interface for the request.
	 */
	
	public void requestGetWithHeader(String type, String requestUrl, String headerName, String headerContent, RequestListener listener) {

		// Kept in a field that each call overwrites.
		mAuthRequestListener = listener;
		
		Util.RequestGetMethod(type, requestUrl, headerName, headerContent, mAuthRequestListener);
	}
	
	public void setLoginDialogSize(int width, int height)
	{
		_dialogWidth = width;
		_dialogHeight = height;
	}
	
	/**
	 * Clears the stored cookies.
	 */
	public void logout(Context context) throws MalformedURLException, IOException {
		Util.clearCookies(context);
		
		Bundle b = new Bundle();
		b.putString("method", "auth.expireSession");
		
	}

	/**
	 * Shows the web dialog for the given action.
	 * 
	 * @param context The Android context in which the web dialog is presented.
	 * @param action The page to open.
	 * @param listener Callback interface for dialog requests.
	 */
	public void dialog(Context context, String action, DialogListener listener) 
	{
		dialog(context, action, new Bundle(), listener);
	}

	/**
	 * Shows the web dialog for the given action, adding the redirect url and
	 * the consumer key to the parameters.
	 * 
	 * @param context The Android context in which the web dialog is presented.
	 * @param action The page to open.
	 * @param parameters Key-value pairs of parameters to be placed into the
	 * request url.
	 * @param listener Callback interface for dialog requests.
	 */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) 
	{
		String endpoint = DIALOG_BASE_URL + action;
		
		// Overwrites any caller-supplied RedirectUrl or ConsumerKey, and modifies the caller's
		// Bundle in place.
		parameters.putString("RedirectUrl", REDIRECT_URI);
			
		if(action.equals(LOGIN))
		{
			parameters.putString("ConsumerKey", _consumerKey);
		}
		else
		{
			parameters.putString("ConsumerKey", _consumerKey);
		}
			
		
		// For login this gives DIALOG_BASE_URL + "GrantAccess.aspx?" + encoded parameters.
		String url = endpoint + "?" + Util.encodeUrl(parameters);
		// Without INTERNET permission only an alert is shown. The listener is never called, and
		// _oAuthDialog keeps its previous value.
		if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) 
				!= PackageManager.PERMISSION_GRANTED) 
		{
			Util.showAlert(context, "Error", "Application requires permission to access the Internet");
		} else 
		{
			// Each call replaces the stored dialog, with the size read at this moment.
			_oAuthDialog = new OAuthDialog(context, url, listener);
			_oAuthDialog.setDialogSize(_dialogWidth, _dialogHeight);
			_oAuthDialog.show();
		}
	}
	
	public void LOGD(String msg) 
	{
		Log.d("OAuth", msg);
	}
	
	public static interface DialogListener 
	{

        /**
         * Called when a dialog completes.
         * 
         * @param values
         *            The response string.
         */
        public void onComplete(String values);

        /**
         * Called when an OAuth error occurs.
         * 
         * @param e
         *            The error that occurred.
         */
        public void onOAuthError(OAuthError e);
        
        /**
         * Called when a dialog error occurs.
         * 
         * @param e
         *            The error that occurred.
         */
        public void onError(DialogError e);

        /**
         * Called when a dialog is canceled by the user.
         */
        public void onCancel();

    }
	
	/**
	 * Callback interface for API requests.
	 */
	public static interface RequestListener {

        /**
         * Called when an API request completes successfully.
         * 
         * @param type
         *            The type of the request.
         * @param response
         *            The response string.
         */
        public void onComplete(String type, final String response);

        /**
    	 * Called when an API error occurs.
    	 * 
    	 * @param type
    	 *            The type of the request.     
    	 * @param error
    	 *            The API error that occurred.
    	 */
        public void onError(String type, String error);

    }
}
