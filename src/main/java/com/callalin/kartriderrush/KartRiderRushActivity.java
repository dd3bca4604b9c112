/*
 * Hosts the Unity game inside an Android activity and answers the calls defined by
 * natives.EventListener: dialogs, toasts, store and device codes, notices, purchases, platform
 * login, push prompts, wake locks and asset copying. UI work is posted through runOnUiThread or
 * mHandler rather than done in the calling thread, and results go back to the game through
 * UnityPlayer.UnitySendMessage to objects such as native_helper and stage. Static entry points
 * reach the live instance by casting natives.listener, which onCreate hands over through
 * natives.setListener. Activity results are tied together by request code: 0 for the market
 * screen, 1 for the agreement screen and 212 for platform login. Fields such as resMsg,
 * progressDlg, toolBar, userid and flagPurchasing are shared between these paths.
 */
package com.callalin.kartriderrush;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.vending.billing.Security;
import com.google.android.gcm.GCMRegistrar;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.NdPageCallbackListener;
import com.nd.commplatform.gc.widget.NdToolBar;
import com.callalin.kartriderrush.Bluetooth.BTService;
import com.callalin.kartriderrush.core.natives;
import com.callalin.kartriderrush.market.MarketModule;
import com.callalin.kartriderrush.notice.NoticeModule;
import com.unity3d.Plugins.FBUnity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class KartRiderRushActivity extends UnityPlayerActivity implements natives.EventListener
{
	/**
	 * Chooses which store code getCarrier reports and which path PurchaseRequest takes.
	 */
	public enum buildType
	{
		NONE, ANDROID, QIHOO, UC,ANDROID91,IOS91,LGT,NAVER
	}

/**
 * Store codes handed to the game by getCarrier and getStoreType; StoreType_SKT and StoreType_KT
 * are not among the values getCarrier picks.
 */
private final int StoreType_QIHOO   = 2;
private final int StoreType_SKT   = 0x0a;
private final int StoreType_91IOS = 0x4;
private final int StoreType_91ANDROID = 0x5;

	private final int StoreType_KT   = 0x0b;	
private final int StoreType_LGT   = 0x0c;
private final int StoreType_NAVER   = 0x0d;
private final int StoreType_ANDROID   = 0x01;




	/**
	 * Fixed at ANDROID91, so getCarrier returns 5 and PurchaseRequest takes neither of its market
	 * branches.
	 */
	private static buildType BuildType  = buildType.ANDROID91;

	private static String myPhoneNumber = "";
	private static String myLocale;
	private static String myLanguage;
	
	private 	String 			_platformUserId = "";
	private		String			_token = "";
		
	/**
	 * Static, so once UserAgreement sets it, it stays true until the process ends and the
	 * agreement screen opens at most once per process.
	 */
	public static boolean bIsEULAChcking = false;

	private static String AppVersion = "";
	private static String UserDeviceID = null;
	private static String UserSubDeviceID = null;
	
	/**
	 * Base address for PushGameStateInfo; setting the system property push.server.url replaces the
	 * built-in default.
	 */
	private final String PushServerURL = System.getProperty("push.server.url", "http://203.0.113.7:8083/PlayLog.aspx");
	
	// http 下载更新资源
	private final String HttpServerName = "http://update-cdn.example/91/ver409/";
	
	/**
	 * Returned as-is by IsLTEDevice and IsLTEService; both start at 0.
	 */
	private int LTEDevice = 0; // LTEDevice
	private int LTEService = 0; //  LTEService

	/**
	 * Query-string prefix built once by InitTelphoneInfo and reused by every PushGameState call.
	 */
	private String telphoneInfo = "";
	/**
	 * Starts as "0", so pushes sent before login carry userid=0; the login result handler and
	 * _login91 overwrite it with the platform user id.
	 */
	private String userid = "0";
	private String infokey = "YOUR_INFO_KEY";

	private String LTE_SKT_APP = "YOUR_TSTORE_APP_ID";

	private static final int PROCESS_NONE = 0;
	private static final int SPIN_PROGRESS = 1;
	private static final int PUSH_ASK_DIALOG	= 2;
	private static final int FRIEND_LIST_POP_DIALOG	= 3;
	private static final int FRIEND_LIST_LANUCH		= 4;
	private static final int FRIEND_LIST_BUILD_LIST	= 5;
	
	/**
	 * Assigned in onCreate after the first push; SDK calls and toolbar creation pass it, so they
	 * need onCreate to have run.
	 */
	private Activity  ctx;
	/**
	 * Shared text: unityAlert writes it before posting a toast and onCreateDialog shows it, so an
	 * unrecognised alert reuses the previous text.
	 */
	private String    resMsg; 
	private String	  mAccessToken;

	private 	boolean	mCheckUpdate;	

	private		HandlerThread	mSDKSetupThread;

	private NdToolBar toolBar;

	/**
	 * Purchase guard: PurchaseRequest proceeds only while it is 0 and then sets it to 1;
	 * purchaseRequestForMarket puts it back to 0 right after launching the market screen.
	 */
	public static int flagPurchasing = 0;

	/**
	 * Holds the most recent dialog from ShowIndicator so HideIndicator can dismiss it.
	 */
	private ProgressDialog progressDlg = null;
	/**
	 * Cleared by onStop when the process has left the foreground; onResume then shows the platform
	 * pause page before telling the game it is back.
	 */
	private boolean isAppForeground = true;

	private View kpViewFriendList = null;

	/**
	 * Built with the activity on the main thread, so its messages and posted runnables run there;
	 * BTService receives it in onCreate, and a MESSAGE_TOAST shows the "toast" string from the
	 * message bundle.
	 */
	private final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case BTService.MESSAGE_TOAST:
				Toast.makeText(getApplicationContext(), msg.getData().getString("toast"), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Hands every message except PROCESS_NONE to the base Handler.
	 */
	final Handler m_kpUIHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what != PROCESS_NONE)
			{
				super.handleMessage(msg);
			}
		}
	};

	final Runnable m_kpUIRunnable = new Runnable()
	{
		@Override
		public void run()
		{
		}
	};

	@Override
	public int requestProductInfo(String pids)
	{
		return 0;
	}
	
    @Override
    public int SetStoreKey(String key)
    {
            // Writes the key into Security.base64EncodedPublicKey; the -1 result does not depend
            // on the key.
            Security.base64EncodedPublicKey = key;
            return -1;
    }
	
	@Override
	public int getCarrier()
	{
			// Maps BuildType to a store code; NONE and UC match no case and give -1, while the
			// fixed ANDROID91 gives 5.
			int storeType = -1;	
			switch(BuildType)
			{
				case ANDROID: 
								storeType = StoreType_ANDROID;   
								break;
				case QIHOO: 
								storeType = StoreType_QIHOO;	 
								break;	
				case ANDROID91:
								storeType = StoreType_91ANDROID;
								break;
				case IOS91:
								storeType = StoreType_91IOS;
								break;

				case LGT: 
								storeType = StoreType_LGT;	 
								break;								
				case NAVER: 
								storeType = StoreType_NAVER;	 
								break;								
	
			}
			return storeType;
	}

	@Override
	public String getPhoneNo()
	{
		return myPhoneNumber;
	}
	
	@Override
	public String getLocale()
	{
		return myLocale;
	}
	
	@Override
	public String getLanguage()
	{
		return myLanguage;
	}
	
	@Override
	public int UserAgreement(String EULAURl)
	{
		
		Log.d("rush","--------- - - - - - - - - > UserAgreement ");
		
		// Opens the agreement screen with the given URL only on the first call; later calls do
		// nothing but still return 1.
		if(bIsEULAChcking == false)
		{
			Intent intent = new Intent(KartRiderRushActivity.this, NoticeModule.class);
			intent.putExtra("URL", EULAURl);
			intent.putExtra("Type", getString(R.string.msg_eula));
			// Request code 1 routes the outcome to the agreement case of onActivityResult, where a
			// cancel exits the process.
			startActivityForResult(intent, 1);
			
			bIsEULAChcking = true;
		}
		
		return 1;
	}
	
	@Override
	public int showOKDialog(String msg)
	{
	    final String message=msg;
		// The dialog is built on UnityPlayer.currentActivity's UI thread, and the method returns 0
		// before the user answers.
		final Activity act = UnityPlayer.currentActivity;
		act.runOnUiThread(new Runnable() {
			   @Override
			   public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(act);
					builder.setMessage(message).setCancelable(false)
						   .setPositiveButton(R.string.bt_ok, new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int id) {
									return;
						        }
						    });
	
					AlertDialog alert = builder.create();
					alert.show();
		
					return;
			   }
		});
				    
		
		return 0;
	}
	
	@Override
	public int showOKCancelDialog(String msg)
	{
	    final String message=msg;
		final Activity act = UnityPlayer.currentActivity;
		act.runOnUiThread(new Runnable() {
			   @Override
			   public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(act);
					builder.setMessage(message).setCancelable(true)
						   .setNegativeButton(R.string.bt_cancel, new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int id) {
									return;
						        }
						    })  						   
						    .setPositiveButton(R.string.bt_ok, new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int id) {
									// OK ends the whole process; Cancel, or a back press since the
									// dialog is cancelable, only closes it.
									System.exit(0);
									return;
						        }
						    });	
					AlertDialog alert = builder.create();
					alert.show();
					return;
			   }
		});
				    
				    
		return 0;
	}
	
	@Override
	public int IsLTEDevice()
	{
		return LTEDevice;
	}
	
	@Override
	public int IsLTEService()
	{
		return LTEService;
	} 
	
	@Override
	public int CheckCheat(String cheatList)
	{
		// Scans the top activity of every running task, then every running process, for names
		// containing any entry of cheatList.
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList= am.getRunningTasks(Integer.MAX_VALUE);
		List<ActivityManager.RunningAppProcessInfo> appProcess = am.getRunningAppProcesses();
		
	    // Entries are "/"-separated substrings, e.g. "cheat/hack" flags "com.example.hackapp"; an
	    // empty entry, as in "a//b", matches every name because indexOf("") is 0.
	    String token[] = cheatList.split("/");
	    boolean bIsCheat = false;
	    
	    for(int i = 0; i < taskList.size(); i++)
	    {
	    	String packName = taskList.get(i).topActivity.getPackageName();
    		
    		for(int j = 0; j < token.length; j++)
    		{
    			if(packName.indexOf(token[j]) != -1)
    			{
    				Log.d("gorory", packName);
    				bIsCheat |= true;
    				break;
    			}    			
    		} 
	    }
	    
	    // Process names are scanned only when no task matched.
	    if(bIsCheat == false)
	    {
            for(int i=0;i<appProcess.size(); i++)
            {
            	String packName = appProcess.get(i).processName;
            	
            	for(int j = 0; j < token.length; j++)
        		{
        			if(packName.indexOf(token[j]) != -1)
        			{
        				Log.d("gorory", packName);
        				bIsCheat |= true;
        				break;
        			}    			
        		} 
            }    
	    }
	    
	    if(bIsCheat)
	    {
	    	final Activity act = UnityPlayer.currentActivity;
	    	// The warning is posted through mHandler to reach the main thread, and its OK button
	    	// finishes the activity; the fixed -1 return does not tell the caller whether a match
	    	// was found.
	    	mHandler.post(new Runnable() {
 			   @Override
 			   public void run() 
 			   {
 					AlertDialog.Builder builder = new AlertDialog.Builder(act);
 					builder.setMessage(getString(R.string.msg_error_cheat)).setCancelable(false)
 						   .setPositiveButton(R.string.bt_ok, new DialogInterface.OnClickListener() {
 						        public void onClick(DialogInterface dialog, int id) {
 						        	finish();
 						        }
 						    });
 					AlertDialog alert = builder.create();
 					alert.show();
 			   }
 		   });  	     	
	    }
	    
		return -1;
	}
	
	@Override
	public int ShowIndicator()
	{
		Log.d("#####", "ShowIndicator");
		Activity act = UnityPlayer.currentActivity;
		act.runOnUiThread(new Runnable() {
			   @Override
			   public void run() {
				   // Each call replaces progressDlg, so HideIndicator dismisses only the latest
				   // dialog.
				   progressDlg = ProgressDialog.show(KartRiderRushActivity.this, "", getString(R.string.msg_waitamoment), true);
			   }
		});
				
		return 1;
	}
	
	@Override
	public int HideIndicator()
	{
		Activity act = UnityPlayer.currentActivity;
		act.runOnUiThread(new Runnable() {
			   @Override
			   public void run() {
					if (progressDlg != null) {
						progressDlg.dismiss();
					}
			   }
		});		
		
		return 1;
	}
    
    @Override
    public int checkArmService()
    {
        Log.d("kart+", "################## Calling runArmService ##################");
        
        // Reports success to the game object backImg straight away; no check is performed here.
        UnityPlayer.UnitySendMessage("backImg", "armServiceVerified", "1");
        
        return 1;
    }
	
	@Override
	public int unityAlert(String msg)
	{
		// Only these two keys set resMsg; any other msg leaves it unchanged, so the toast repeats
		// the last text, or shows null on the first call.
		if(msg.equalsIgnoreCase("admob_multiplay"))
		{
			resMsg = getString(R.string.msg_admob_nomultiplaysupport);
		}
		
		if(msg.equalsIgnoreCase("admob_store"))
		{
			resMsg = getString(R.string.msg_admob_nostoresupport);
		}

        mHandler.post(new Runnable() {
  			   @Override
  			   public void run() {
  				   ShowToast(resMsg);
  			 	}
		});
        
		return 1;
	}	
	
	
	@Override
	public int SetDebugMode(int nDebug)
	{
		Log.d("kart+", "SetDebugMode : " + nDebug);
	
		return 1;
	}	
	
	@Override
    public int ShowAllNotice(String NoticePath)
    {
		
		// UnZip Notice
		try{    
		
			// Extracts NoticePath + "Notice.zip" into NoticePath itself, so NoticePath needs a
			// trailing separator; a missing or broken archive is only logged and the html folder
			// is still scanned.
			UnZipFolder(NoticePath + "Notice.zip", NoticePath);
			
	    }catch(Exception e){
	   	 e.printStackTrace();
		}        
			
		String Extension = ".html";
		File file = new File(NoticePath	+ "html");
	    
	    if (file.isDirectory()) 
		{	        
	        File[] filenames = file.listFiles();
	        for (int i = 0; i < filenames.length; i++) 
	        {
	            if (filenames[i].isFile())      
	            {
	                // Compares the last five characters of each path with ".html"; each match
	                // starts its own NoticeModule screen, so three html files open three screens.
	                // The method returns 2 whether or not the folder exists.
	                if (filenames[i].getPath().substring(filenames[i].getPath().length() - Extension.length()).equals(Extension) == true)
	                {
	                    ShowNotice("file://" + filenames[i].getPath());
	                }
	                
	            }
	        }
	      
	        return 2;
	    }
	   
       return 2;
	}
    
    public int ShowNotice(String Noticeurl)
    {
		// Started without a request code, so closing the notice screen sends nothing to
		// onActivityResult.
		Intent intent = new Intent(KartRiderRushActivity.this, NoticeModule.class);	
		
		intent.putExtra("URL", Noticeurl);
		intent.putExtra("Type", getString(R.string.msg_notice));
		startActivity(intent);
    
    	return 1;
    }    
	@Override
	public int NexonSocialLaunch(String type, String json1, String json2)
	{
		return 1;
	}

	public boolean isLTEConnect() 
	{
		// False when there is no active network; true only when the active network's subtype is
		// NETWORK_TYPE_LTE.
		ConnectivityManager cm = ((ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE));
	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    
	    boolean bislte = false;
	    
	    if (activeNetwork != null) 
	    {
	    	if(activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE)	
        		bislte = true;
        	else
				bislte = false;
	    }
	    
		return bislte;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
	        Log.d("kart+", "################## KEYCODE_BACK ##################");
	    	
	
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// The platform exit flow runs on the UI thread and the game receives OnKeyDown
					// only when it completes; returning false leaves the key unconsumed without
					// calling super.
					NdCommplatform.getInstance().ndExit(
							new NdPageCallbackListener.OnExitCompleteListener(ctx) {
								@Override
								public void onComplete() {
									UnityPlayer.UnitySendMessage("native_helper", "OnKeyDown",
											"");
									System.gc();
									
								}
							});
				}
			});
			return false;     
    	}
		// Menu tells the game to show its prefab and then still reaches super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			Log.d("kart+", "################## KEYCODE_MENU ##################");
			UnityPlayer.UnitySendMessage("native_helper", "viewPrefab", "");
		}
        return super.onKeyDown(keyCode, event);
    }	
    
	@Override
	public int showExitDialog()
	{
		// Tells the game OnStart and finishes the activity without asking the user.
		UnityPlayer.UnitySendMessage("native_helper", "OnStart", "");
		finish();
		return 0;
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		Log.d("kart+", "################## OnCreate ##################");
		
	   super.onCreate(savedInstanceState);
	   // Must run before any static entry point is used, since they all cast natives.listener to
	   // this class.
	   natives.setListener(this);
	   BTService.use(this, mHandler);
	   getLayoutInflater();
	   // InitTelphoneInfo runs before PushGameState so the GameCreate push already carries the
	   // device fields.
	   InitTelphoneInfo();
	   PushGameState("GameCreate");
       ctx = this;
	   // The same orientation code 2 is passed again in onResume and ShowPausePage.
	   NdCommplatform.getInstance().ndSetScreenOrientation(2); 
	          
	   Log.d("kart+", "################## Getting Env ##################");
          
       TelephonyManager tMgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
           
       myLocale = getResources().getConfiguration().locale.toString();
       myLanguage = getResources().getConfiguration().locale.getLanguage();
      
       // contains() matches anywhere in the locale string: ko_KR gives kr, zh_TW gives zh_CN,
       // fr_FR gives en.
       if(myLocale.contains("ko") == true)
       {
    	   	myLocale = "kr";
       }
       else if(myLocale.contains("ja") == true)
       {
    	   myLocale = "ja";
       }
       else if(myLocale.contains("zh") == true)
       {
    	   myLocale = "zh_CN";
       }
       else
       {
    	   myLocale = "en";
       }
       
        
       // These assignments replace the mapped values, so getLocale and getLanguage report kr and
       // ko on every device.
       myLocale = "kr";
       myLanguage = "ko";
 
       
   	   try 
   	   {
   		    // Version and device ids go into static fields; if a call throws, for example without
   		    // phone-state permission, the fields after it keep their earlier values.
   		    PackageInfo kpPackInf = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
   		    Log.d("Android", "_____@ <GCM> [KartRiderRushActivity.java] Constructor___Package Name : " + kpPackInf.packageName);
   		    Log.d("Android", "_____@ <GCM> [KartRiderRushActivity.java] Constructor___Package Information : " + kpPackInf.toString());
   		    AppVersion = kpPackInf.versionName;
   		    
   		    UserDeviceID = tMgr.getDeviceId();
   		    UserSubDeviceID = tMgr.getSubscriberId();
   	   } 
   	   catch (Exception e) 
   	   {
   		    e.printStackTrace();
   	   }	
   	
	}
	
    @Override
    protected void onStart()
    {
       super.onStart();
       Log.d("kart+", "################## KartRiderRushActivity > onStart() ##################");
       
	   UnityPlayer.UnitySendMessage("native_helper", "OnStart", "");
	}
    
    @Override
    protected void onResume()
    {
    	Log.d("kart+", "################## KartRiderRushActivity > onResume() ##################");
       
    	// Coming back from the background shows the platform pause page first and sends backRush
    	// only when it completes; a plain resume sends backRush at once.
    	if(isAppForeground != true)
       {
       	   NdCommplatform.getInstance().ndSetScreenOrientation(2); 
       	   NdCommplatform.getInstance().ndPause(new NdPageCallbackListener.OnPauseCompleteListener(this) {
    		    @Override
    		    public void onComplete() {
    		    	UnityPlayer.UnitySendMessage("native_helper", "backRush", "");
    		    }
    	   }); 
    	   
    	   isAppForeground = true;
       }
       else
       {    	   
    	   UnityPlayer.UnitySendMessage("native_helper", "backRush", "");
       }         	   
       
       // super.onResume runs last, after the game message is sent or the pause page is requested.
       super.onResume();
    }
    
    @Override
    protected void onPause()
    {        
       super.onPause();
       Log.d("kart+", "################## KartRiderRushActivity > onPause() ##################");
       UnityPlayer.UnitySendMessage("native_helper", "hideInput", "");
    }

	@Override
	public void ShowPausePage()
	{
		Log.e("kart+", "ShowPausePage");
		// Unlike onResume, the pause page's completion callback is empty, so the game is not told
		// when it closes.
		runOnUiThread(
				new Runnable(){
	        		@Override
					public void run(){
		        		
	        			Log.e("kart+", "NdCommplatform.getInstance().ndPause(new OnPauseCompleteListener(ctx));");
	        			NdCommplatform.getInstance().ndSetScreenOrientation(2); 
	        			NdCommplatform.getInstance().ndPause(new NdPageCallbackListener.OnPauseCompleteListener(ctx) {
	        				
	        				@Override
	        				public void onComplete() {		
	        		
	        				}
						});
	        		}
				}
		);
	}
	
    @Override
    protected void onRestart()
    {
       Log.d("kart+", "################## KartRiderRushActivity > onRestart() ##################");
       
       super.onRestart();
    }
    
    @Override
    protected void onStop()
    {        
       super.onStop();
       Log.d("kart+", "################## KartRiderRushActivity > onStop() ##################");
       
       // isAppForeground is only cleared here and only set again in onResume.
       if(!isAppOnForeground())
       {
    	   	isAppForeground = false;
		}   
       UnityPlayer.UnitySendMessage("native_helper", "OnStop", "");
    }
    
    @Override
    protected void onDestroy()
    {
       Log.d("kart+", "################## KartRiderRushActivity > onDestroy() ##################");
       
      try
      {
    	   Log.d("Android", "_____@ <GCM> [KartRiderRushActivity.java] onDestroy___GCMRegistrar.onDestroy");
    	   // GCMRegistrar.onDestroy can throw IllegalArgumentException; catching it lets the rest
    	   // of the teardown run.
    	   GCMRegistrar.onDestroy(this);
      }
      catch (IllegalArgumentException e)
      {
		 e.printStackTrace();
	  }

       // Recycled and nulled so a later show request creates a fresh toolbar.
       if (toolBar != null) {
           toolBar.recycle();
           toolBar = null;

       }
       super.onDestroy();
	   moveTaskToBack(true);
	   finish();
	   // Ends the whole process after finishing, so static state such as bIsEULAChcking and
	   // flagPurchasing starts over on the next launch.
	   android.os.Process.killProcess(android.os.Process.myPid());
    }    
    
    /**
     * True only when a running process named exactly like the package has IMPORTANCE_FOREGROUND; a
     * null process list gives false.
     */
    public boolean isAppOnForeground() 
    { 
    	 boolean isForeground = false; 
    	 ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE); 
    	 String packageName = getApplicationContext().getPackageName(); 

    	 List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses(); 
    	 if (appProcesses == null) { 
    	  return isForeground; 
    	 } 

    	 Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator(); 
    	 while (iterator.hasNext()) 
    	 { 
    	  ActivityManager.RunningAppProcessInfo appProcess = iterator.next(); 
    	  if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) 
    	  { 
    	   isForeground = true; 
    	   break; 
    	  } 
    	 } 

    	 return isForeground; 
    	}

	/**
	 * Toast.makeText needs a thread with a looper; unityAlert reaches it through mHandler on the
	 * main thread.
	 */
	public void ShowToast(final String msg)
	{
	    Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
	    toast.show();
	}
	
	public void ShowLongToast(String msg)
	{
	    Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
	    toast.show();
	}
	
	/**
	 * These Bluetooth wrappers forward to BTService.instance unchanged and read it on every call.
	 */
	public void MakeDiscoverable()
	{
		BTService.instance.startDiscoverable();
	}
	
	public void Discover()
	{
		BTService.instance.startDiscovery();
	}
	
	public void DiscoveringDevice()
	{
	}
	
	public void StartListen()
	{
		BTService.instance.startListen();
	}
	
	public void StopListen()
	{
		BTService.instance.stopListen();
	}
	
	public String AvailableServers()
	{
		return BTService.instance.getAvailableServers();
	}
	
	public void Connect(int idx)
	{
		BTService.instance.connect(idx);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);

		switch(requestCode){
			case 0: {//google marketing & naver
				if(resultCode == RESULT_OK)
				{
					Log.d("#####","tid :error");
					
					int re = intent.getExtras().getInt("data"); //-1 SDK에러, 0 유저취소, 1 구매성공 그외 기타에러.
					String receipt;
					// Only re == 1 does anything: the wait indicator is shown and the tid extra
					// goes to purchaseSuccess as the receipt; other codes and non-OK results are
					// ignored.
					if(re==-1)
					{// SDK에러
						
					}
					else if(re==0)
					{// 결제실패/유저취소
					
					}					
					else if(re==1)
					{// 결제 성공.
						
						receipt = intent.getExtras().getString("tid");
						Log.d("#####","tid : "+receipt);
						ShowIndicator();
						UnityPlayer.UnitySendMessage("popupShopPurchase(Clone)/_script", "purchaseSuccess", receipt);
					}
					else
					{// 결제 실패.
					}
					
				}
				else {
					
				}	
			}break;
			case 1: // EULA result
				// Declining the agreement exits the process; accepting needs no further step.
				if(resultCode == Activity.RESULT_CANCELED)
				{ // 약관 동의 실패
					System.exit(0);
				
				}
				else if(resultCode == Activity.RESULT_OK)
				{ // 약관 동의
				
				}
				break;
			case 212://91 main
				if(resultCode == RESULT_OK)
				{
					Log.e("GetUserID", "GetUserID");
					_platformUserId = intent.getExtras().getString("userid");
					_token = intent.getExtras().getString("token");
					// A missing user id finishes the activity, and the break leaves the whole
					// switch, so no token is sent.
					if(_platformUserId == null) {
						finish();
						break;
					}
					userid = _platformUserId;
					Log.e("------------------", "userID = " +_platformUserId);
					
					// Token and user id go to stage, then the floating toolbar is created once
					// with ctx and shown on the UI thread.
					UnityPlayer.UnitySendMessage("stage", "loginReturnToken",_token);
					UnityPlayer.UnitySendMessage("stage", "login360Return",_platformUserId);	
					runOnUiThread(new Runnable()  
					{  
					    @Override  
					    public void run()  
					    {  
					    	if (toolBar == null) {
					    		toolBar = NdToolBar.create(ctx, 4);
							}
					    	toolBar.show();
					    }  
					}); 
					
				}
				// A cancelled login finishes the activity; other result codes change nothing.
				if(resultCode == RESULT_CANCELED)
				{
				    finish();
				}
				break;		
				
			case 32665:
			{				
				// Request code 32665 is forwarded unchanged to FBUnity.authorizeCall.
				FBUnity.authorizeCall (requestCode, resultCode, intent);

		        
			}break;		
			// Request code 201, used by pay91, lands here and is ignored.
			default:
			{
				
			}break;

		}		
	}



	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Builds the same dialog for every id from the current resMsg; menu, search and back are
		// consumed, so only OK, which finishes the activity, closes it.
		return new AlertDialog.Builder(this)
		                      .setMessage(resMsg)
		                      .setCancelable(false)
		                      .setPositiveButton(R.string.bt_ok, new DialogInterface.OnClickListener() 
		                      {
		                          public void onClick(DialogInterface dialog, int whichButton) 
		                          {
		                               finish();
		                          }
		                      })
		                      .setOnKeyListener(new DialogInterface.OnKeyListener(){
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
									if(keyCode == KeyEvent.KEYCODE_MENU){
										return true;
									}else if(keyCode == KeyEvent.KEYCODE_SEARCH){
										return true;
									}else if(keyCode == KeyEvent.KEYCODE_BACK){
										return true;
									}else{
										return false;
									}
								}
							})
		                      .create();
	}

	/**
	 * Request code 0 sends the outcome to the market case of onActivityResult.
	 */
	private void purchaseRequestForMarket(final String upid)
	{
		Intent intent = new Intent(KartRiderRushActivity.this, MarketModule.class);	
		intent.putExtra("unityPid", upid);
		intent.putExtra("type", 0);
		startActivityForResult(intent, 0);
		
		// 임시로 초기화 한다.
		flagPurchasing = 0;
	}

	@Override
	public int PurchaseRequest(String upid)
	{
		int nPurchase = -1;
		
		
	// With BuildType ANDROID91 neither case runs, yet the call returns 1 and flagPurchasing stays
	// 1, so later calls return -1 until something sets it back to 0; NAVER runs the market request
	// and then reaches the default break.
	if(flagPurchasing == 0)
	{
			flagPurchasing = 1;
		
			switch(BuildType)
			{	
			case ANDROID: 
                          purchaseRequestForMarket(upid);
                        	break;							
			case NAVER: 
                         	purchaseRequestForMarket(upid);
			default:
					break;
			}
			nPurchase = 1;
	}
		return nPurchase;
	}

	
	public int requestPurchasedHistory()
	{
		// The switch has only a default branch, so 0 is returned for every build.
		int upid = 0;
		switch(BuildType)
		{
		   default:
			break;
		}
		
		return upid;
	}
		
	public static void setAccessToken(String token, Context ctx) {
		// Token and expiry share the private preferences file "activity"; getAccessToken returns
		// null and getExpires returns 0 when nothing is stored, and commit writes before
		// returning.
		SharedPreferences pref = ctx.getSharedPreferences("activity",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("access_token", token);
		editor.commit();
	}

	public static String getAccessToken(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences("activity",
				Context.MODE_PRIVATE);
		return pref.getString("access_token", null);
	}

	public static void setExpires(long expires, Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences("activity",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("access_expires", expires);
		editor.commit();
	}

	public static long getExpires(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences("activity",
				Context.MODE_PRIVATE);
		return pref.getLong("access_expires", 0);
	}
		
		
  	public void requestRegistrationId() throws Exception
  	{
  		Log.d("Android", "_____@ <GCM> [KartRiderRushActivity.java] requestRegistrationId()");
  		final String strRegistrationID = GCMRegistrar.getRegistrationId(this);
  		
  		// An empty id starts registration while an existing one is unregistered, so successive
  		// calls alternate between the two.
  		if(strRegistrationID.equals("") || strRegistrationID.length() <= 0)
  		{
  			
  			Log.d("Android", "_____@ <GCM> [KartRiderRushActivity.java] requestRegistrationId()___Register : YOUR_GCM_SENDER_ID");
  			
  			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
  			
  		}
  		else
  		{
  			Log.d("Android", "_____@ <GCM> [KartRiderRushActivity.java] requestRegistrationId()___Unregistration");
	  		GCMRegistrar.unregister(this);  			
  		}
  		
  	}
  	
  	/**
  	 * Ask User for GCM Push
  	 */
  	public void AskRegistDeviceGCMPush()
	{
  		Log.d("Android", "____@ <GCM> [KartRiderRushActivity.java] Call- AskRegistDeviceGCMPush()");
  		
  		// Only reports the user's choice to the game as SavePushAccept "0" or "1"; no GCM
  		// registration happens here.
  		runOnUiThread(new Runnable(){
  			@Override
  			public void run()
  			{
		  		AlertDialog.Builder kpBuilder = new AlertDialog.Builder(KartRiderRushActivity.this);
		  		kpBuilder.setMessage(getString(R.string.msg_ask_push));
		  		kpBuilder.setTitle(getString(R.string.title_push));
		  		kpBuilder.setCancelable(false);
		  		kpBuilder.setIcon(R.drawable.icon);	

		  		kpBuilder.setNegativeButton(R.string.btn_dontallow, new DialogInterface.OnClickListener() {
		  			// The click listener when click the No button.
		  			public void onClick(DialogInterface dialog, int id) {
		  				Log.d("Android", "_____@ <GCM> [KartRiderRushActivity.java] RegistDeviceGCMPush(int)___Frist Regist__Decline");
		  				
		  		        try {
		  	        		UnityPlayer.UnitySendMessage("native_helper", "SavePushAccept", "0");
		  		        } catch (Exception e) {
		  	        		e.printStackTrace();
		  		        }
		  				dialog.dismiss();
		  			}
		  		});
		  		
		  		kpBuilder.setPositiveButton(R.string.btn_allow, new DialogInterface.OnClickListener() {
		  			// The click listener when click the Yes button.
		  			public void onClick(DialogInterface dialog, int id) {		  				
		  				Log.d("Android", "_____@ <GCM> [KartRiderRushActivity.java] RegistDeviceGCMPush(int)___Frist Regist__Accept");
		  				
		  		        try {
		  	        		UnityPlayer.UnitySendMessage("native_helper", "SavePushAccept", "1");
		  		        } catch (Exception e) {
		  	        		e.printStackTrace();
		  		        }
		  				dialog.dismiss();
		  			}
		  		});
		  		
		  		kpBuilder.setOnKeyListener(new DialogInterface.OnKeyListener(){
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
						// A first search press is swallowed, and setCancelable(false) keeps back
						// from closing the dialog, so a button must be chosen.
						if(keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0){
							return true;
						}else{
							return false;
						}
					}
				});
		  		
		  		AlertDialog kpAlertDlg = kpBuilder.create();
				kpAlertDlg.show();
   		  		// The width is set to 500 pixels on the shown dialog's window.
   		  		WindowManager.LayoutParams kpParams  = kpAlertDlg.getWindow().getAttributes();
   		  		kpParams.width = 500;
   		  		kpAlertDlg.getWindow().setAttributes(kpParams);
  			}
  		});
	}
  	
	// Get the information of user
	private void getTrialsInfo(JSONObject resultJson) throws JSONException {
		// getString throws JSONException when "id" is absent, leaving _platformUserId unchanged.
		_platformUserId = resultJson.getString("id");
	}
	
	public  static void login360()
	{
		((KartRiderRushActivity)natives.listener)._relogin91();
	}

	// 显示 悬浮窗
	public static void showFloatButton(String show){
		((KartRiderRushActivity)natives.listener)._showFloatButton(show);
	}
	/**
	 * "0" shows the toolbar, creating it on first use, and any other value hides it if it exists;
	 * exceptions are logged rather than passed on.
	 */
	private void _showFloatButton(String isShow){
		final String show = isShow;
		final Context activity = this;
		runOnUiThread(new Runnable()  
		{  
		    @Override  
		    public void run()  
		    {  
		    	try {
		    		Log.e("krr+ showFloatButton", show);
		    		if (show.equalsIgnoreCase("0")) {
		    			Log.e("krr ", " showFloatButton ture");
		    			if (toolBar == null) {
				    		toolBar = NdToolBar.create(activity, 4);
				    	}
		    			toolBar.show();
		    		} else {
		    			Log.e("krr ", "showFloatButton false");
		    			if(toolBar != null){
		    				toolBar.hide();
		    				}
		    			
		    		}
		    	} catch (Exception e) {
		    		Log.e("krr+ showFloatButton error", e.toString());
		    	}
		    }  
		});
	}


	// 显示 91 社区 页面
	public  static void LoginCenter()
	{
		((KartRiderRushActivity)natives.listener)._appCenter91();
	}
	// 显示 91 BBS 页面
	public  static void LoginBBS()
	{
		((KartRiderRushActivity)natives.listener)._appBBS91();
	}
	// 显示 91 BBS 页面
	private void _appBBS91()
	{
		// 打开应用论坛
		NdCommplatform.getInstance().ndEnterAppBBS(ctx,0);
	}
	// 显示 91 社区 页面
	private void _appCenter91()
	{
		//打开应用个人中心
		// 0，代表应用个人中心主页
		NdCommplatform.getInstance().ndEnterPlatform(0, ctx);
	}

	// 显示 91 反馈 页面
	public  static void Feedback()
	{
		((KartRiderRushActivity)natives.listener)._Feedback();
	}

	// 显示 91 反馈 页面
	private void _Feedback()
	{
		NdCommplatform.getInstance().ndUserFeedback(ctx); //打开反馈中心
	}
	/*应用重新登录*/
	private void _relogin91(){
		// targetCode 212 matches the request code, so the login result is handled by case 212 of
		// onActivityResult.
		Intent intent = new Intent(ctx, SDK91Activity.class);
		Bundle b = new Bundle();
		b.putInt("targetCode", 212);
		intent.putExtras(b);
		startActivityForResult(intent, 212);
	}
	/**
	 * Order id of the most recent pay91 call.
	 */
	private String serial;
	public static void pay360(String productName, String price, String app_key,
			String private_key, String notifyUri, String productId,
			String qiHooUserId, String appName, String appUserName,
			String appUserId) {
		// price must be integer text: "6" works, "6.00" throws NumberFormatException before any
		// screen opens; the key, URI and user parameters are not used.
		int _price = Integer.parseInt(price);
		((KartRiderRushActivity)natives.listener).pay91(productId, productName,
				_price);
	}
	/*91 调用SDK支付*/
	private void pay91(String productId, String productName, int price) {
		Intent intent = new Intent(this, SDK91Activity.class);
        Bundle b = new Bundle();
        b.putInt("targetCode", 201);
        // A new random UUID per call, stored in serial and passed to SDK91Activity with targetCode
        // 201.
        serial = UUID.randomUUID().toString();
        b.putString("serial", serial);
        b.putString("productId", productId);
        b.putString("productName", productName);
        b.putInt("price", price);
        intent.putExtras(b);
        startActivityForResult(intent, 201);
	}
	
	public static void Charge(String app_key, 
			String private_key, String NotifyIPAndPort, String Platform_UserId, String AppUserName)
	{
		((KartRiderRushActivity)natives.listener).Charge91(NotifyIPAndPort);
	}
	
	/**
	 * Pays with 0 coins, uses NotifyIPAndPort as the description and a new UUID as the order
	 * serial each time; Charge passes no other parameter.
	 */
	private void Charge91(String NotifyIPAndPort)
	{
		int needPayCoins = 0;		//金币数量。
		String payDescription = NotifyIPAndPort; //填写购买说明
		String cooOrderSerial = UUID.randomUUID().toString();	//唯一订单标识。
		NdCommplatform.getInstance().ndUniPayForCoin(cooOrderSerial, needPayCoins, payDescription, ctx);
	}

	private void _login91()
	{
		Log.d("91SDK", "################## _login91 ##################");
		// Login
		String tip = getString(R.string.loginsuccess);
		Log.d("tip content........................................", tip);
		// Code 0 sends the token and user id to stage and stores the id in userid; -12 finishes
		// the activity; any other code shows the failure text followed by the code.
		NdCommplatform.getInstance().ndLogin(ctx, new NdMiscCallbackListener.OnLoginProcessListener() {

			@Override
			public void finishLoginProcess(int code) {
				String tip="";
				if (code == 0) {
					Log.d("91SDK Uin", NdCommplatform.getInstance().getLoginUin().toString());
					tip = getString(R.string.loginsuccess);
					UnityPlayer.UnitySendMessage("stage", "loginReturnToken",NdCommplatform.getInstance().getToken().toString());
					userid = NdCommplatform.getInstance().getLoginUin().toString();
					UnityPlayer.UnitySendMessage("stage", "login360Return",NdCommplatform.getInstance().getLoginUin().toString());
				} else if (code == -12) {
					// login canceled
					tip = getString(R.string.logincancel);
					finish();
				} else {
					tip = getString(R.string.loginfail) + code;
				}

				try {
					Log.d("tip content........................................", tip);
					// The UTF-8 round trip yields the same text; the catch exists because the
					// charset-name constructor declares UnsupportedEncodingException.
					Toast.makeText(ctx, new String(tip.getBytes("UTF-8"), "UTF-8"), Toast.LENGTH_SHORT).show();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}		
			}
		});
		// Runs right after ndLogin is called, before the callback, so it logs the initial success
		// text.
		Log.d("tip content........................................", tip);
	}
	
	
	/**
	 * 取消休眠模式
	 */
	
	private PowerManager.WakeLock wakeLock = null;
	@Override
	public  void acquireWakeLock()
	{
		
		// Only one lock is kept: calls while wakeLock is set do nothing, and the lock is tagged
		// with the class's canonical name.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}


	/**
	 * 解除休眠模式
	 */
	
	@Override
	public  void releaseWakeLock()
	{
		
		// Nulled after release so the next acquireWakeLock creates a new lock.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
			}
	}

	@Override
	public String getHttpIp(){
		return HttpServerName;
	}
	
	@Override
	public int getStoreType()	{
		// Returns 2 whatever BuildType is, while getCarrier reports 5 for the same build.
		return StoreType_QIHOO;
	}	
	
	// 还回本地的版本号
	@Override
	public String GetVersion(){
		// Returns "" if the package lookup fails.
		String version = "";
		try {
			version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Empty callback, so push results are dropped.
	 */
	private 	TaskTermination PushGametaskTermination 	= new TaskTermination()
	{
		@Override
		public void callBack(Map<String, String> resultMap) 
		{
		}
	};
	

	public void PushGameStateInfo(String info)
	{
		// The info string is appended after "?" exactly as given.
		String url  	= PushServerURL+"?"+info;
		new PushGameStateInfoTask().execute(PushGametaskTermination, null, url);
	}


	// 게임 상태 Push
	@Override
	public void PushGameState(String state)
	{
		// Before login, state "GameCreate" gives telphoneInfo + "&userid=0&state=GameCreate".
		String info 		= telphoneInfo+"&userid="+userid;
		PushGameStateInfo(info+"&state="+state);
	}

	public void InitTelphoneInfo()
	{
		// Each null value becomes "" so the string never holds the text "null"; any exception
		// leaves telphoneInfo empty, and platform comes from getCarrier, which is 5 for this
		// build.
		try 
		{ 
			TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
			String mode = android.os.Build.MODEL; 
			if (mode == null){
				mode = "";
			}
			String version_sdk = android.os.Build.VERSION.SDK; 
			if (version_sdk == null){
				version_sdk = "";
			}
			String android_id = Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			if (android_id == null){
				android_id = "";
			}
			String version_release = android.os.Build.VERSION.RELEASE; 
			if (version_release == null){
				version_release = "";
			}
			String IMEI = tm.getDeviceId();
			if(IMEI == null){
				IMEI = "";
			}
			String simSerial =tm.getSimSerialNumber();
			if(simSerial == null){
				simSerial = "";
			}
			String IMSI = tm.getSubscriberId();
			if(IMSI==null){
				IMSI ="";
			}
			telphoneInfo = "mode="+mode+"&version_sdk="+version_sdk+"&android_id="+android_id+"&version_release="+version_release+"&IMEI="+IMEI+"&simSerial="+simSerial+"&IMSI="+IMSI+"&infokey="+infokey+"&platform="+getCarrier();
		}
		catch (Exception  e) 
		{ 
			e.printStackTrace();
		}
	}
	
	private String outFileName = "";
	private String outFilepath = "";
	private void copyAssets()
	{
		AssetManager assetManager = getAssets();
		
		// outFilepath is used as a plain prefix, so it needs a trailing separator; each file under
		// the asset folder "bundle" is copied by name, and a failure on one file is logged while
		// the loop goes on.
		File mWorkingPath = new File(outFilepath);
    	//if this directory does not exists, make one.
    	if(!mWorkingPath.exists())
    	{
    	    mWorkingPath.mkdirs();
    	 }
		
		
		
	    String[] files = null;
	    try {
	        files = assetManager.list("bundle");
	    } catch (IOException e) {
	        Log.e("tag", "Failed to get asset file list.", e);
	    }
	    for(String filename : files) {
	        InputStream in = null;
	        OutputStream out = null;
	        try {
	          in = assetManager.open("bundle/"+filename);
              out = new FileOutputStream(outFilepath+filename);
	          copyFile(in, out);
	          in.close();
	          in = null;
	          out.flush();
	          out.close();
	          out = null;
	        } catch(IOException e) {
	            Log.e("tag", "Failed to copy asset file: " + filename, e);
	        }       
	    }
	}
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		// A 5 MB buffer is allocated on each call and reused for every chunk; closing the streams
		// is left to the caller.
		int MAXLEN = 1024*1024*5;
	    byte[] buffer = new byte[MAXLEN];
	    int read;
	    while((read = in.read(buffer)) != -1){
	      out.write(buffer, 0, read);
	    }
	}
	@Override
	public void firstcopyAssets(String assertbundlepath) {
		outFilepath = assertbundlepath;
		long startTime =System.currentTimeMillis();
		// Copies when first_time is unset or the stored rescode is lower, e.g. stored 3 with
		// resource 4 copies and then stores 4; equal codes skip the copy.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean firstTime = prefs.getBoolean("first_time", true);
		int old_rescode = prefs.getInt("rescode", 0);
		int cur_rescode = Integer.parseInt(getString(R.string.rescode));
		if(firstTime||old_rescode < cur_rescode ){
			copyAssets();	
			SharedPreferences.Editor pEdit = prefs.edit();
			pEdit.putBoolean("first_time", false);
			pEdit.putInt("rescode", cur_rescode);
			pEdit.commit();				
		}
		long endTime=System.currentTimeMillis(); 
		Log.e("Test","程序运行时间： "+(endTime-startTime)+"ms");  
	}

	
	public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
	    Log.v("XZip", "UnZipFolder(String, String)");
	    ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
	    ZipEntry zipEntry;
	    String szName = "";
	    // Canonical base path that isWithinFolder checks every entry against.
	    String basePath = new File(outPathString + File.separator).getCanonicalPath();

	    while ((zipEntry = inZip.getNextEntry()) != null) {
	        szName = zipEntry.getName();
	        File file = new File(outPathString+File.separator+szName);
	        // An entry such as "../x" under base /data/n resolves to /data/x, falls outside
	        // /data/n/ and is skipped.
	        if (!isWithinFolder(basePath, file)) {
	            Log.w("XZip", "Skipping zip entry outside target folder: " + szName);
	            continue;
	        }
	        File parent = file.getParentFile();

	        if ( parent != null )
	        {
	        	if ( parent.exists() == false )
	        		parent.mkdirs();
	        }

	        if (zipEntry.isDirectory()) {

	            //获取部件的文件夹名
	            szName = szName.substring(0, szName.length() - 1);
	            File folder = new File(outPathString + File.separator + szName);
	            folder.mkdirs();

	        } else {

	        	File outFile = new File(outPathString + File.separator + szName);
	            // For file entries the parent folder was made above, then bytes are copied in 1 KB
	            // chunks until read returns -1 at the end of the entry.
	            outFile.createNewFile();

	            // 获取文件的输出流
	            FileOutputStream out = new FileOutputStream(outFile);
	            int len;
	            byte[] buffer = new byte[1024];

	            // 读取（字节）字节到缓冲区
	            while ((len = inZip.read(buffer)) != -1) {
	                // 从缓冲区（0）位置写入（字节）字节
	                out.write(buffer, 0, len);
	                out.flush();
	            }
	            out.close();
	        }
	    }
	    // Exceptions reach the caller; ShowAllNotice catches and logs them.
	    inZip.close();
	}

	private static boolean isWithinFolder(String basePath, File file) throws IOException {
	    String filePath = file.getCanonicalPath();
	    // A separator is added before the prefix test so "/data/n2/x" does not count as inside
	    // "/data/n"; the base path itself is also accepted.
	    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
	    return filePath.equals(basePath) || filePath.startsWith(prefix);
	}

	@Override
	public void TakePhoto(String type) 
	{
		// Starts WebViewActivity with the type extra and no request code, so nothing comes back
		// through onActivityResult.
		Intent intent = new Intent(ctx, WebViewActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

}
