package fr.fenroren.sdk.payment.storage;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Debug;

import fr.fenroren.sdk.payment.PaymentManager;
import fr.fenroren.sdk.payment.config.PropertiesStore;
import fr.fenroren.sdk.payment.codec.FileStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

/**
 * This class represents the config file cache.
 */
public class ConfigFileCache {

    private File internalDir;

    private File externalFile;

    private int expiryMillis;

    private final static String assetName = fr.fenroren.sdk.payment.obscure.StringDecoder.decode(new byte[]{}, 1343);

    public static int[] constantA = {};
    public static int constantB = 8863;
    public static int constantC = 6698;
    public static int constantD = 966;
    public static int constantE = 151;
    public static int constantF = 2239;
    public static int constantG = 4562;
    public static int constantH = 1116;
    public static int constantI = 2888;
    public static int constantJ = 6479;
    public static int constantK = 9856;
    public static int constantL = 2976;
    public static int constantM = 3114;
    public static int constantN = 9323;
    public static int constantO = 8842;
    public static int constantP = 3487;
    public static int constantQ = 3764;
    public static int constantR = 6756;
    public static int constantS = 2139;
    public static int constantT = 481;
    public static int constantU = 576;
    public static int constantV = 6482;
    public static int constantW = 4023;
    public static int constantX = 2022;
    public static int constantY = 6871;
    public static int constantZ = 7455;


    public static int getDebugLevel() {
        boolean isDebugging = Debug.isDebuggerConnected();
        return isDebugging ? 3 : 2;
    }

    /**
     * Loads the packaged config file asset in an Android XML Properties object.
     *
     * @return The loaded properties, empty if the asset could not be read.
     */
    private Properties loadAssetProperties(final Context context) {

        Properties tmpProperties = new Properties();

        try {
            AssetManager assetManager = context.getAssets();
            tmpProperties.loadFromXML(assetManager.open(assetName));

        } catch (Exception e) {
            // Missing or malformed asset: keep the empty properties.
        }

        return tmpProperties;
    }


    /**
     * Checks whether the cached config file exists in the internal directory.
     *
     * @return Whether it exists or not.
     */
    private boolean isInternalFileCached() {
        FileStorage.setRootDirectory(internalDir);
        return FileStorage.fileExists(assetName);
    }


    /**
     * Checks the freshness of the config file cached in the internal directory.
     *
     * @return Whether it is fresh or not.
     */
    private boolean isInternalFileFresh() {

        FileStorage.setRootDirectory(internalDir);
        long lastModified = FileStorage.getFileLastModified(assetName);
        long diff = new Date().getTime() - lastModified;
        boolean fresh = diff < expiryMillis;

        return fresh;
    }


    /**
     * Checks whether the cached remote config file exists or not.
     *
     * @return Whether it exists or not.
     */
    private boolean isExternalFileCached() {

        FileStorage.setRootDirectory(externalFile);
        return FileStorage.fileExists(assetName);
    }


    /**
     * Checks the freshness of the cached remote config file.
     *
     * @return Whether it is fresh or not.
     */
    private boolean isExternalFileFresh() {

        FileStorage.setRootDirectory(externalFile);

        long lastModified = FileStorage.getFileLastModified(assetName);
        long diff = new Date().getTime() - lastModified;
        boolean fresh = diff < expiryMillis;

        return fresh;
    }


    /**
     * Loads the cached remote config file to the current application properties.
     *
     * @return Operation status - true: success, false: failure.
     */
    private boolean restoreFromStorage() {

        boolean success = false;
        byte[] fileContent;

        try {
            fileContent = FileStorage.readFile(assetName);
            PropertiesStore.loadFromHexXml(new String(fileContent));
            success = true;
        }
        catch (IOException | NumberFormatException e) {
            return false;
        }

        return success;
    }


    private void setDefaultExpiry() {
        expiryMillis = 24 * 3600 * 1000;
    }


    /**
     * Initializes the cache locations and preloads the properties:
     * if no cached file exists in either location, loads the asset file;
     * otherwise loads the cached file, falling back to the asset file on failure.
     */
    public void init(final Context context) {

        internalDir = context.getDir(fr.fenroren.sdk.payment.conceal.StringDecoder.decode(new byte[]{}, 9916) + PaymentManager.endpointTemplate, Context.MODE_PRIVATE);
        externalFile = new File(FileStorage.getExternalStoragePath() + fr.fenroren.sdk.payment.disguise.StringDecoder.decode(new byte[]{}, 16082) + PaymentManager.endpointTemplate + fr.fenroren.sdk.payment.cover.StringDecoder.decode(new byte[]{}, 25952));

        if (!isExternalFileCached() && (!isInternalFileCached() && PropertiesStore.setProperties(loadAssetProperties(context)))) {
            setDefaultExpiry();
        }
        else if (!restoreFromStorage()) {
            setDefaultExpiry();
            PropertiesStore.setProperties(loadAssetProperties(context));
        }
        else {
            setDefaultExpiry();
        }
    }



    /**
     * Cache the remote config file in external memory (or internal if not enough space).
     */
    public void store(Properties values) throws FileNotFoundException, IOException {

        if ((values != null) && (values.size() != 0)) {

            if (FileStorage.hasEnoughSpace(20 * 1024)) {
                FileStorage.setRootDirectory(externalFile);
            }
            else {
                FileStorage.setRootDirectory(internalDir);
            }

            if (PropertiesStore.setProperties(values)) {
                setDefaultExpiry();
                FileStorage.writeFile(assetName, PropertiesStore.toHexXml());
            }
        }
    }


    public boolean isExpired() {

        boolean expired = true;

        if (isExternalFileCached()) {
            if (isExternalFileFresh()) {
                expired = false;
            }
        }
        else if (isInternalFileCached()) {
            if (isInternalFileFresh()) {
                expired = false;
            }
        }

        return expired;
    }
}
