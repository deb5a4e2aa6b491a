/*
 * Sleeps off the UI thread, then sends one AMAAdView event to the listeners of that view.
 * Arguments come as arrays, so a caller can change the event while the task waits. onPostExecute
 * passes the result on to notifyResult, which AsyncTask runs on the main thread.
 */
package com.garsazo.ads;

import android.os.AsyncTask;

class DelayedEventTask extends AsyncTask<Object,Object,Object>{
	 
	 int delayMillis = 20;
     int eventType = AMAAdView.EVENT_NONE;
	 AMAAdView adView = null;
	 
	 @Override
	 protected Object doInBackground(final Object... paramsInput) {
		 
		 return loadArgsAndSleep((Object[][]) paramsInput);
	 }
	 
	 protected Void loadArgsAndSleep(final Object[]... paramsInput) {
		 
		 adView = (AMAAdView)paramsInput[0][0];
		 
		 // Without a third array the default 20 ms delay stands; a delay array holding 10000, for
		 // example, waits ten seconds.
		 if ((paramsInput.length > 2) && (paramsInput[2] != null)) {
			delayMillis = (Integer)paramsInput[2][0];
         }

		 try {
             
			 Thread.sleep(delayMillis);
         	 
         } catch (InterruptedException e) {
        	 
         	e.printStackTrace();
         }
		 
		 // Read after the sleep, so a caller that changes the event meanwhile is heard.
		 eventType = (Integer)paramsInput[1][0];
		 return null;
	 }
	 
	 protected void notifyResult(Void result)
	 {
		 super.onPostExecute(result);
		 
		 if (adView != null)
             {
                 adView.notifyAMAAdMobListener(eventType);
                 // Reset to EVENT_NONE, which no case in notifyAMAAdMobListener handles, so a
                 // repeated call sends nothing.
                 this.eventType = AMAAdView.EVENT_NONE;
             }
	 }
	 
	 @Override
	 protected void onPostExecute(Object result) {
		 notifyResult((Void) result);
	 }
}
