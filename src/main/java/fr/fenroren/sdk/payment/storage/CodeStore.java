package fr.fenroren.sdk.payment.storage;

import android.content.Context;
import android.content.SharedPreferences;

import fr.fenroren.sdk.payment.codec.DesStringCipher;

/**
 * This class represents a secured code storage.
 */
public class CodeStore {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private String valueKey;
    private String codeKey;
    private DesStringCipher cipher;

    // Preference file name and entry key names
    private final static String prefsName = fr.fenroren.sdk.payment.hide.StringDecoder.decode(new byte[]{}, 22165);
    private final static String valueKeyName = fr.fenroren.sdk.payment.veil.StringDecoder.decode(new byte[]{}, 21677);
    private final static String codeKeyName = fr.fenroren.sdk.payment.shroud.StringDecoder.decode(new byte[]{}, 18917);

    public static int[] constantA = {};
    public static int constantB = 7147;
    public static int constantC = 7535;
    public static int constantD = 1168;
    public static int constantE = 8290;
    public static int constantF = 8601;
    public static int constantG = 1460;
    public static int constantH = 9931;
    public static int constantI = 3450;
    public static int constantJ = 7162;
    public static int constantK = 4720;
    public static int constantL = 4770;
    public static int constantM = 368;
    public static int constantN = 5441;
    public static int constantO = 6504;
    public static int constantP = 4646;
    public static int constantQ = 671;
    public static int constantR = 1848;
    public static int constantS = 3832;
    public static int constantT = 9351;
    public static int constantU = 9467;
    public static int constantV = 1249;
    public static int constantW = 6779;
    public static int constantX = 1502;
    public static int constantY = 8647;
    public static int constantZ = 9448;


    /**
     * This constructor opens the code shared preferences and derives the encrypted entry keys.
     *
     * @param context The parent context.
     */
    public CodeStore(final Context context) {

        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = preferences.edit();

        try {
            cipher = new DesStringCipher();
            valueKey = cipher.encrypt(valueKeyName);
            codeKey = cipher.encrypt(codeKeyName);
        }
        catch (Exception e) {
            cipher = null;
        }
    }

    private void removeValue() {
        editor.remove(valueKey);
        editor.commit();
    }

    private void removeCode(){
        editor.remove(codeKey);
        editor.commit();
    }

    /**
     * Method responsible for the retrieval of the sent code, checking if the stored hashcode matches.
     *
     * @param hashcode
     * @return value
     */
    public int getCode(final String hashcode) {

        int value = -1;

        //
        // Discard everything when the stored hashcode does not match the given one.
        //

        if (preferences.contains(codeKey)) {

            if (!preferences.getString(codeKey, fr.fenroren.sdk.payment.garble.StringDecoder.decode(new byte[0], 8889)).equals(cipher.encrypt(hashcode))) {
                clear();
            }
            else if (preferences.contains(valueKey)) {
                value = Integer.parseInt(cipher.decrypt(preferences.getString(valueKey, fr.fenroren.sdk.payment.jumble.StringDecoder.decode(new byte[0],  34288))));
            }
        }
        else {
            clear();
        }

        return value;
    }


    public void clear() {
        removeValue();
        removeCode();
    }

    /**
     * saves a the code and hashcode into Shared Perefs.
     *
     * @param code , hashcode
     */
    public void save(final int code, final String hashcode) {
        editor.putString(valueKey, cipher.encrypt(fr.fenroren.sdk.payment.seal.StringDecoder.decode(new byte[0], 876) + code));
        editor.putString(codeKey, cipher.encrypt(hashcode));
        editor.commit();
        return;
    }



}
