package com.evmelin.android.ecom.msd;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
