package com.welvodor.gmg;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.garsazo.GMGActivity;
import com.welvodor.game.MandoPlugin;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class GetMoreGamesPlugin extends MandoPlugin {
	
	private static final String TAG = "Mando / GMG";
	
	// Singleton
	private static GetMoreGamesPlugin s_oInstance;
	/**
	 * Lazy creation without locking, so this assumes calls come from one thread.
	 */
	public static GetMoreGamesPlugin instance() {
	    if (s_oInstance == null) {
	        s_oInstance = new GetMoreGamesPlugin();
	    }
	    return s_oInstance;
	}

	@Override
	public String getName() { return "com.welvodor.gmg"; }
	
	private Activity m_oGameActivity;
	private Intent getMoreGamesIntent = null;
	private GMGSaxHandler saxHandler;
	
	@Override
	public void onActivityCreate(Activity oActivity, Bundle savedInstanceState) {
		m_oGameActivity = oActivity;
		
		// Read configuration file
		readGMGConfiguration();
		
		// Reads saxHandler after readGMGConfiguration, which replaces it before any step that can
		// fail, so it is never null here. The intent is built once and survives later creates
		// until onActivityDestroy clears it.
		if (saxHandler.gmgEnabled && (getMoreGamesIntent == null)) {
			getMoreGamesIntent = new Intent(m_oGameActivity, GMGActivity.class)
					.putExtra("build", saxHandler.gmgBuildId).putExtra("endpoint", saxHandler.gmgEndpoint);
			GMGActivity.urlHook = new GMGUrlHook();
			Log.d(TAG, "Created GMG Activity");
		}
	}
	
	@Override
	public void onActivityDestroy() {
		m_oGameActivity = null;
		getMoreGamesIntent = null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	private void readGMGConfiguration() {
		try {
		    SAXParserFactory spf = SAXParserFactory.newInstance();
		    spf.setNamespaceAware(true);
		    SAXParser sp = spf.newSAXParser();
		    XMLReader xr = sp.getXMLReader();
		    
		    saxHandler = new GMGSaxHandler();
		    xr.setContentHandler(saxHandler);
		    
		    // Asset path is relative to assets/, so the file must ship as assets/gmg/config.xml.
		    InputStream stream = m_oGameActivity.getAssets().open("gmg/config.xml");
		    // The stream is closed even if parsing throws; any failure is only printed and leaves
		    // GMG disabled.
		    try {
		        xr.parse(new InputSource(stream));
		    } finally {
		        stream.close();
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * If GMG is initialized correctly, display its activity.
	 * @return 'false' if the activity could not be displayed, 'true' on success.
	 */
	public boolean displayGMG() {
		boolean bSuccess = false;
		
		// Both are null before onActivityCreate and after onActivityDestroy, and the intent stays
		// null when config disables GMG.
		if ((m_oGameActivity != null) && (getMoreGamesIntent != null)) {
			// Launch GMG activity
			Log.d(TAG, "Launching GMG activity.");
			
			try {
				m_oGameActivity.startActivity(getMoreGamesIntent);
				bSuccess = true;
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "Could not find GMG activity.");
			}
		} else {
			Log.e(TAG, "GMG plugin has not been initialized correctly. Aborting.");
		}
		
		return bSuccess;
	}
	
	private class GMGSaxHandler extends DefaultHandler {
		
		/**
		 * Mando / GMG layout configuration. These properties are set in assets/gmg/config.xml
		 */
		public boolean gmgEnabled = false;		///< Publisher's GMG state
		public String gmgBuildId = null;		///< GMG Build Id
		public String gmgEndpoint = null;		///< GMG endpoint
		
		@Override
		public void startDocument() throws SAXException { /*Nothing to be done*/ }
		
		@Override
		public void endDocument() throws SAXException { /*Nothing to be done*/ }
		
		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes atts) throws SAXException {
			// Matches on localName, which SAX fills in because the reader is namespace aware.
			if (localName.equals("gmg")) {
				// Throws if the gmg element has no active attribute; only the exact value "1"
				// enables GMG.
				gmgEnabled = atts.getValue("active").compareTo("1") == 0;
				gmgBuildId = atts.getValue("build");
				gmgEndpoint = atts.getValue("endpoint");
			}
		}
		
		@Override
		public void endElement(String namespaceURI, String localName, String qName)
				throws SAXException { /*Nothing to be done*/ }
		
		@Override
		public void characters(char[] ch, int start, int length) { /*Nothing to be done*/ }
	}

}
