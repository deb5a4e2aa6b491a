package com.welvodor.hog3dfreebeta;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
