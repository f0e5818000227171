package com.zenlemex.android.carloancalculatorjxlite;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
