package com.galdalor;

public final class R {
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class style {
        public static final int com_galdalor_AppTheme=0x7f080000;
    }
}
