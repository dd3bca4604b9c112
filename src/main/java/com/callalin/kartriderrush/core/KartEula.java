/*
 * Shows an agreement dialog once per version string, remembering acceptance in the default shared
 * preferences under eula_ plus the version. Accepting stores that flag and dismisses the dialog;
 * declining finishes the activity.
 */
package com.callalin.kartriderrush.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.callalin.kartriderrush.KartRiderRushActivity;
import com.callalin.kartriderrush.R;

public class KartEula 
{
	private KartRiderRushActivity mActivity;
	private String EULA_PREFIX = "eula_";
	private int nUserAgreed = 0;

	public KartEula(KartRiderRushActivity activity)
	{
		mActivity = activity;
	}

	public int show(String strEula, String strVersion)
	{
		final String eulaVersion = strVersion;
		final String eulaKey = EULA_PREFIX + eulaVersion;
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		boolean hasBeenShown = prefs.getBoolean(eulaKey, false);
		if(!hasBeenShown)
		{
			//show the EULA
			String appName = mActivity.getString(R.string.app_name); 
			String title = appName + " v" + strVersion;

			final String message = strEula;
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(R.string.bt_accept, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					//Mark this version as read...
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean(eulaKey, true);
					editor.commit();
					nUserAgreed = 1;
					dialog.dismiss();
				}
			}).setNegativeButton(R.string.bt_decline, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					//Close the activity as they have declined the EULA
					nUserAgreed = 0;
					mActivity.finish();  
				}

			});
			builder.create().show();
		}
		
		// The dialog does not block, so this returns nUserAgreed as it was before the user
		// answers: 0 on a first show. A version already accepted skips the dialog but still
		// returns this field, not the preference, so a new instance returns 0 there too.
		return nUserAgreed;
	}
}
