package com.welvodor.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.welvodor.game.GameConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Centralized class that handles the GCM notification service for multiple applications.
 */
public class GCMessaging
{
	/**
	 * Backoff returned by getBackoff until setBackoff has stored a value.
	 */
	private static final long	DEFAULT_BACKOFF						= 30000;
	private static final boolean DEFAULT_TESTENABLED				= false;
	
	public  static final String	EXTRA_APPLICATION_PENDING_INTENT	= "app";
	public  static final String	REQUEST_UNREGISTRATION_INTENT		= "com.google.android.c2dm.intent.UNREGISTER";
	public  static final String	REQUEST_REGISTRATION_INTENT			= "com.google.android.c2dm.intent.REGISTER";
	public  static final String	LAST_REGISTRATION_CHANGE			= "last_registration_change";
	public  static final String	MAIN_ACTIVITY						= "main_activity";
	public  static final String	PACKAGE_NAME						= "package_name";
	public  static final String	BACKOFF								= "backoff";
	public  static final String  TEST_ENABLED						= "test_enabled";
	public  static final String	EXTRA_SENDER						= "sender";
	
	public static final boolean	HTTP_TCP_NO_DELAY		= true;
	public static final int		HTTP_CONNECTION_TIMEOUT	= 3000;
	public static final int		HTTP_SOCKET_TIMEOUT		= 5000;

	/**
	 * Values of the P_TEST field. serverRegister sends 1 in test mode and 2 otherwise.
	 * serverUnregister sends 1 in test mode and leaves the field out otherwise.
	 */
	static final String			P_REGISTER_TEST			= "1";
	static final String			P_REGISTER_ENABLED		= "2";
	static final String			P_REGISTER_DISABLED		= "3";

	/**
	 * Extra names read from the incoming GCM intent in createNotification.
	 */
	static final String			P_MESSAGE				= "message";
	static final String			P_LINK					= "link";
	static final String			P_TITLE					= "title";
	static final String			P_SCROLL				= "scroll";

	/**
	 * Form field names posted to the register and unregister URLs.
	 */
	static final String			P_REGISTRATION_ID		= "register_id";
	static final String			P_ACCOUNT				= "account";
	static final String			P_PACKAGE_NAME			= "package";
	static final String			P_DEVICE				= "device";
	static final String			P_TM_ID					= "tm_id";
	static final String			P_DEVICE_ID				= "deviceid";
	static final String			P_LANG					= "language";
	static final String			P_COUNTRY				= "country";
	static final String			P_VERS_CODE				= "version_code";
	static final String			P_VERS_NAME				= "version_name";
	static final String			P_OS_VERS				= "os_ver";
	static final String			P_ANDROID_ID			= "android_id";
	static final String			P_SERIAL_NB				= "serial_nb";
	static final String			P_TEST					= "test";

	/**
	 * Logging tag name.
	 */
	private static final String	sLoggingTag			= "Mando / GCM Notif";

	/**
	 * Name of the SharedPreferences file used by every getter and setter. initPREF sets it to the
	 * package name on first use, and it is kept for the life of the process.
	 */
	static String 		PREFERENCE;
	
	/**
	 * init replaces these when it is given a non-empty URL. They are static, so the last init call
	 * applies to every caller.
	 */
	private static String		REGISTER_URL		= "http://notif.relay.example/register-act.php";
	private static String		UNREGISTER_URL		= "http://notif.relay.example/unregister-act.php";

	/**
	 * Initializes the GCM library with the default settings.
	 * This must be called first by each application that uses the GCM library.
	 * 
	 * @see #release() 
	 */
	public static void init( Context context )
	{
		init( context, false, null, null );
	}

	
	/**
	 * Initializes the GCM library.
	 * This must be called first by each application that uses the GCM library.
	 * 
	 * @param _bTestMode If true all the notifications will be considered as test regardless of the current server mode.
	 * @param _sRegisterURL If specified it will override the default REGISTER_URL for application using GCM library.
	 * @param _sUnregisterURL If specified it will override the default UNREGISTER_URL for application using GCM library.
	 * 
	 * @see #release() 
	 */
	public static void init( Context context, boolean _bTestMode, String _sRegisterURL, String _sUnregisterURL )
	{
		// A null or empty URL keeps the current value, so an override from an earlier init stays
		// in place.
		if ( _sRegisterURL!=null && _sRegisterURL.length()>0 )
		{
			REGISTER_URL = _sRegisterURL;
		}
		Log.d( sLoggingTag, "REGISTER_URL: " + REGISTER_URL );
	
		if ( _sUnregisterURL!=null && _sUnregisterURL.length()>0 )
		{
		    UNREGISTER_URL = _sUnregisterURL;
		}
		Log.d( sLoggingTag, "UNREGISTER_URL: " + UNREGISTER_URL );
		
	    // PREFERENCE must be set before the setters below, because they all open the preferences
	    // file by that name.
	    initPREF( context );

	    setTestEnabled( context, _bTestMode );
	    
		// createNotification later loads this class name with Class.forName and opens it when a
		// message has no link. The context passed to init must therefore be the activity to open.
		setMainActivity( context, context.getClass().getName() );
		setPackageName( context, context.getPackageName() );
	}

	/**
	 * Make sure we have the PREFERENCE variable properly initialize.
	 */
	public static void initPREF( Context context ) 
	{
		// Only the first call sets the name; contexts passed later reuse it.
		if ( PREFERENCE == null )
		{
			PREFERENCE = context.getPackageName();
		}
	}
	
	/**
	 * Releases all the resources used by the GCM library.
	 * This should be called when the library is no longer needed.
	 * 
	 * @see #init(Context) 
	 */
	public static void release()
	{
	}

	/**
	 * Gets the timestamp of the last registration change.
	 */
	public static long getLastRegistrationChange(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		// Returns 0 when the key was never stored.
		return prefs.getLong( LAST_REGISTRATION_CHANGE, 0 );
	}

	/**
	 * Gets the current backoff counter.
	 */
	static long getBackoff(Context context) 
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		return prefs.getLong(BACKOFF, DEFAULT_BACKOFF);
	}

	/**
	 * Sets the backoff counter.
	 */
	static void setBackoff(Context context, long backoff) 
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(BACKOFF, backoff);
		// commit writes synchronously, so the value is on disk before this method returns.
		editor.commit();
	}
	
	/**
	 * Gets the indication if we are in "testing mode".
	 */
	static boolean getTestEnabled(Context context) 
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		return prefs.getBoolean( TEST_ENABLED, DEFAULT_TESTENABLED );
	}

	/**
	 * Sets the indication if we are in "testing mode".
	 */
	static void setTestEnabled(Context context, boolean testEnabled ) 
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean( TEST_ENABLED, testEnabled );
		editor.commit();
	}
	
	/**
	 * Gets the nameof the GCM application main activity.
	 */
	static String getMainActivity(Context context) 
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		// Returns an empty string before init has stored a name. createNotification then fails in
		// Class.forName and shows nothing.
		return prefs.getString( MAIN_ACTIVITY, "" );
	}

	/**
	 * Sets the name of GCM application main activity.
	 */
	static void setMainActivity(Context context, String activityName ) 
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString( MAIN_ACTIVITY, activityName );
		editor.commit();
	}

	/**
	 * Gets the name of the GCM application package.
	 */
	static String getPackageName(Context context) 
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		return prefs.getString( PACKAGE_NAME, "" );
	}

	/**
	 * Sets the name of the GCM application package.
	 */
	static void setPackageName(Context context, String packageName ) 
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString( PACKAGE_NAME, packageName );
		editor.commit();
	}
	
	/**
	 * Called when a the device is registered or update the registration id.
	 */
	public static void serverRegister( Context context ) 
	{
		String			sPackageName;
		PackageInfo		packageInfo;

		initPREF( context );

		TelephonyManager tManager =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		// Network I/O runs on the calling thread. Connecting waits up to 3000 ms and each socket
		// read up to 5000 ms.
		try
		{
			// Uses the package stored by init rather than context.getPackageName(). An unknown
			// package ends in NameNotFoundException and marks the device as not registered on the
			// server.
			sPackageName = getPackageName( context );
			packageInfo = context.getPackageManager().getPackageInfo( sPackageName, 0 );
			
			// Capacity 1 is only the initial size; the list grows to hold every field.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>( 1 );
			
			String register_id = GCMRegistrar.getRegistrationId( context );
			nameValuePairs.add( new BasicNameValuePair( P_REGISTRATION_ID, register_id) );
			nameValuePairs.add( new BasicNameValuePair( P_PACKAGE_NAME, sPackageName ) );
			nameValuePairs.add( new BasicNameValuePair( P_VERS_CODE, "" + packageInfo.versionCode ) );
			nameValuePairs.add( new BasicNameValuePair( P_VERS_NAME, packageInfo.versionName ) );
			nameValuePairs.add( new BasicNameValuePair( P_DEVICE, Build.MODEL ) );
			nameValuePairs.add( new BasicNameValuePair( P_DEVICE_ID, Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID ) ) );
			nameValuePairs.add( new BasicNameValuePair( P_OS_VERS, "" + Build.VERSION.SDK_INT ) );		
			nameValuePairs.add( new BasicNameValuePair( P_COUNTRY, tManager.getNetworkCountryIso() ) );
			Locale locale = context.getResources().getConfiguration().locale;
			nameValuePairs.add( new BasicNameValuePair( P_LANG, locale.getLanguage() ) );
			nameValuePairs.add( new BasicNameValuePair( P_ANDROID_ID, Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID ) ) );
			nameValuePairs.add( new BasicNameValuePair( P_TM_ID, tManager.getDeviceId() ) );
			// Build.SERIAL exists from Gingerbread on. Older releases send an empty serial, so the
			// field is always present.
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD )
			{
				nameValuePairs.add( new BasicNameValuePair( P_SERIAL_NB, Build.SERIAL ) );
			}
			else
			{
				nameValuePairs.add( new BasicNameValuePair( P_SERIAL_NB, "" ) );
			}
			
			// Test mode
			if ( getTestEnabled( context ) )
			{
				// On registration P_TEST is always sent: P_REGISTER_TEST in test mode,
				// P_REGISTER_ENABLED otherwise.
				nameValuePairs.add( new BasicNameValuePair( P_TEST, P_REGISTER_TEST ) );
			}
			else
			{
				nameValuePairs.add( new BasicNameValuePair( P_TEST, P_REGISTER_ENABLED ) );
			}
			
        	HttpParams	httpParameters  = new BasicHttpParams();
        	HttpConnectionParams.setConnectionTimeout( httpParameters, HTTP_CONNECTION_TIMEOUT );
        	HttpConnectionParams.setSoTimeout( httpParameters, HTTP_SOCKET_TIMEOUT );
	        
        	HttpClient 	client 			= new DefaultHttpClient(httpParameters);
			HttpPost 	request 		= new HttpPost( REGISTER_URL );
	        request.setEntity( new UrlEncodedFormEntity(nameValuePairs) );
	        
	        Log.d( sLoggingTag, nameValuePairs.toString() );
	        
	        HttpResponse response = client.execute( request ); 

	        Log.d( sLoggingTag, "Relay Server Response= " + response.toString() );
	        
	        BufferedReader rd = new BufferedReader( new InputStreamReader( response.getEntity().getContent() ) );
	        
			String line 				= "";
			boolean registered			= false;
			
	        try 
	        {
	            // Only the first element of the first Register-Status header counts. If the header
	            // is missing, this throws, the exception is caught and registered stays false.
	            Header		strHeader		= response.getHeaders("Register-Status")[0];
	            HeaderElement[] helements	= strHeader.getElements();
	            HeaderElement 	element		= helements[0];
	            String str = element.getName();
	            Log.d( sLoggingTag, "Header str=" + str );
	            // Any value other than exactly "OK", including a different case, leaves the device
	            // marked as not registered.
	            registered = "OK".equals( str );
	        }
	        catch(Exception e)
	        {
	        	Log.e( sLoggingTag, "The server did not responded as expected. " + e);
	        }
 
	        // The body is read only to log it; the result comes from the header alone.
	        while( (line = rd.readLine()) != null )
	        {
	            Log.i( sLoggingTag + " / HttpResponse", line );
	        }
	        rd.close();
	        client.getConnectionManager().shutdown();
			
			// The registration is successful only when the server answered with an OK status.
			Log.d( sLoggingTag, "Calling GCMRegistrar.setRegisteredOnServer(context, " + registered + ")" );
			GCMRegistrar.setRegisteredOnServer(context, registered);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			// A network failure and an unknown package both record the device as not registered on
			// the server.
			GCMRegistrar.setRegisteredOnServer(context, false);
        } 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
			GCMRegistrar.setRegisteredOnServer(context, false);
		}
	}

	/**
	 * Called when a the device is unregistered or update the registration id.
	 */
	public static void serverUnregister( Context context, String registrationId ) 
	{
		// Tells the relay server that registrationId is no longer in use.
		initPREF( context );
		
		HttpParams	httpParameters  = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout( httpParameters, HTTP_CONNECTION_TIMEOUT );
		HttpConnectionParams.setSoTimeout( httpParameters, HTTP_SOCKET_TIMEOUT );
        
		HttpClient 	client 			= new DefaultHttpClient( httpParameters );
		HttpPost 	request 		= new HttpPost( UNREGISTER_URL );
		
		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>( 1 );
			nameValuePairs.add( new BasicNameValuePair( P_REGISTRATION_ID, registrationId) );
			// Unlike registration, P_TEST is sent only in test mode.
			if ( getTestEnabled( context ) )
			{
				nameValuePairs.add( new BasicNameValuePair( P_TEST, P_REGISTER_TEST ) );
			}
			
			request.setEntity( new UrlEncodedFormEntity( nameValuePairs ) );
			
			HttpResponse response = client.execute( request ); 
	        BufferedReader rd = new BufferedReader( new InputStreamReader( response.getEntity().getContent() ) );
	        
			String line 			= "";
	     
	        while( (line = rd.readLine()) != null )
	        {
	            Log.i( sLoggingTag + " / HttpResponse", line );
	        }
	        rd.close();
	        client.getConnectionManager().shutdown();

			// Everything went fine, mark the device as no longer registered on the server.
	        GCMRegistrar.setRegisteredOnServer( context, false );
		}
		catch (IOException e)
		{
			// On IOException the registered-on-server flag is left unchanged.
			e.printStackTrace();
        }
	}

	/**
	 * Shows a notification for a c2dm RECEIVE intent and ignores every other action.
	 */
	public static void createNotification( Context context, Intent intent )  
	{
		initPREF( context );
	    
		String action = intent.getAction();
		if( "com.google.android.c2dm.intent.RECEIVE".equals(action) )
		{
			// This was a regular GCM event
			String notificationMessage 	= intent.getStringExtra( P_MESSAGE );
			String notificationLink 	= intent.getStringExtra( P_LINK );
			String notificationTitle 	= intent.getStringExtra( P_TITLE );
			String notificationScroll 	= intent.getStringExtra( P_SCROLL );
	   
			// Create new Notification based on the parameters passed in
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = null;
			try 
			{
				// The icon is taken from the package stored by init, not from the context passed
				// in.
				ai = pm.getApplicationInfo( getPackageName( context ), PackageManager.GET_META_DATA );
			} 
			catch (PackageManager.NameNotFoundException e1) 
			{
				e1.printStackTrace();
				// The icon is then this application's own.
				ai = context.getApplicationInfo();
			}
		   
			int iconId = ai.icon;
			NotificationManager notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
			// notificationScroll becomes the ticker text shown when the notification arrives.
			Notification notification = new Notification( iconId, notificationScroll, System.currentTimeMillis() );
			// Auto-cancel removes the notification once the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			 
			try 
			{
				Intent notifyIntent;
				
				// Without a link, tapping reopens the stored main activity. NEW_TASK is needed
				// because context need not be an activity. CLEAR_TOP brings an existing instance
				// forward.
				if ( notificationLink == null || notificationLink.length() == 0 )
				{
				    notifyIntent = new Intent( context, Class.forName( getMainActivity( context ) ) );
				    notifyIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
				}
				else
				{
				    // With a link, tapping opens whatever handles the URI through ACTION_VIEW.
				    notifyIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( notificationLink ) );
				}
							   
				PendingIntent intentBack = PendingIntent.getActivity( context, 0, notifyIntent, 0 );

				notification.setLatestEventInfo( context, notificationTitle, notificationMessage, intentBack );
			 
				// A fixed id means a new message replaces the one still shown rather than adding
				// another.
				notificationManager.notify( 777777, notification );
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static boolean isRegistered( Context context )
	{
		try
		{
			// checkDevice throws when the device cannot use GCM. Any exception is reported as not
			// registered.
			GCMRegistrar.checkDevice( context );
			
			String regId = GCMRegistrar.getRegistrationId( context );
			// An empty registration id means the device is not registered.
			return ( regId.length() > 0 );
		}
		catch( Exception e )
		{
			Log.d( sLoggingTag, "An exception has occurred: " + e.getMessage() );
			e.printStackTrace();
			
			return false;
		}
	}
	
    /**
     * Initialize the necessary elements to handle the GCM notification process.
     * 
     * @return boolean returns true if everything went as expected or false if there was any type of issue.
     */
    public static boolean registerGCM( Context context ) 
    {
    	try
    	{
    		// This function will throw an exception if GCM is not supported
    		GCMRegistrar.checkDevice( context );
            
    		// Get GCM registration ID
    		String regId = GCMRegistrar.getRegistrationId( context );
    		// register only sends the request and the id arrives later. Right after a first call
    		// the check below typically finds no id, so serverRegister is skipped.
    		if (regId.equals("")) 
    		{
    			Log.v( sLoggingTag, "Calling GCMRegistrar.register" );
    			GCMRegistrar.register( context, GameConfig.getString( "mando.gcm.senderid" ) );
    		} 
    		else 
    		{
    			Log.v( sLoggingTag, "Already registered with id " + regId );
    		}
    		
    		// serverRegister runs on every call while a registration id exists, even if the server
    		// already has it.
    		if ( GCMRegistrar.isRegistered( context ) )
    		{
    			Log.v( sLoggingTag, "Calling GCMessaging.serverRegister" );
    			// Device is already registered with GCM service, signal to our server
    			GCMessaging.serverRegister( context );
    		}
    		else
    		{
    			Log.e( sLoggingTag, "GCMRegistrar.isRegistered returned false" );
    		}

    		// true means no exception was thrown, not that the server accepted the registration.
    		return ( true );
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	// Something failed while activating this device for GCM notifications.
    	return false;
    }

    /**
     * Main method to unregister from GCM
     * 
     * @return boolean returns true if everything went as expected or false if there was any type of issue.
     */
    public static boolean unregisterGCM( Context context ) 
    {
    	try
    	{
    		// This function will throw an exception if GCM is not supported
    		GCMRegistrar.checkDevice( context );
            
    		// Unregister from GCM if currently registered
    		if ( GCMRegistrar.isRegistered(context) )
    		{
    			// This only asks GCM to drop the id; serverUnregister is not called here.
    			GCMRegistrar.unregister( context );
    		}
    		
    		return true;
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	// Something failed while deactivating GCM notifications for this device.
    	return false;
    }

    /**
     * Stops the GCM notification service completely.
     * 
     * @return boolean returns true if everything went as expected or false if there was any type of issue.
     */
    public static boolean stopGCM( Context context )
    {
    	// checkDevice comes first, so onDestroy is never reached on a device without GCM support.
    	try
    	{
    		// This function will throw an exception if GCM is not supported
    		GCMRegistrar.checkDevice( context );
            
    		// Release the GCM registrar resources
    		GCMRegistrar.onDestroy( context );

    		return true;
    	}
    	catch ( Exception e )
    	{
    		e.printStackTrace();
    	}
    	
    	// Something failed while stopping GCM notifications.
    	return false;
    }
}
