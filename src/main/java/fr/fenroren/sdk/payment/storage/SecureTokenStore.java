/*
 * Keeps one token and its expiry in a private SharedPreferences file, guarded by a hash. save
 * stores the token and hash as cipher outputs and the expiry as plain milliseconds, under entry
 * keys that are themselves cipher outputs computed once in the constructor. load compares the
 * stored hash with the cipher output of the given hash. A mismatch or a missing hash clears every
 * entry. A match returns the decrypted token and its expiry only while the expiry is in the
 * future; otherwise only the token and expiry are dropped. Every write goes through the one editor
 * created at construction and is committed at once.
 */
package fr.fenroren.sdk.payment.storage;

import android.content.Context;
import android.content.SharedPreferences;

import fr.fenroren.sdk.payment.codec.DesStringCipher;

import java.util.Date;

/**
 * This class represents a secured token storage.
 */
public class SecureTokenStore {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * These keys are the cipher outputs of the constant names, so load finds what save wrote only
     * while the cipher gives the same output for the same input.
     */
    private String tokenKey;
    private String hashKey;
    private String expiryKey;
    private DesStringCipher cipher;

    // Preference file name and entry key names
    private final static String prefsName = fr.fenroren.sdk.payment.cloak.StringDecoder.decode(new byte[]{}, 9405);
    private final static String tokenKeyName = fr.fenroren.sdk.payment.veil.StringDecoder.decode(new byte[]{}, 18363);
    private final static String hashKeyName = fr.fenroren.sdk.payment.mask.StringDecoder.decode(new byte[]{}, 12933);
    private final static String expiryKeyName = fr.fenroren.sdk.payment.shroud.StringDecoder.decode(new byte[]{}, 5316);

    public static int[] constantA = {};
    public static int constantB = 1116;
    public static int constantC = 1377;
    public static int constantD = 764;
    public static int constantE = 805;
    public static int constantF = 6461;
    public static int constantG = 9504;
    public static int constantH = 6761;
    public static int constantI = 9969;
    public static int constantJ = 7361;
    public static int constantK = 6724;
    public static int constantL = 8275;
    public static int constantM = 4541;
    public static int constantN = 898;
    public static int constantO = 4380;
    public static int constantP = 870;
    public static int constantQ = 2678;
    public static int constantR = 4080;
    public static int constantS = 9772;
    public static int constantT = 111;
    public static int constantU = 9522;
    public static int constantV = 8734;
    public static int constantW = 9975;
    public static int constantX = 2955;
    public static int constantY = 1619;
    public static int constantZ = 9200;


    /**
     * This constructor opens the token shared preferences and derives the encrypted entry keys.
     *
     * @param context The parent context.
     */
    public SecureTokenStore(final Context context) {

        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = preferences.edit();

        try {
            cipher = new DesStringCipher();
            tokenKey = cipher.encrypt(tokenKeyName);
            hashKey = cipher.encrypt(hashKeyName);
            expiryKey = cipher.encrypt(expiryKeyName);
        }
        catch (Exception e) {
            cipher = null;
        }
    }

    /**
     * The hash entry is kept, so a later load with the same hash finds no token and returns null
     * without clearing anything.
     */
    private void removeTokenAndExpiry() {
        editor.remove(expiryKey);
        editor.remove(tokenKey);
        editor.commit();
    }

    private void removeHash() {
        editor.remove(hashKey);
        editor.commit();
    }

    public void clear() {
        removeTokenAndExpiry();
        removeHash();
    }



    /**
     * All three entries go out in one commit.
     */
    public void save(final String token, final java.util.Date expiry, final String hash) {
        editor.putLong(expiryKey, expiry.getTime());
        editor.putString(tokenKey, cipher.encrypt(token));
        editor.putString(hashKey, cipher.encrypt(hash));
        editor.commit();
        return;
    }

    /**
     * Returns {String token, Date expiry}, or null when the hash does not match, the token or
     * expiry is absent, or the token has expired.
     */
    public Object[] load(final String hash) {

        Object[] data = null;

        //
        // Discard everything when the stored hash does not match the given one.
        //

        if (preferences.contains(hashKey)) {

            // The check compares two encrypted strings and never decrypts the stored hash.
            if (!preferences.getString(hashKey, fr.fenroren.sdk.payment.seal.StringDecoder.decode(new byte[0], 10482)).equals(cipher.encrypt(hash))) {
                clear();

            } else if (preferences.contains(tokenKey) && preferences.contains(expiryKey)) {

                //
                // Check the token expiry data.
                //

                long millis = preferences.getLong(expiryKey, 0);
                Date expiryDate = new Date(millis);
                Date nowDate = new Date();
                // Strictly after: with an expiry of 5000 ms and a current time of 5000 ms, after()
                // is false, so the token is removed.
                if (expiryDate.after(nowDate)) {
                    data = new Object[]{cipher.decrypt(preferences.getString(tokenKey, fr.fenroren.sdk.payment.scramble.StringDecoder.decode(new byte[0], 22177))), new Date(preferences.getLong(expiryKey, 0))};
                } else {
                    removeTokenAndExpiry();
                }
            }
        }
        else {
            // With no stored hash, clear also removes any leftover token and expiry.
            clear();
        }

        return data;
    }


}
