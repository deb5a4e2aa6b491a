package com.garsazo.ads;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
