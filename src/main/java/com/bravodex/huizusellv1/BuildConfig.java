package com.bravodex.huizusellv1;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
