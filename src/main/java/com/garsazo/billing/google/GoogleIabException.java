package com.garsazo.billing.google;

/**
 * Exception thrown when something went wrong with in-app billing.
 * A GoogleIabException has an associated GoogleIabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
class GoogleIabException extends Exception 
{
	GoogleIabResult mResult;

	/**
	 * Every constructor ends in the (result, cause) form, so the exception message is always the
	 * result's message.
	 */
	public GoogleIabException(GoogleIabResult r) 
	{
		this(r, null);
	}

	public GoogleIabException(int response, String message)
	{
		this(new GoogleIabResult(response, message));
	}

	public GoogleIabException(GoogleIabResult r, Exception cause) 
	{
		// cause may be null, and the one-argument constructors pass null.
		super(r.getMessage(), cause);
		mResult = r;
	}

	public GoogleIabException(int response, String message, Exception cause) 
	{
		this(new GoogleIabResult(response, message), cause);
	}

	/** Returns the IAB result (error) that this exception signals. */
	public GoogleIabResult getResult() { return mResult; }
}
