/*
 * Handles Google Cloud Messaging events. On registration it stores the ID in the shared
 * GCMUtilites.m_strRegistrationID and hands it to Unity. Each incoming message is stored in
 * GCMUtilites.m_strMessage, shown with a vibration, a toast and a broadcast, and posted as a
 * status-bar notification that reopens KartRiderRushActivity. An unregistration immediately starts
 * a new registration with the same sender ID.
 */
package com.callalin.kartriderrushplus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.callalin.kartriderrush.KartRiderRushActivity;
import com.unity3d.player.UnityPlayer;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

    public GCMIntentService() {
        // The base class handles registration for this sender ID, the same one that onUnregistered
        // passes to GCMRegistrar.register.
        super(GCMUtilites.SENDER_ID);
        
        Log.d("Android", "_____@ <GCM> [GCMIntentService.java] Call- Constructor : " + 
        		GCMUtilites.SENDER_ID);
    }

    /**
     * Method called on device registered
     **/
    @Override
    protected void onRegistered(Context pContext, String pRegistrationID) {
       
    	// Kept in a static for other code to read; Unity's "stage" object receives the same ID
    	// through OnRegistPush.
    	GCMUtilites.m_strRegistrationID = pRegistrationID;
        
    	Log.d("Android", "_____@ <GCM> [GCMIntentService.java] onRegistered(Context, String) : " + pRegistrationID.toString());
        UnityPlayer.UnitySendMessage("stage", "OnRegistPush", GCMUtilites.m_strRegistrationID);
    }

    /**
     * Method called on device un registred
     * */
    @Override
    protected void onUnregistered(Context pContext, String pRegistrationId) {
        
    	Log.d("Android", "_____@ <GCM> [GCMIntentService.java] onUnregistered(Context, String) : " + pRegistrationId.toString());
        // Registers again right away, so after an unregistration a fresh ID arrives in
        // onRegistered.
        GCMRegistrar.register(pContext, GCMUtilites.SENDER_ID);
    }

    /**
     * Method called on Receiving a new message
     * */
    @Override
    protected void onMessage(Context pcontext, Intent pintent) {
    	
    	Log.d("Android", "_____@ <GCM> [GCMIntentService.java] onMessage(Context, String)___Parameters : " + pintent.toString());
        
        // Null when the payload has no "message" key.
        GCMUtilites.m_strMessage = pintent.getStringExtra("message");
        GCMUtilites.DisplayMessage(pcontext, GCMUtilites.m_strMessage);
        
        // Runs after DisplayMessage's vibration, toast and broadcast, and adds the persistent
        // status-bar entry.
        SetNotification(pcontext, GCMUtilites.m_strMessage);
    }

    /**
     * Method called on receiving a deleted message
     * */
    @Override
    protected void onDeletedMessages(Context pcontext, int ptotal) {
 
    	Log.d("Android", "_____@ <GCM> [GCMIntentService.java] onDeletedMessages(Context, String)___Delete Message Total : " + ptotal);
        super.onDeletedMessages(pcontext, ptotal);
    }

    /**
     * Method called on Error
     * */
    @Override
    protected void onError(Context pcontext, String perrorId) {
    	
    	 Log.d("Android", "_____@ <GCM> [GCMIntentService.java] onError(Context, String)___Error : " + perrorId);
    }

    @Override
    protected boolean onRecoverableError(Context pcontext, String perrorId) {
    	
    	Log.d("Android", "_____@ <GCM> [GCMIntentService.java] onRecoverableError(Context, String)___Recoverable Error : " + perrorId.toString());
    	
    	// The base class's return value decides whether the GCM library retries.
    	return super.onRecoverableError(pcontext, perrorId);
    }
    
    private static void SetNotification(Context pcontext, String strMessage)
    {
    	int nIcon = R.drawable.nd3_3rd_platform_icon;
    	long lWhenTime = System.currentTimeMillis();
    	String strTitle = pcontext.getString(com.callalin.kartriderrush.R.string.app_name);
    	NotificationManager kpNotificationMgr = (NotificationManager) pcontext.getSystemService(Context.NOTIFICATION_SERVICE);
    	
    	Notification kpNotification = new Notification(nIcon, strMessage, lWhenTime);
		
		// CLEAR_TOP with SINGLE_TOP brings an existing activity instance to the front instead of
		// stacking a new one.
		Intent notificationIntent = new Intent(pcontext, KartRiderRushActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent = PendingIntent.getActivity(pcontext, 0, notificationIntent, 0);
		
		kpNotification.setLatestEventInfo(pcontext, strTitle, strMessage, intent);
		// The notification is removed when the user taps it.
		kpNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		// The id is fixed at 0, so each new message replaces the previous notification instead of
		// adding another.
		kpNotificationMgr.notify(0, kpNotification);
    }
}
