package com.cyletra.GANZ;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
