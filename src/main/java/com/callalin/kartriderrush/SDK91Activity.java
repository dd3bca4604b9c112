/*
 * Runs one NdCommplatform SDK action chosen by the launching intent and then closes. onCreate sets
 * the layout, keeps the activity as ctx for toasts and SDK calls, and dispatches on the integer
 * extra targetCode to login, app center or payment. A successful login returns the user id and
 * token to the caller in a RESULT_OK intent and also keeps them in static fields. The payment
 * listener always finishes the activity after its toast.
 */
package com.callalin.kartriderrush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.entry.NdBuyInfo;
import com.callalin.kartriderrush.notice.NoticeModule;

import java.util.UUID;

public class SDK91Activity extends Activity{

	private Context ctx;
	private HandlerThread mSDKSetupThread;
	private boolean mCheckUpdate;
	
	/**
	 * Static, so the last successful login's id and token outlive this activity and are shared by
	 * every instance; only sendResultIntent writes them.
	 */
	private static String _openId;
	private static String _openKey;
	private EditText editSerial;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdk91_activity);
		ctx = this;
		
		intentInit();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
	private void intentInit(){
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		
		// A missing targetCode reads as 0 and falls to default, leaving the activity open with
		// nothing started; an intent with no extras gives a null bundle, which throws here.
		int targetCode = b.getInt("targetCode");
		
		switch (targetCode) {
		case 212: {
			_login91();
			break;
		}
		case 213: {
			_appCenter91();
			break;
		}
		case 201: {
			String serial = b.getString("serial");
			String productId = b.getString("productId");
			String productName = b.getString("productName");
			// Missing string extras read as null and a missing price as 0; all pass to _pay91
			// unchanged.
			int price = b.getInt("price");
			
			_pay91(serial, productId, productName, price);
			break;
		}
		default: {
			break;
		}
		}
	}

	private void makeSerial() {
		UUID guid = UUID.randomUUID();
		String text = guid.toString();
		text = text.replace("-", "".trim());
		editSerial.setText(text.toString());
	}
	
	private void _pay91(String serial, String productId, String productName, int price){
		Log.d("AndroidPay91", "****************Start***************");
		
		int aError;
		NdBuyInfo buyInfo = new NdBuyInfo();
		
		Log.d("AndroidPay91", "Serial" + serial);
		
		buyInfo.setSerial(serial);
		buyInfo.setProductId(productId);
		buyInfo.setProductName(productName);
		buyInfo.setProductPrice(0.01);
		// The price extra is stored as the original price, the count is fixed at one, and the
		// product name doubles as the payment description.
		buyInfo.setProductOrginalPrice(price);
		buyInfo.setCount(1);
		buyInfo.setPayDescription(productName);
		// The returned int is checked below, while the listener is a separate path that reports
		// how the payment flow ended.
		aError = NdCommplatform.getInstance().ndUniPayAsyn(buyInfo, this, new NdMiscCallbackListener.OnPayProcessListener() {

			@Override
			public void finishPayProcess(int code) {
				
				// Each listed code gets its own toast and any other code a generic one with the
				// code appended, e.g. 7 shows the failure text followed by 7; every path then
				// finishes the activity.
				if (code == 0) {

					Toast.makeText(ctx, "购买成功", Toast.LENGTH_SHORT).show();

				} else if (code == -18003) {
					Toast.makeText(ctx, "购买失败", Toast.LENGTH_SHORT).show();

				} else if (code == -18004) {

					Toast.makeText(ctx, "取消购买", Toast.LENGTH_SHORT).show();

				} else if (code == -6004) {

					Toast.makeText(ctx, "订单已提交，充值短信已发送", Toast.LENGTH_SHORT).show();

				} else if (code == -4004) {

					Toast.makeText(ctx, "订单已提交", Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(ctx, "购买失败"+code, Toast.LENGTH_SHORT).show();

				}

				SDK91Activity.this.finish();
			}
		
		});

		// A nonzero return only shows a toast; the activity is not finished here, so it stays open
		// unless the listener is also called.
		if (aError != 0) {
			Toast.makeText(ctx, "您输入的商品信息格式不正确", Toast.LENGTH_SHORT).show();
			
		}


	
	}
	
	public void _appCenter91(){
		// Passes 0 for both int arguments; this activity is not finished afterwards.
		NdCommplatform.getInstance().ndEnterAppCenter(0, ctx, 0);
	}
	
	private void _login91(){
		
		Log.d("91SDK", "################## _login91 ##################");
		NdCommplatform.getInstance().ndLogin(ctx, new NdMiscCallbackListener.OnLoginProcessListener() {
			
			@Override
			public void finishLoginProcess(int code) {
				String tip = null;
				// Only code 0 returns user data to the caller; any code other than 0 and -12 just
				// shows the toast and leaves this activity open.
				if (code == 0) {
					Log.d("91SDK Uin", NdCommplatform.getInstance().getLoginUin().toString());
					tip = "登录成功";	//登录成功
					
					sendResultIntent(Activity.RESULT_OK);
					
				} else if(code == -12){
					tip = "取消登录";	//用户取消登录
					// On cancel, every entry in NoticeModule.allNotice is finished before the
					// canceled result is sent.
					for (int i = 0; i < NoticeModule.allNotice.size(); i++) {
						NoticeModule.allNotice.get(i).finish();
					}
					
					sendResultIntent(Activity.RESULT_CANCELED);
					
				} else {
					tip = "登录失败，错误代码：" + code;	//登录失败
				}
				Toast.makeText(ctx, tip, Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	/**
	 * The bundle with userid and token is attached only for RESULT_OK, so a canceled result
	 * carries no extras. The same values are copied into _openId and _openKey. finish follows
	 * setResult so that the caller receives this result.
	 */
	private void sendResultIntent(int resultCode){
		Intent sintent = new Intent(ctx, KartRiderRushActivity.class);
		if(resultCode == Activity.RESULT_OK){
			Bundle b = new Bundle();
			b.putString("userid", NdCommplatform.getInstance().getLoginUin());
			_openId = NdCommplatform.getInstance().getLoginUin();
			b.putString("token", NdCommplatform.getInstance().getToken().toString());
			_openKey = NdCommplatform.getInstance().getToken().toString();
			
			sintent.putExtras(b);
		}
		
		setResult(resultCode, sintent);
		finish();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 중지상태에서 restart 할때 호출.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}


}
