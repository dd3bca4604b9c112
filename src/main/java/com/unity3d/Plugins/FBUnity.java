/*
 * Bridges Unity to the Facebook Android SDK: _New stores the activity, app ID and permissions and
 * builds the session, _Login and _Publish open SDK dialogs, and _Logout ends the session. Each
 * entry point posts its work to the activity's UI thread, and results reach Unity as
 * UnitySendMessage calls to the "fb_callback" object. The static fields hold the shared state, so
 * _New must run first; because all work is queued on the UI thread in call order, a later _Login
 * finds the session already created. authorizeCall must be given the activity's results for an
 * authorize call to complete.
 */
package com.unity3d.Plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.unity3d.player.UnityPlayer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FBUnity {
	
	/**
	 * Turns the login dialog's outcome into Unity messages: LoginSuccess carries the access token,
	 * while LoginFailure carries "true" only on cancel and "false" on either kind of error.
	 */
	private static class FbLoginDialogListener implements Facebook.DialogListener{
		
		@Override
		public void onComplete(Bundle values) {
			// Only the keys are logged; the values carry the access token
			Log.d("FbLoginDialogListener", values.keySet().toString());
			UnityPlayer.UnitySendMessage( "fb_callback", "LoginSuccess", values.get(Facebook.TOKEN).toString() );
		}

		@Override
		public void onFacebookError(FacebookError error) {
			Log.d("FbLoginDialogListener", error.toString());
			UnityPlayer.UnitySendMessage( "fb_callback", "LoginFailure", "false" );
		}

		@Override
		public void onError(DialogError error) {
			Log.d("FbDialogListener", error.toString());			
			UnityPlayer.UnitySendMessage( "fb_callback", "LoginFailure", "false" );
		}

		@Override
		public void onCancel() {
			Log.d("FbLoginDialogListener", "canceled");
			UnityPlayer.UnitySendMessage( "fb_callback", "LoginFailure", "true" );
		}
		
	};	

    public static void _New(Activity activity, String appID, String permissions) {
        _activity = activity;
        // Splitting "a,b" gives two permissions; an empty string gives one empty entry.
        _permissions = permissions.split(",");
        _appID = appID;
        
        if( _activity != null ) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The session is built on the UI thread, so _fb stays null until this runnable
                    // runs, and calls made before then skip their work.
                    _fb = new Facebook(_appID);
                }
            });
        }
    }
    
	public static void _Login() {
		Log.d("devtag ", "____________________Login1");
		if( _activity != null ) {
			Log.d("devtag ", "____________________Login2");
			
	        _activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.d("devtag ", "____________________Login3");
					
						// Without a session from _New, the login request is dropped and Unity gets
						// no reply.
						if( _fb != null ) {
							Log.d("devtag ", "____________________Login4");
							
							_fb.authorize( _activity, _permissions, new FbLoginDialogListener());
							Log.d("devtag ", "____________________Login5");
						}
					}
                });
        }
	}
	
	public static void _Logout() {
		if( _activity != null ) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (_fb != null) {
                            String response = _fb.logout(_activity);
                            
                            // Only a non-empty reply other than "false" counts as logged out;
                            // otherwise, and when any of the caught exceptions is thrown, Unity
                            // receives no message.
                            if ((response.length() != 0) && !response.equals("false")) {
                                Log.d("FBUnity", "Logged out");
                                UnityPlayer.UnitySendMessage("fb_callback", "LogoutSuccess", "");
                            }
                        }
                    }
                    catch (FileNotFoundException fnfException) {
                    }
                    catch (MalformedURLException urlException) {
                    }
                    catch (IOException ioException) {
                    }
                }
            });
		}
	}
    
    

	/**
	 * Reports the feed dialog's result: both error callbacks and a cancel all map to
	 * PublishFailure with an empty argument.
	 */
	private static class FbPublishDialogListener implements Facebook.DialogListener{
		
		@Override
		public void onComplete(Bundle values) {
			Log.d("FbPublishDialogListener", values.toString());	
			UnityPlayer.UnitySendMessage( "fb_callback", "PublishSuccess", "" );
		}

		@Override
		public void onFacebookError(FacebookError error) {
			Log.d("FbPublishDialogListener", error.toString());			
			UnityPlayer.UnitySendMessage( "fb_callback", "PublishFailure", "" );
		}

		@Override
		public void onError(DialogError error) {
			Log.d("FbPublishDialogListener", error.toString());	
			UnityPlayer.UnitySendMessage( "fb_callback", "PublishFailure", "" );
		}

		@Override
		public void onCancel() {
			Log.d("FbPublishDialogListener", "canceled");	
			UnityPlayer.UnitySendMessage( "fb_callback", "PublishFailure", "" );
		}
		
	};
	
	public static void _Publish(final String name, final String caption, final String description, final String href, final String imgHref) {
		_activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if( _fb != null ){
	                Bundle bundle = new Bundle();
	                bundle.putString("link", href);
	                bundle.putString("name", name);
	                // A null or empty caption is replaced by a single space rather than left out,
	                // whereas an empty picture URL below is omitted entirely.
	                if ((null != caption) && (caption.equals("") == false)) {
	                    bundle.putString("caption", caption);
	                }
	                else {
	                    bundle.putString("caption", " ");
	                }
	                bundle.putString("description", description);
	                
	                if ((null != imgHref) && (imgHref.equals("") == false)) {
	                    bundle.putString("picture", imgHref);
	                }
					
					_fb.dialog(_activity, "feed", bundle, new FbPublishDialogListener());
				}
			}
		});
	}
	
    /**
     * The activity's result for request code 32665, handed on to the Facebook session.
     */
    public static void authorizeCall(int requestCode, int resultCode, Intent data) {
        // Until _New's session exists, the result is ignored.
        if (_fb != null) {
            _fb.authorizeCallback(requestCode, resultCode, data);
        }
    }

    /**
     * Shared by all entry points; _fb is written only on the UI thread, inside _New's runnable.
     */
    private static Activity _activity = null;
    private static Facebook _fb = null;
    private static String _appID = null;
    private static String[] _permissions;
}
