package com.evmelin.android.ecom.msd;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg_welcome1=0x7f020000;
        public static final int bg_welcome2=0x7f020001;
        public static final int bg_welcome3=0x7f020002;
        public static final int bg_welcome4=0x7f020003;
        public static final int black=0x7f020008;
        public static final int blue=0x7f02000e;
        public static final int darkgray=0x7f020005;
        public static final int gray=0x7f020006;
        public static final int logo=0x7f020004;
        public static final int lightgray=0x7f020007;
        public static final int lime=0x7f02000c;
        public static final int orange=0x7f02000d;
        public static final int pink=0x7f020011;
        public static final int pureblack=0x7f020009;
        public static final int purple=0x7f02000f;
        public static final int red=0x7f02000b;
        public static final int teal=0x7f020010;
        public static final int white=0x7f02000a;
    }
    public static final class id {
        public static final int layout_welcome=0x7f060001;
        public static final int layout_welcome_copyright=0x7f060002;
        public static final int webview=0x7f060000;
    }
    public static final class string {
        public static final int app_copyright=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int app_reserved=0x7f050002;
        public static final int msg_network_invalid=0x7f050003;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int welcome=0x7f030001;
    }
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
    }
}
