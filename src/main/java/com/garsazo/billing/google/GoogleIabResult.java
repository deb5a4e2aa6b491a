package com.garsazo.billing.google;

/**
 * The outcome of an in-app billing operation: a response code (0 is success; the store's codes are
 * positive, GoogleIab's own are negative) and a message.
 */
class GoogleIabResult
{
	int mResponse;
	String mMessage;

	public GoogleIabResult(int response, String message)
	{
		mResponse = response;
		mMessage = message;
	}

	/**
	 * Any code other than RESULT_OK is a failure, including a user cancellation.
	 */
	public boolean isSuccess() { return mResponse == GoogleIab.RESULT_OK; }
	public boolean isFailure() { return !isSuccess(); }
	public String getMessage() { return mMessage; }

	@Override
	public String toString()
	{
		return "GoogleIabResult: " + mMessage + " (response " + mResponse + ")";
	}
}
