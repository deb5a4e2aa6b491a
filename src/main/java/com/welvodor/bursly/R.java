package com.welvodor.bursly;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class id {
        public static final int addButton=0x7f05001c;
        public static final int bannerview=0x7f050019;
        public static final int currencyText=0x7f05001a;
        public static final int refreshButton=0x7f05001e;
        public static final int subtractButton=0x7f05001d;
        public static final int wallButton=0x7f05001b;
    }
    public static final class layout {
        public static final int main=0x7f03000e;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
