/*
 * Bridges static calls from a Unity game to OAuth and reports results back through
 * UnityPlayer.UnitySendMessage to the "mp_callback" object. _MPInit must come first: it stores the
 * activity and keys and builds the OAuth instance on the UI thread. Every later call runs its work
 * through runOnUiThread and does nothing while the activity or the OAuth instance is null. Calls
 * posted to the UI thread after _MPInit's runnable find the instance already created.
 */
package com.unity3d.Plugins;

import android.app.Activity;
import android.util.Log;

import com.taldador.android.DialogError;
import com.taldador.android.OAuth;
import com.taldador.android.OAuthError;
import com.unity3d.player.UnityPlayer;

public class MPUnity 
{
	private static Activity _activity = null;
	private static OAuth _oauth = null;
	private static String _consumerKey = null;
	private static String _consumerSecret = null;
	
	private static int _dialogWidth;
	private static int _dialogHeight;
	
	public static void _MPInit(final Activity activity, String consumerKey, String consumerSecret)
	{
		LOGD("_New");
		
		_activity = activity;
		_consumerKey = consumerKey;
		_consumerSecret = consumerSecret;
		
		// With a null activity the keys are kept but no OAuth is built, so every later call does
		// nothing.
		if(_activity != null)
		{
			_activity.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					LOGD("_activity.runOnUiThread");
					
					_oauth = new OAuth(_consumerKey, _consumerSecret);
				}
			});
		}
	}
	
	public static void _MPLogin() 
	{
		LOGD("_Login()");
		
		if(_activity != null)
		{
			_activity.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					if(_oauth != null)
					{
						// Each login gets a new listener; authorize clears cookies before showing
						// the dialog.
						_oauth.authorize(_activity, new OAuthLoginDialogListener());
					}
				}
			});
		}
	}
	
	public static void _MPRequestGetMethodWithHeader(final String type, final String requestUrl, final String headerName, final String headerContent) 
	{
		LOGD("_MPRequestGetMethodWithHeader()");
		
		if(_activity != null)
		{
			// The runnable sends this call's own values, so two calls before it runs send both.
			_activity.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					if(_oauth != null)
					{
						_oauth.requestGetWithHeader(type, requestUrl, headerName, headerContent, new OAuthRequestListener());
					}
				}
			});
		}
	}
	
	public static void _MPSetLoginDialogSize(int x, int y)
	{
		LOGD("_MPSetLoginDialogSize()");

		if(_activity != null)
		{
			// The sizes are stored only when an activity exists, and the runnable reads these
			// statics when it runs, so the last values set win. OAuth applies the size when it
			// creates the dialog, so it must be set before _MPLogin to affect that login.
			_dialogWidth = x;
			_dialogHeight = y;
			
			_activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					if(_oauth != null)
					{
						_oauth.setLoginDialogSize(_dialogWidth, _dialogHeight);
					}
				}
			});
		}
	}
	
	/**
	 * Every callback closes the login dialog, then sends LoginSuccess with the access token, or
	 * LoginFailure with a fixed label for the kind of failure.
	 */
	private static class OAuthLoginDialogListener implements OAuth.DialogListener 
	{
		@Override
		public void onComplete(String accessToken) 
		{
			Log.d("OAuthDialogListener", "login complete");
			
			_oauth.dismissLoginDialog();
			
			UnityPlayer.UnitySendMessage("mp_callback", "LoginSuccess", accessToken);
		}

		@Override
		public void onOAuthError(OAuthError error) 
		{
			Log.d("OAuthDialogListener", error.toString());
			
			_oauth.dismissLoginDialog();
						
			UnityPlayer.UnitySendMessage("mp_callback", "LoginFailure", "OAuthError");
		}

		@Override
		public void onError(DialogError error) 
		{
			Log.d("OAuthDialogListener", error.toString());
			
			_oauth.dismissLoginDialog();
			
			UnityPlayer.UnitySendMessage("mp_callback", "LoginFailure", "Connection Error");
		}

		@Override
		public void onCancel() 
		{
			Log.d("OAuthDialogListener", "canceled");
			
			_oauth.dismissLoginDialog();
			
			UnityPlayer.UnitySendMessage("mp_callback", "LoginFailure", "Login Cancel");
		}
	}
	
	private static class OAuthRequestListener implements OAuth.RequestListener
	{
		@Override
		public void onComplete(String type, final String response) 
		{
			// The type and response are joined without escaping; type "friends" with response "{}"
			// gives "request_type=friends&request_data={}", and any '&' in the response passes
			// through unchanged.
			String str_result = "request_type=" + type + "&request_data=" + response;
			
			Log.d("RequestListener onComplete", str_result);
			
			UnityPlayer.UnitySendMessage("mp_callback", "RequestSuccess", str_result);
		}

		@Override
		public void onError(String type, String error)
		{
			String str_result = "request_type=" + type + "&request_data=" + error;
			
			Log.d("RequestListener onError", str_result);
			
			UnityPlayer.UnitySendMessage("mp_callback", "RequestFailure", str_result);
		}
	}
	
	private static void LOGD(String msg)
	{
		Log.d("MPUnity", msg);
	}
}
