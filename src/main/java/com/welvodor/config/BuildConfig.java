package com.welvodor.config;

public final class BuildConfig {
    /**
     * Build-time game configuration in properties format; its keys win over the asset file. Empty,
     * so that config/game_config.properties is in charge. Assigned in a static block rather than
     * as a constant, so that readers take its value at run time instead of inlining it.
     */
    public static final String GAME_CONFIG;

    static {
        GAME_CONFIG = "";
    }
}
