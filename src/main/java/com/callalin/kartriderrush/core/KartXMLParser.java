/*
 * Downloads an XML document from a URL and returns the text found inside an element whose tag
 * matches the given name, ignoring case.
 */
package com.callalin.kartriderrush.core;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class KartXMLParser 
{
	public String GetParserText(String strUrl, String strTag)
	{
		// Returned unchanged when the fetch or parse fails before any match or no matching text
		// exists, so an error and a missing tag look the same to callers.
		String sRet = "Parsing Error"; 
		String sTagName = null;
		InputStream in = null;

		try 
		{
			URL url = new URL(strUrl);
			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
			XmlPullParser parser;
			parser = parserCreator.newPullParser();
			
			in = url.openStream();
			parser.setInput(in, "UTF-8");
			int parserEvent = parser.getEventType();
			
			while(parserEvent != XmlPullParser.END_DOCUMENT) 
			{ 
				switch(parserEvent) 
				{ 
					case XmlPullParser.START_TAG: 
						sTagName = parser.getName();
						break;
						
					case XmlPullParser.END_TAG: 
						sTagName = null;
						break;
						
					case XmlPullParser.TEXT: 
						// Text counts only while the most recently opened tag is the wanted one
						// and still open; a later match overwrites, so with two matching elements
						// the second one's text is returned.
						if(sTagName != null && sTagName.equalsIgnoreCase(strTag)) 
						{
							sRet = parser.getText();
						}
						break;
				}
				
				parserEvent = parser.next(); 
			}
		} 
		catch(Exception e) 
		{
			Log.d("kart+", "KartXMLParser.GetParserText : " + e.getMessage());
			e.printStackTrace();
		} 
		finally
		{
			try { if(in != null) in.close(); } catch(IOException e) {}
		}

		return sRet;
	}
}
