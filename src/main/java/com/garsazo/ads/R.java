package com.garsazo.ads;

public final class R {
    public static final class attr {
    }
    public static final class string {
        public static int ama_ads_customgmg_btn_skip=0x7f020001;
        public static int app_name=0x7f020000;
    }
}
