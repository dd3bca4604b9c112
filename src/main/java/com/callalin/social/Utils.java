/*
 * Holds two static helpers: a stream copy that moves bytes from an InputStream to an OutputStream
 * in chunks, and a parser that turns JSON responses about friends into rows of four strings. The
 * parser picks a branch by operation name, ignoring case. Each row holds an id, a nickname, a
 * thumbnail URL and a flag. The thumbnail URL is built by putting the profile image key between
 * the two static URL fields. The parser returns null for an empty first JSON, an unknown
 * operation, a nonzero result code, or a JSONException raised before any rows are allocated.
 */
package com.callalin.social;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils 
{
	/**
	 * Prefix of each thumbnail URL; the image key and then PHOTO_END_URL follow it, so key 123
	 * yields this prefix + "123&Size=50". Neither field is final, so other code can change both.
	 */
	static String PHOTO_BASE_URL = "http://photo.social.example/ShowUserThumbnail.nhs?Key=";
	static String PHOTO_END_URL = "&Size=50";
	
	//CopyStream
	static public void CopyStream(InputStream is, OutputStream os)
	{
    	// A read may return fewer bytes than this size, so each write uses the returned count, not
    	// the buffer length.
    	final int buffer_size=1024;
    	// Any exception ends the copy, leaves partial output and is rethrown unchecked; neither
    	// stream is closed here.
    	try
    	{
    		byte[] bytes=new byte[buffer_size];
    		for(;;)
    		{
    	    	int count=is.read(bytes, 0, buffer_size);
    	    	// Only -1 (end of stream) stops the loop, so this blocks for as long as the input
    	    	// stream blocks.
    	    	if(count==-1)
    	    		break;
    	    	os.write(bytes, 0, count);
    		}
    	}
    	catch(Exception ex){ throw new RuntimeException(ex); }
    }
	
	//Json Parser
	static public String[][] JSonParser(String operation, String json1, String json2)
	{
		String[][] arr = null;

		// Only the exact empty string is skipped; any other value goes on to be parsed.
		if("".equals(json1))
		{
			Log.d("kart+","json1 is empty");
		}
		else
		{
			if(operation.equalsIgnoreCase("addFriend"))
			{			
				try
				{
					JSONObject jObj = new JSONObject(json1);

					int ResultCode = jObj.getInt("ResultCode");				

					if(ResultCode == 0)
					{				
						JSONArray mFindFriendList = jObj.getJSONArray("FindFriendInfoList");
						JSONObject childJSONObject ;

						arr = new String[mFindFriendList.length()][4]; //NexonSN+NickName+PhotoURL+isFriend

						for(int i = 0 ; i < mFindFriendList.length() ; i++)
						{	
							childJSONObject = mFindFriendList.getJSONObject(i);
							arr[i][0] = Integer.toString(childJSONObject.getInt("NexonSN"));
							arr[i][1] = childJSONObject.getString("NickName");
							arr[i][2] = PHOTO_BASE_URL + childJSONObject.getInt("ProfileImageKey") + PHOTO_END_URL ;
							// Found users are always flagged "1".
							arr[i][3] = "1" ;
						}
					}
					else
					{
						// If "Message" is missing, getString throws and the catch below leaves arr
						// null.
						String Message = jObj.getString("Message");	
						Log.d("kart+","Fails ResultCode::" + ResultCode);
						Log.d("kart+","Fails ResultCode::" + Message);
					}
				}
				catch(JSONException jsonex)
				{
					jsonex.printStackTrace();
				}
			}
			else if(operation.equalsIgnoreCase("friendList"))
			{
				try
				{
					JSONObject jObj = new JSONObject(json1);
					int ResultCode = jObj.getInt("ResultCode");	

					// The second JSON is parsed before either code is checked, so malformed json2
					// makes this branch fail even when json1 is valid.
					JSONObject jObj2 = new JSONObject(json2);
					int ResultCode2 = jObj2.getInt("ResultCode");	

					// Entered if either code is 0; a list whose code is nonzero counts as empty.
					if(ResultCode == 0 || ResultCode2 == 0)
					{				
						JSONArray mFriendsList = ResultCode == 0 ? jObj.getJSONArray("FriendInfoList") : new JSONArray();
						JSONArray mInviteList = ResultCode2 == 0 ? jObj2.getJSONArray("InviteInfoList") : new JSONArray();

						Log.d("kart+", "___11: " + mFriendsList.length());
						Log.d("kart+", "___22: " + mInviteList.length());
						Log.d("kart+", "________________________");

						// Friends take the first rows and invites the rest; with 3 friends and 2
						// invites, cnt is 5.
						int cnt = mFriendsList.length()+mInviteList.length();
						JSONObject childJSONObject ;					

						arr = new String[cnt][4];

						for(int i = 0 ; i < mFriendsList.length() ; i++)
						{									
							childJSONObject = mFriendsList.getJSONObject(i);
							arr[i][0] = Integer.toString(childJSONObject.getInt("FriendNexonSN"));
							arr[i][1] = childJSONObject.getString("FriendNickName");
							arr[i][2] = PHOTO_BASE_URL + childJSONObject.getInt("ProfileImageKey") + PHOTO_END_URL ;
							arr[i][3] = "1" ;
						}


						// Invite rows continue after the friend rows; with 3 friends, rows 3 and 4
						// read invite entries 0 and 1, and each gets flag "2".
						for(int i = mFriendsList.length() ; i < cnt ; i++)
						{									
							childJSONObject = mInviteList.getJSONObject(i  - mFriendsList.length());
							arr[i][0] = Integer.toString(childJSONObject.getInt("FriendNexonSN"));
							arr[i][1] = childJSONObject.getString("FriendNickName");
							arr[i][2] = PHOTO_BASE_URL + childJSONObject.getInt("ProfileImageKey") + PHOTO_END_URL;
							arr[i][3] = "2";
						}
					}  
					else
					{
						// Reached only when both codes are nonzero; each JSON must then carry
						// "Message", or the JSONException handler runs and arr stays null.
						String Message = jObj.getString("Message");	
						Log.d("kart+","Fails ResultCode1::" + ResultCode);
						Log.d("kart+","Fails ResultCode1::" + Message);
						String Message2 = jObj2.getString("Message");
						Log.d("kart+","Fails ResultCode2::" + ResultCode2);
						Log.d("kart+","Fails ResultCode2::" + Message2);
					}
				}
				catch(JSONException jsonex)
				{
					jsonex.printStackTrace();
				}
			}
			else if(operation.equalsIgnoreCase("inviteList"))
			{
				try
				{
					JSONObject jObj = new JSONObject(json1);
					int ResultCode = jObj.getInt("ResultCode");	
					if(ResultCode == 0)
					{				
						JSONArray mInviteList = jObj.getJSONArray("InviteInfoList");						

						Log.d("kart+","_______________________________________1");
						
						JSONObject childJSONObject ;

						arr = new String[mInviteList.length()][4];
						Log.d("kart+","____inviteList__________________list.length()__" + mInviteList.length());

						for(int i = 0 ; i < mInviteList.length() ; i++)
						{
							Log.d("kart+","_______________________________________2");
							childJSONObject = mInviteList.getJSONObject(i);
							Log.d("kart+","______________________________________3_");
							arr[i][0] = Integer.toString(childJSONObject.getInt("FriendNexonSN"));
							Log.d("kart+","______________________________________4_");
							arr[i][1] = childJSONObject.getString("FriendNickName");
							Log.d("kart+","_____________________________________5__");
							arr[i][2] = PHOTO_BASE_URL + childJSONObject.getInt("ProfileImageKey") + PHOTO_END_URL;
							Log.d("kart+","____________________________________6___");
							// Here invites are flagged "1", while the friendList branch flags the
							// same kind of entry "2".
							arr[i][3] = "1";
							Log.d("kart+","_____________________________________7__");
						}

						Log.d("kart+","____________________________________8___");
					}
					else
					{
						String Message = jObj.getString("Message");	
						Log.d("kart+","Fails ResultCode::" + ResultCode);
						Log.d("kart+","Fails ResultCode::" + Message);
					}
				}
				catch(JSONException jsonex)
				{
					jsonex.printStackTrace();
				} 
			} 
		}
		// A JSONException thrown inside a row loop still returns the allocated array, with the
		// rows it did not reach left null.
		return arr;
	}
}
