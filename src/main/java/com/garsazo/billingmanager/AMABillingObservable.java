package com.garsazo.billingmanager;

import android.util.Log;

import java.util.ArrayList;

/**
 * Billing Observable is the subject that list the registered observers<br>
 */
class AMABillingObservable {
	// Debug
	static final String TAG = "AMABillingObservable";

	// List of billing observers
	protected ArrayList<AMABillingObserver> mBillingObserver = new ArrayList<AMABillingObserver>();

	/**
	 * Register observer to the list of observers<br>
	 * 
	 * @param observer
	 */
	protected boolean registerObserver(AMABillingObserver observer) {
		boolean result = false;
		Log.d(TAG, "Register observer");

		if (observer == null) {
			Log.e(TAG, "Observer is null!");
		} else if (mBillingObserver != null) {
			// contains() compares with equals(), so an observer equal to a registered one is
			// treated as a duplicate.
			if (mBillingObserver.contains(observer)) {
				Log.w(TAG, "Observer already registered");
			} else {
				result = mBillingObserver.add(observer);
			}
		}

		return result;
	}

	/**
	 * Remove the observer for the list<br>
	 * 
	 * @param observer
	 */
	protected boolean unregisterObserver(AMABillingObserver observer) {
		boolean result = false;
		Log.d(TAG, "Unregister observer");

		if (observer == null) {
			Log.e(TAG, "Observer is null!");
		} else if (mBillingObserver != null) {
			if (!mBillingObserver.contains(observer)) {
				Log.w(TAG,
						"The observer is not registered to this channel or it was already unregistered");
			} else {
				result = mBillingObserver.remove(observer);
			}
		}

		return result;
	}

	/**
	 * Check if there is an observer registered<br>
	 */
	protected boolean hasRegisteredObservers() {
		if (mBillingObserver == null || mBillingObserver.size() == 0) {
			Log.e(TAG, "There is no observer registered");

			return false;
		}

		return true;
	}

	// Dispose
	/**
	 * Clears the list of registered observers<br>
	 */
	protected void dispose() {
		if (mBillingObserver != null) {
			mBillingObserver.clear();
		}

		// After this, register and unregister always return false until a new instance is created.
		mBillingObserver = null;
	}
}
