/*
 * Checks the item data in a purchase confirmation. verifyNonce parses the JSON and compares its
 * "Nonce" value with the nonce given at construction. verifySignature checks a Base64 SHA1withRSA
 * signature over the same JSON string, using the Base64 X.509 public key from GameSettings. Both
 * report parse, key and signature errors by logging and returning false rather than throwing
 * checked exceptions.
 */
package com.garsazo.billing.wildtangent;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class RedemptionRequestVerifier
{
	private static final String TAG = "RedemptionRequestVerifier";
	private int _nonce;

	public RedemptionRequestVerifier(int nonce)
	{
		_nonce = nonce;
	}

	public int getNonce()
	{
		return _nonce;
	}

	public boolean verifyNonce(String itemDataJson)
	{
		boolean valid = false;
		JSONObject theJSONData = safeParseJson(itemDataJson);
		if (theJSONData != null)
		{
			try
			{
				// A missing or non-numeric "Nonce" throws JSONException, so the method returns
				// false. For example, with _nonce 42, data {"Nonce":42} passes and {"Nonce":43}
				// fails.
				int nonce = theJSONData.getInt("Nonce");
				if (nonce == _nonce)
				{
					valid = true;
				}
			}
			catch (JSONException e)
			{
				Log.e(TAG, "Failed to parse JSON: " + itemDataJson);
			}
		}
		return valid;
	}

	public boolean verifySignature(String itemDataJson, String sig)
	{
		boolean valid = false;
		// A null signature fails before any key is decoded.
		if (sig == null)
		{
			return (valid);
		}

		try
		{
			byte[] decodedPublicKey = Base64.decode(GameSettings.getPublicSignatureKey(), Base64.DEFAULT);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(decodedPublicKey));

			Signature sig_instance = Signature.getInstance("SHA1withRSA");
			sig_instance.initVerify(pubKey);
			// The signature covers the exact ASCII bytes of the received string, so any
			// reformatting of the JSON makes verification fail.
			sig_instance.update(itemDataJson.getBytes("ASCII"));

			valid = sig_instance.verify(Base64.decode(sig, Base64.DEFAULT));
		}
		catch (InvalidKeyException e)
		{
			Log.e(TAG, "Invalid key: " + e);
		}
		catch (NoSuchAlgorithmException e)
		{
			Log.e(TAG, "No such algorithm");
		}
		catch (InvalidKeySpecException e)
		{
			Log.e(TAG, "Invalid key spec: " + e);
		}
		catch (SignatureException e)
		{
			Log.e(TAG, "Signature failure: " + e);
		}
		catch (UnsupportedEncodingException e)
		{
			Log.e(TAG, "Unsupported encoding: " + e);
		}

		return valid;
	}

	/**
	 * @param data - raw JSON data
	 * @return JSONObject or null if parsing failed
	 */
	private static JSONObject safeParseJson(String data)
	{
		JSONTokener parser = new JSONTokener(data);
		try
		{
			Object deserialized = parser.nextValue();
			if (deserialized instanceof JSONObject)
			{
				return (JSONObject)deserialized;
			}
			else
			{
				Log.e(TAG, "Failed to parse JSON: " + data);
			}
		}
		catch (JSONException e)
		{
			Log.e(TAG, "Failed to parse JSON: " + data);
		}

		return null;
	}
}
