/*
 * Lists the billing channels and links each one by class name to its client implementation. A
 * client is built from that name by reflection, and getChannel maps a live client back to its
 * constant by comparing canonical class names. Each constant fills the protected fields in its own
 * initializer block. valueOf(int) turns a stored ordinal back into a constant.
 */
package com.garsazo.billingmanager;

import android.content.Context;
import android.os.Handler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public enum AMABillingChannel {


    /**
     * Leaves every field null, so getChannel never matches it.
     */
    CHANNEL_NONE {

    },

    CHANNEL_GOOGLE {

        {
            this.channelClassName = "com.garsazo.billing.google.GoogleClient";
            this.channelConfigMethod = null;
            this.channelName = "Google Checkout";
        }
    },

    CHANNEL_WILDTANGENT {

        {
            this.channelClassName = "com.garsazo.billing.wildtangent.WildTangentClient";
            this.channelConfigMethod = null;
            this.channelName = "WildTangent";
        }
    },

    CHANNEL_AMAZON {

        {
            this.channelClassName = "com.garsazo.billing.amazon.AmazonClient";
            this.channelConfigMethod = null;
            this.channelName = "Amazon";
        }
    },

    CHANNEL_ORANGE {

        {
            this.channelClassName = "com.garsazo.billing.orange.OrangeClient";
            this.channelConfigMethod = null;
            this.channelName = "Orange";
        }
    },

    CHANNEL_SAMSUNG {

        {
            this.channelClassName = "com.garsazo.billing.samsung.SamsungClient";
            this.channelConfigMethod = null;
            this.channelName = "Samsung";
        }
    },

    /**
     * Returned by getChannel when no class name matches.
     */
    CHANNEL_UNKNOWN {

        {
            this.channelClassName = "unknown";
            this.channelConfigMethod = null;
            this.channelName = "Unknown";
        }
    };

    /**
     * Ordinals follow declaration order, so 0 gives CHANNEL_NONE and 2 gives CHANNEL_WILDTANGENT.
     * Out-of-range values such as -1 or 7 fall back to CHANNEL_NONE. Reordering the constants
     * changes what stored ints mean.
     */
    public static AMABillingChannel valueOf(int ordinal) {
        AMABillingChannel[] values = AMABillingChannel.values();
        if (ordinal >= 0 && ordinal <= values.length - 1) {
            return values[ordinal];
        } else {
            return AMABillingChannel.CHANNEL_NONE;
        }
    }

    protected String channelClassName = null;
    protected String channelConfigMethod = null;
    protected String channelName = null;

    protected String getBillingClientClassName() {
        return this.channelClassName;
    }

    protected Class<?> getBillingClientClass() throws ClassNotFoundException {
        return Class.forName(this.channelClassName);
    }

    /**
     * Calls the first declared constructor with (context, handler). A reflection failure is logged
     * and null is returned, so callers must check for null. For example, WildTangentClient takes
     * an Activity, so passing a plain Context makes newInstance throw IllegalArgumentException and
     * yields null.
     */
    protected AMABillingClient createBillingClientInstance(Context context, Handler handler) {

        AMABillingClient client = null;

        try {
            Class<?> clientClass = this.getBillingClientClass();
            if (clientClass != null) {
                Constructor<?>[] c = clientClass.getDeclaredConstructors();

                client = (AMABillingClient) c[0]
                        .newInstance(new Object[] { context, handler });

            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return client;
    }

    /**
     * When the name is set, looks up a public no-argument method with that name on the client
     * class.
     */
    protected Method getBillingClientConfigMethod() throws SecurityException, NoSuchMethodException,
            ClassNotFoundException, NullPointerException {

        if (this.channelConfigMethod == null) {
            throw new NullPointerException("No configuration method with name " + this.channelConfigMethod);
        }

        return this.getBillingClientClass().getMethod(this.channelConfigMethod);
    }

    /**
     * Scans in declaration order and stops at the first match. A subclass, or a class with no
     * canonical name, matches no constant and gives CHANNEL_UNKNOWN.
     */
    public static AMABillingChannel getChannel(AMABillingClient client) {
        AMABillingChannel channel = AMABillingChannel.CHANNEL_UNKNOWN;
        String clientClassName = client.getClass().getCanonicalName();
        AMABillingChannel[] channels = AMABillingChannel.values();

        for (AMABillingChannel c : channels) {
            if (c.channelClassName != null && c.channelClassName.equals(clientClassName)) {
                channel = c;
                break;
            }
        }

        return channel;
    }

    public static String getChannelName(AMABillingClient client) {
        return AMABillingChannel.getChannel(client).channelName;
    }
}
