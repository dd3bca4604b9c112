/*
 * Initializes the NdCommplatform SDK as soon as it is created and, when initialization succeeds,
 * starts KartRiderRushActivity. onCreate calls initSDK, which builds an NdAppInfo and passes it,
 * together with a completion listener, to ndInit. The listener finishes this activity for any
 * flag.
 */
package com.callalin.kartriderrush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.OnInitCompleteListener;
import com.nd.commplatform.entry.NdAppInfo;

public class SDKInitActivity extends Activity{

	private Activity ctx;
	private OnInitCompleteListener mOnInitCompleteListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		
		initSDK();
	}
	
	
	private void initSDK(){
		Log.d("91SDK", "################## initApp ##################");
		
		mOnInitCompleteListener = new OnInitCompleteListener() {

			@Override
			protected void onComplete(int ndFlag) {
				// Only flag 0 launches the game activity; any other flag just closes this activity
				// with nothing started.
				switch (ndFlag) {

				case 0:
					Intent newIntent = new Intent(ctx, KartRiderRushActivity.class);
					ctx.startActivity(newIntent);
					ctx.finish();
					break;
				default:
					break;
				}
				
				ctx.finish();
			}
		
		};
		
		NdAppInfo appInfo = new NdAppInfo();
		appInfo.setCtx(this);
		appInfo.setAppId(0);
		appInfo.setAppKey("YOUR_APP_KEY");
		
		NdCommplatform.getInstance().ndInit(this, appInfo, mOnInitCompleteListener);
		
	}
	
	/**
	 * Starts the SDK init activity.
	 */
	public static final void show(Activity context, boolean checkUpdate) {
		Intent intent = new Intent(context, SDKInitActivity.class);
		intent.putExtra("checkUpdate", checkUpdate);
		context.startActivity(intent);
	}
	
}
