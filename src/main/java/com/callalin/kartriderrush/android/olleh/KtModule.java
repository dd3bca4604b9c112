/*
 * An activity built on the in-app billing base class and launched with the extra unityPid. For
 * restore, it fetches the usable-item list for the app id and reports every owned item to Unity.
 * Otherwise it maps the game id to a product id, fetches the same list, and either reports the
 * item as already owned or starts a purchase. Results reach Unity as purchaseComplete messages to
 * purchase_button. requestMode tells the shared listener which of the two flows is running, and
 * every result or error ends the activity.
 */
package com.callalin.kartriderrush.android.olleh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.ResDIListExpand;
import com.kt.olleh.inapp.net.ResDIListExpandRecord;
import com.kt.olleh.inapp.net.Response;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Vector;

public class KtModule extends KTInAppActivity {

	/**
	 * PID holds the product id for the current purchase, set by requestPurchase. PID0 to PID7 pair
	 * with game ids ps1 and p1 to p7.
	 */
	String PID = "";
	String PID0 = "8100E264001";
	String PID1 = "8100E264002";
	String PID2 = "8100E264003";
	String PID3 = "8100E264004";
	String PID4 = "8100E264005";
	String PID5 = "8100E264006";
	String PID6 = "8100E264007";
	String PID7 = "8100E264008";

	String PIDtitle = "";
	String PIDtitle0 = "번들 All";
	String PIDtitle1 = "번들 1";
	String PIDtitle2 = "번들 2";
	String PIDtitle3 = "번들 3";
	String PIDtitle4 = "번들 4";
	String PIDtitle5 = "번들 5";
	String PIDtitle6 = "번들 6";
	String PIDtitle7 = "번들 7";

	private String AID = "8100E264";

	String arg = "";
	public String BP_IP = null;
	public int BP_Port = 5050;

	final int nDlgSuccess = 0;
	final int verifyError1 = 1;
	final int verifyError2 = 2;
	final int verifyError3 = 3;
	final int verifyError4 = 4;
	final int verifyError5 = 5;
	final int verifyError6 = 6;
	final int verifyError7 = 7;
	final int verifyError8 = 8;
	final int verifyError9 = 9;
	final int verifyError10 = 10;
	final int verifyError11 = 11;
	final int verifyError12 = 12;

	Handler mHandler;

	Intent intent;

	int index = 0;
	String id = "";

	private String resMsg;

	int requestMode = 0;

	/**
	 * Parallel lists with one entry per record of the latest usable-item list, cleared and
	 * refilled on each getUseDiList result.
	 */
	ArrayList<String> GiftFlag = new ArrayList<String>();
	ArrayList<String> DiID = new ArrayList<String>();
	ArrayList<String> DiTitle = new ArrayList<String>();
	ArrayList<String> Price = new ArrayList<String>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Log.d("tester", "################## onCreate start ##################");
		mHandler = new Handler();

		// Registers mInAppListListener, the object through which the requests below report results
		// and errors back to this class.
		init(mInAppListListener);

		id = "";
		intent = getIntent();
		// Bundle.getString returns null when unityPid is missing, and the equalsIgnoreCase call
		// below would then throw.
		id = intent.getExtras().getString("unityPid");

		if (id.equalsIgnoreCase("restore")) {
			Log.d("tester",
					"################## restore start ##################");
			// requestMode 0 means restore and 1 means purchase. The mode is read only when the
			// list result arrives in OnResultAPI.
			requestMode = 0;
			getDIUsableList(AID);

		} else {
			Log.d("tester",
					"################## getDIPurchaseList start ##################");
			requestMode = 1;
			requestPurchase(id);
		}
	}


	OnInAppListener mInAppListListener = new OnInAppListener() {

		public void OnResultOLDAPI(String API_kind, String API_data) {
			Log.d("tester",
					"################## OnResultOLDAPI start ##################");
		}

		public void OnResultPurchase(String result) {

			Log.d("tester",
					"################## OnResultPurchase start ########:"
							+ result);
			// id is still the game id set by requestPurchase, so Unity learns which item was
			// bought.
			UnityPlayer.UnitySendMessage("purchase_button",
					"purchaseComplete", id);
			finish();

		}


		public void OnResultFileURL(String url, String filename) {
			Log.d("tester",
					"################## OnResultFileURL start ##################");
		}

		public void OnResultAPI(String api, Response res) {
			Log.d("tester",
					"################## OnResultAPI start ##################");

			// Both flows request this same list, so the four lists are filled here first and
			// requestMode then picks the branch.
			if (api.equalsIgnoreCase("getUseDiList")) {
				Log.d("tester",
						"################## OnResultAPI > getUseDiList ##################");
				ResDIListExpand mResList = (ResDIListExpand) res;
				Vector<ResDIListExpandRecord> mRes = mResList.getRecord();


				GiftFlag.clear();
				DiID.clear();
				DiTitle.clear();
				Price.clear();

				int recordCnt = mRes.size();

				Log.d("tester",
						"################## OnResultAPI > getUseDiList ##################:"
								+ recordCnt);

				if (recordCnt > 0) {
					for (int i = 0; i < recordCnt; i++) {
						GiftFlag.add(mRes.get(i).getGiftFlag().toString());
						DiID.add(mRes.get(i).getDiID().toString());
						DiTitle.add(mRes.get(i).getDiTitle().toString());
						Price.add(mRes.get(i).getPrice().toString());
						Log.d("tester", "-------GiftFlag:"
								+ mRes.get(i).getGiftFlag().toString());
						Log.d("tester", "-------DiID:"
								+ mRes.get(i).getDiID().toString());
						Log.d("tester", "-------DiTitle:"
								+ mRes.get(i).getDiTitle().toString());
						Log.d("tester", "-------Price:"
								+ mRes.get(i).getPrice().toString());
						Log.d("tester",
								"-------------------------------------------");
					}
				}

				if (requestMode == 0) {
					Log.d("tester",
							"################## OnResultAPI > requestMode ==0 ##################:");
					Toast.makeText(KtModule.this, "구매 아이템을 복원 하였습니다.",
							Toast.LENGTH_LONG).show();
					String id = "";
					// Each record's product id is mapped back to its game id, the reverse of
					// requestPurchase, and one message is sent per record. An empty list sends
					// none.
					for (int i = 0; i < recordCnt; i++) {
						String PID = DiID.get(i);
						if (PID.equals(PID0)) {
							id = "ps1";
						} else if (PID.equals(PID1)) {
							id = "p1";
						} else if (PID.equals(PID2)) {
							id = "p2";
						} else if (PID.equals(PID3)) {
							id = "p3";
						} else if (PID.equals(PID4)) {
							id = "p4";
						} else if (PID.equals(PID5)) {
							id = "p5";
						} else if (PID.equals(PID6)) {
							id = "p6";
						} else if (PID.equals(PID7)) {
							id = "p7";
						}
						UnityPlayer.UnitySendMessage("purchase_button",
								"purchaseComplete", id);

					}
					finish();
				} else {
					Log.d("tester",
							"################## OnResultAPI > one item ##################:");
					Boolean purchaseok = false;
					// The item counts as owned when any record's id matches PID, ignoring case.
					// Example: buying p3 sets PID to PID3, so a record with that id shows p3 is
					// already owned.
					for (int i = 0; i < recordCnt; i++) {
						if (DiID.get(i).equalsIgnoreCase(PID)) {
							purchaseok = true;
						}
					}
					Log.d("tester",
							"################## OnResultAPI > one item2 ##################:"
									+ purchaseok);
					if (purchaseok) {
						UnityPlayer.UnitySendMessage("purchase_button",
								"purchaseComplete", id);
						Toast.makeText(KtModule.this, "이미 구매한 아이템입니다.",
								Toast.LENGTH_LONG).show();
						finish();
					} else {
						try {
							// Asks the billing library to buy this product for the app id.
							purchase(AID, PID);
						} catch (Exception ex) {

						}
					}
				}

			} else if (api.equalsIgnoreCase("getBuyDiList")) {

			}
		}


		// Any error shows its message and ends the activity, so Unity gets no purchaseComplete for
		// this request.
		public void OnError(String code, String message) {
			Toast.makeText(KtModule.this, message, Toast.LENGTH_LONG).show();
			finish();
		}
	};

	/**
	 * Maps the game id to PID and then fetches the usable-item list; whether to buy is decided in
	 * OnResultAPI. popPs1 buys the same product as ps1 and also sets arg. An unmatched id leaves
	 * PID unchanged, which is empty on the first call.
	 */
	public void requestPurchase(String _id) {

		 Log.d("tester","################## request ##################");

		id = _id;

		if (id.equals("ps1")) {
			PID = PID0;
		} else if (id.equals("p1")) {
			PID = PID1;
		} else if (id.equals("p2")) {
			PID = PID2;
		} else if (id.equals("p3")) {
			PID = PID3;
		} else if (id.equals("p4")) {
			PID = PID4;
		} else if (id.equals("p5")) {
			PID = PID5;
		} else if (id.equals("p6")) {
			PID = PID6;
		} else if (id.equals("p7")) {
			PID = PID7;
		} else if (id.equals("popPs1")) {
			arg = "pop";
			PID = PID0;
		}

		try {
			// mHandler was made in onCreate, so the request runs on that thread's looper after the
			// current call returns.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					getDIUsableList(AID);
				}
			});
		} catch (Exception err) {

		}

	}

}
