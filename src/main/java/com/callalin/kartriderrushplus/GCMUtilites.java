/*
 * Shared static state and helpers for GCM push: the registration ID, the last message, user
 * feedback, and registration with an app server over HTTP. RegisterServer and UnregisterServer
 * post regId through PostServer to SERVER_URL plus "/register" or "/unregister". They record the
 * outcome with GCMRegistrar.setRegisteredOnServer and report progress through DisplayMessage.
 * RegisterServer retries with doubling delays and blocks while sleeping or waiting on the network,
 * so it must run off the UI thread.
 */
package com.callalin.kartriderrushplus;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public final class GCMUtilites 
{
	/**
	 * Read from the "gcm.server.url" system property. If that is unset, the value is null, the URL
	 * becomes "null/register", and PostServer throws IllegalArgumentException, which the
	 * IOException handlers do not catch.
	 */
	public static final String SERVER_URL = System.getProperty("gcm.server.url");
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String DISPLAY_MESSAGE_ACTION = "com.google.android.gcm.DISPLAY_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";
    
    /**
     * Written by GCMIntentService.onRegistered and null until then.
     */
    public static String m_strRegistrationID = null;
    /**
     * The text of the last message received in GCMIntentService.onMessage.
     */
    public static String m_strMessage = "";
    
    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();
    
    public static void DisplayMessage(final Context pcontext, final String pmessage) 
    {
    	Log.d("Android", "_____@ <GCM> [GCMUtilites.java] DisplayMessage___message : " + pmessage);
    	
    	// Vibrates for 3000 ms on every call, including each registration progress message.
    	Vibrator krVibrator = (Vibrator)pcontext.getSystemService(pcontext.VIBRATOR_SERVICE);
    	krVibrator.vibrate(3000);
    	// The toast is posted to the main looper so it can be shown when called from a background
    	// thread such as the GCM service.
    	new Handler(Looper.getMainLooper()).post(new Runnable()
    	{
    		public void run()
    		{
    			Toast krToast = Toast.makeText(pcontext, pmessage, Toast.LENGTH_LONG);
    			// Shown at the top, centered horizontally and offset 150 px downward.
    			krToast.setGravity((Gravity.TOP | Gravity.CENTER_HORIZONTAL), 0, 150);
    			krToast.show();
    		}
    	});

		// Any receiver registered for DISPLAY_MESSAGE_ACTION gets the text under EXTRA_MESSAGE.
		Intent kpIntent = new Intent(DISPLAY_MESSAGE_ACTION);
    	kpIntent.putExtra(EXTRA_MESSAGE, pmessage);
    	pcontext.sendBroadcast(kpIntent);
    }
    
    public static boolean RegisterServer(final Context pcontext, final String pregistrationID) 
    {
    	boolean bResult = true;
    	Log.d("Android", "_____@ <GCM> [GCMUtilites.java] register___registering device (regId = " + pregistrationID + ")");
    	
        String krHostServer = SERVER_URL + "/register";
        Map<String, String> krHashMap = new HashMap<String, String>();
        krHashMap.put("regId", pregistrationID);

        // The random part spreads out retries. For example, 2000 plus a draw of 500 starts the
        // delay at 2500 ms.
        long lBackoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

        for(int nCount = 1; nCount <= MAX_ATTEMPTS; nCount++) 
        {
        	Log.d("Android", "_____@ <GCM> [GCMUtilites.java] register___Attempt #" + nCount + " to register");
        	
            try
            {
            	DisplayMessage(pcontext, String.format("Trying (attempt %1$d/%2$d) to register device on Demo Server.", nCount, MAX_ATTEMPTS));
            	PostServer(krHostServer, krHashMap);
            	
                // Reached only when PostServer returns normally, meaning the server answered HTTP
                // 200.
                GCMRegistrar.setRegisteredOnServer(pcontext, true);
                
                String strMessage = "From Demo Server: successfully added device!";
                DisplayMessage(pcontext, strMessage);
                return bResult;
            } 
            catch (IOException pIOException) 
            {
            	Log.e("Android", "_____@ <GCM> [GCMUtilites.java] register___Failed to register on attempt " + nCount, pIOException);
                // No sleep follows the last failed attempt; the loop exits to the final failure
                // message.
                if (nCount == MAX_ATTEMPTS)
                {
                    break;
                }
                
    			try 
    			{
    				Log.d("Android", "_____@ <GCM> [GCMUtilites.java] register___Sleeping for " + lBackoff + " ms before retry");
    				Thread.sleep(lBackoff);
    			}
    			catch (InterruptedException pInterruptedException) 
    			{
    				Log.d("Android", "_____@ <GCM> [GCMUtilites.java] register___Thread interrupted: abort remaining retries!");
                    // Restores the interrupt flag for the caller and returns false, skipping the
                    // failure message.
                    Thread.currentThread().interrupt();
                    return false;
    			}
                
    			// Starting from 2500 ms, the delays run 2500, 5000, 10000 and 20000 ms: four
    			// sleeps at most across five attempts.
    			lBackoff *= 2;
            }
        }

        String strMessage = String.format("Could not register device on Demo Server after %1$d attempts.", MAX_ATTEMPTS);
        DisplayMessage(pcontext, strMessage);
        
        return false;
    }

    public static void UnregisterServer(final Context pcontext, final String pregistrationID) 
    {
    	Log.d("Android", "_____@ <GCM> [GCMUtilites.java] unregister___unregistering device (regId = " + pregistrationID + ")");
        
    	String krHostServer = SERVER_URL + "/unregister";
    	Map<String, String> krHashMap = new HashMap<String, String>();
        krHashMap.put("regId", pregistrationID);
        
        try
        { 
        	// One attempt only, with no retry. The registered-on-server flag is cleared only when
        	// the post succeeds.
        	PostServer(krHostServer, krHashMap);
        	
            GCMRegistrar.setRegisteredOnServer(pcontext, false);

            String krStrMessage = "From Demo Server: successfully removed device!";
            DisplayMessage(pcontext, krStrMessage);
        } 
        catch (IOException pIOException) 
        {
        	String krStrMessage = String.format("Could not register device on Demo Server after %1$d attempts.", 1) + pIOException.getMessage();
        	DisplayMessage(pcontext, krStrMessage);
        }
    }
    
    /**
     * Sends the parameters as a form-encoded POST and throws IOException on network failure or on
     * any status other than 200.
     */
    private static void PostServer(String pstrURL, Map<String, String> kpHashmapParams) throws IOException 
    {
        URL krURL;
        try 
        {
            krURL = new URL(pstrURL);
        } 
        catch (MalformedURLException pMalformedURLException) 
        {
            // A malformed URL surfaces as an unchecked IllegalArgumentException instead of an
            // IOException.
            throw new IllegalArgumentException("invalid url: " + pstrURL);
        }
        
        StringBuilder kpBodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> kpIterator = kpHashmapParams.entrySet().iterator();
        
        while(kpIterator.hasNext())
        {
            Map.Entry<String, String> kpParam = kpIterator.next();
            // Keys and values are appended without URL encoding, so they must not contain '&' or
            // '='. For example, {regId=abc} gives "regId=abc".
            kpBodyBuilder.append(kpParam.getKey()).append('=').append(kpParam.getValue());
            
            // '&' goes only between entries, and HashMap iteration order is unspecified.
            if(kpIterator.hasNext()) 
            {
            	kpBodyBuilder.append('&');
            }
        }
        
        String strBody = kpBodyBuilder.toString();
        Log.d("Android", "_____@ <GCM> [GCMUtilites.java] post___Posting '" + strBody + "' to " + krURL);
        
        byte[] btBody = strBody.getBytes();
        HttpURLConnection kpConnection = null;
        
        try
        {
            kpConnection = (HttpURLConnection) krURL.openConnection();
            kpConnection.setDoOutput(true);
            kpConnection.setUseCaches(false);
            // Fixed-length streaming needs the exact byte count, so the encoded byte array's
            // length is used rather than the string's character count.
            kpConnection.setFixedLengthStreamingMode(btBody.length);
            kpConnection.setRequestMethod("POST");
            kpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            
            OutputStream kpOutputStream = kpConnection.getOutputStream();
            kpOutputStream.write(btBody);
            kpOutputStream.close();
            
            int nStatus = kpConnection.getResponseCode();
            // Any other status, including other 2xx codes, is treated as a failure.
            if (nStatus != 200) 
            {
                throw new IOException("Post failed with error code " + nStatus);
            }
        } 
        finally 
        {
            // The connection is released on both the success path and the failure path.
            if (kpConnection != null) 
            {
            	kpConnection.disconnect();
            }
        }
    }
}
