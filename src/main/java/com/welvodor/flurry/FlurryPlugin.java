/*
 * Forwards analytics events to Flurry through one shared plugin instance. onActivityStart opens a
 * Flurry session and sets _enabled, and onActivityStop ends it and clears the flag, so logEvent
 * reaches Flurry only between those two calls. Event parameters arrive as one delimited string,
 * which fillMap parses into the map that FlurryAgent.logEvent takes.
 */
package com.welvodor.flurry;

import android.app.Activity;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.welvodor.game.GameConfig;
import com.welvodor.game.MandoPlugin;

import java.util.HashMap;
import java.util.Map;

public class FlurryPlugin extends MandoPlugin
{
	private static final String TAG = "Mando / Flurry";
	
	private static FlurryPlugin s_oInstance;
	/**
	 * Lazily creates the instance on first call, with no synchronization.
	 */
	public static FlurryPlugin instance()
	{
		if(s_oInstance == null)
		{
			s_oInstance = new FlurryPlugin();
		}
		return s_oInstance;
	}
	
	private boolean _enabled = false;
	
	@Override
	public String getName() 
	{
		return "com.welvodor.flurry";
	}
	
	@Override
	public void onActivityStart(Activity oActivity) 
	{
		final String FLURRY_KEY = GameConfig.getString("mando.flurry.key");
		logd(TAG, "Starting Flurry Session.");
		FlurryAgent.onStartSession(oActivity, FLURRY_KEY);
		_enabled = true;
	}
	
	@Override
	public void onActivityStop(Activity oActivity) 
	{
		logd(TAG, "Stopping Flurry Session");
		FlurryAgent.onEndSession(oActivity);		
		_enabled = false;
	}
	
	// EventInfo holds 'key;value' entries, each one terminated by '|'
	public void logEvent(String sEventName, String sEventParams)
	{
		// Calls made before onActivityStart or after onActivityStop are dropped with only an error
		// log.
		if(_enabled)
		{
			// Create the Map needed by the Flurry API
			Map<String, String> oMap = new HashMap<String, String>();
			fillMap(oMap, sEventParams);
			
			// Logging
			if( m_bLogEnabled )
			{
				String sLogMessage = "Event Name: " + sEventName + ". Params: ";
				for (Map.Entry<String, String> entry : oMap.entrySet())
				{
					sLogMessage += entry.getKey() + "=" + entry.getValue() + ", "; 					
				}
				
				logd(TAG, sLogMessage);
			}
						
			// Do the Log
			FlurryAgent.logEvent(sEventName, oMap);
		}
		else
		{
			Log.e(TAG, "Flurry is disabled or has not been initialized properly. Ignoring call to LogEvent.");
		}
	}
	
	private static void fillMap(Map<String, String> oMapToFill, String sEventInfo)
	{
		// Example: "a;1|b;2|" yields {a=1, b=2}. Text after the last '|' is never read, and each
		// entry must contain ';', since otherwise substring(0, -1) throws.
		int iEntryDelimiter = sEventInfo.indexOf('|');
		int iStartEntry = 0;
		while(iEntryDelimiter >= 0)
		{
			String sEntry = sEventInfo.substring(iStartEntry, iEntryDelimiter);
			
			int iKeyValueDelimiter = sEntry.indexOf(';');
			String sKey = sEntry.substring(0, iKeyValueDelimiter);
			// The value is everything after the first ';', so "k;x;y" gives key k and value "x;y".
			// A repeated key keeps its last value.
			String sValue = sEntry.substring(iKeyValueDelimiter+1);
			
			oMapToFill.put(sKey, sValue);

			iStartEntry = iEntryDelimiter + 1;
			iEntryDelimiter = sEventInfo.indexOf('|', iStartEntry);
		}
	}
}
