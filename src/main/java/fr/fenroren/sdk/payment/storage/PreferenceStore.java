package fr.fenroren.sdk.payment.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * This class represents an application preference storage object.
 */
public class PreferenceStore {

    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    // Preference file name and entry key name
    private final static String prefsName = fr.fenroren.sdk.payment.muddle.StringDecoder.decode(new byte[]{}, 12127);
    private final static String intKey = fr.fenroren.sdk.payment.shuffle.StringDecoder.decode(new byte[]{}, 33730);

    public static int[] constantA = {};
    public static int constantB = 5388;
    public static int constantC = 8707;
    public static int constantD = 2366;
    public static int constantE = 341;
    public static int constantF = 5883;
    public static int constantG = 3996;
    public static int constantH = 4844;
    public static int constantI = 906;
    public static int constantJ = 3959;
    public static int constantK = 9857;
    public static int constantL = 2737;
    public static int constantM = 8920;
    public static int constantN = 2119;
    public static int constantO = 9156;
    public static int constantP = 5025;
    public static int constantQ = 6276;
    public static int constantR = 5403;
    public static int constantS = 1218;
    public static int constantT = 3368;
    public static int constantU = 2013;
    public static int constantV = 2672;
    public static int constantW = 9475;
    public static int constantX = 2688;
    public static int constantY = 992;
    public static int constantZ = 1206;


    /**
     * This constructor opens the application SharedPreferences.
     *
     * @param context The parent context.
     */
    public PreferenceStore(Context context) {

        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }


    /**
     * Get the Integer Value from the preferences.
     *
     * @return Returns the integer from the SharedPreferences.
     */
    public int getStoredInt() {
        return preferences.getInt(intKey, -1);
    }

    /**
     * Set the Integer Value from the App in the preferences.
     *
     * @param i The integer to store.
     */

    public void setStoredInt(int i) {
        editor.putInt(intKey, i);
        editor.commit();
    }

    /**
     * Stores the boolean, integer, float and string entries of the bundle.
     *
     * @param params The values to store.
     */
    public void saveBundle(final Bundle params) {
        
        // Save the persistance Data to restore it.
        int value = getStoredInt();
        
        // Reapply it.
        editor.putInt(intKey, value);
        
        if (params != null && params.size() > 0) {
            
            for (String key : params.keySet()) {
                
                if (params.get(key) instanceof Boolean)
                    editor.putBoolean(key, params.getBoolean(key));
                else if (params.get(key) instanceof Integer)
                    editor.putInt(key, params.getInt(key));
                else if (params.get(key) instanceof Float)
                    editor.putFloat(key, params.getFloat(key));
                else if (params.get(key) instanceof String)
                    editor.putString(key, params.getString(key));
            }
        }

        editor.commit();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    public String getString(String key) {
        return preferences.getString(key, fr.fenroren.sdk.payment.blur.StringDecoder.decode(new byte[0], 14330));
    }
}
