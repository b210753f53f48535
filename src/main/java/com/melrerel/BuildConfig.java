package com.melrerel;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
