/*
 * Activity that hosts a NoticeDialog. It reads the "URL" and "Type" extras, shows the dialog with
 * Type as its title, and turns the dialog's completion or cancel into an activity result before
 * finishing.
 */
package com.callalin.kartriderrush.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.util.Vector;

public class NoticeModule extends Activity {
	/**
	 * Holds each live instance, added in onCreate and removed in onDestroy; Vector synchronizes
	 * the add and remove calls.
	 */
	public static Vector<NoticeModule> allNotice = new Vector<NoticeModule>();
	Intent intent;
	String URL = null;
	String type = null;
       
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		allNotice.add(this);
		
		/** Hide Title Bar **/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/*** Full Screen ***/
		getWindow().setFlags( 
		   WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		   WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		intent = getIntent();
		if(intent != null)
		{
			URL = intent.getStringExtra("URL");
			type = intent.getStringExtra("Type");
		}
        
		// onComplete stores RESULT_OK in the "result" extra and onCancel stores -1, each with the
		// matching result code. The two error callbacks set no result and do not finish.
		NoticeDialog noticeDialog = new NoticeDialog(this, URL, type, new Facebook.DialogListener() {
            @Override
			public void onComplete(Bundle values) {
            	intent.putExtra( "result", Activity.RESULT_OK );
            	setResult( RESULT_OK, intent );
            	NoticeModule.this.finish();
			}
            
            @Override
            public void onFacebookError(FacebookError error) {}
			
			@Override
			public void onError(DialogError e) {}
			
        	@Override      
			public void onCancel() {     
        		intent.putExtra( "result", -1 );
            	setResult( RESULT_CANCELED, intent );
            	NoticeModule.this.finish();
			}
        
        });
        noticeDialog.show();
    }
	
    protected void onDestroy() {
    	super.onDestroy();
    	allNotice.remove(this);
    }
    
}
