package com.welvodor.gcm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welvodor.game.GameConfig;
import com.welvodor.game.MandoPlugin;

/**
 * Exposes GCM registration to the game, passing the current activity to GCMessaging.
 */
public class GoogleCloudMessagingPlugin extends MandoPlugin
{
	private static final String TAG = "Mando / GCM Notif";

	/**
	 * Singleton management.
	 */
	private static GoogleCloudMessagingPlugin s_oInstance = null;
	/**
	 * The instance is created on the first call and returned on every later one.
	 */
	public static GoogleCloudMessagingPlugin instance()
	{
		if ( s_oInstance == null )
		{
			s_oInstance = new GoogleCloudMessagingPlugin();
		}
		return s_oInstance;
	}
		
	/**
	 * @see MandoPlugin#getName
	 */
	@Override
	public String getName()
	{
		return ( "com.welvodor.gcm" );
	}
	
	
	private Activity	m_oActivity;
	
	/**
	 * Releases the activity to prevent leaks.
	 */
	@Override
	public void onActivityDestroy()
	{
		// From here on isRegistered and register return false until the next onActivityCreate.
		m_oActivity = null;
	}
	
	
	/**
	 * Initializes the GCM library from the game configuration.
	 */
	@Override
	public void onActivityCreate( final Activity oActivity, Bundle savedInstanceState )
	{
		// Acquire configuration parameters from the game configuration.
		boolean testEnabled = GameConfig.getBool( "com.welvodor.gcm.test" );
		// A null or empty URL keeps GCMessaging's current URL.
		String sRegisterURL = GameConfig.getString( "com.welvodor.gcm.register_url" );
		String sUnregisterURL = GameConfig.getString( "com.welvodor.gcm.unregister_url" );
		
        // Initializes the library with our configuration
		GCMessaging.init( oActivity, testEnabled, sRegisterURL, sUnregisterURL );

		// This is set after init, so if init throws, m_oActivity stays null and register does
		// nothing.
		m_oActivity = oActivity;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { }

	
	/**
	 * Returns whether or not the device is registered for GCM notifications.
	 * @return true if the device is registered for notifications false otherwise.
	 */
	public boolean isRegistered()
	{
		// Returns false before onActivityCreate and after onActivityDestroy.
		return( (m_oActivity != null) && GCMessaging.isRegistered( m_oActivity ) );
	}
	
	/**
	 * Registers / unregisters the device for GCM notifications.
	 * @param bEnabled	Whether or not the device must be registered for GCM notifications.
	 * @return true if the request was processed properly false otherwise.
	 */
	public boolean register( boolean bEnabled )
	{
		boolean bRet = false;
		// Without an activity the request is dropped and false is returned.
		if ( m_oActivity != null )
		{
			if ( bEnabled )
			{
				bRet = GCMessaging.registerGCM( m_oActivity );
			}
			else
			{
				bRet = GCMessaging.unregisterGCM( m_oActivity );
			}
		}
		else
		{
			Log.d( TAG, "GCM notification are disabled in this build. Ignoring request." );
		}
		
		return ( bRet );
	}
}
