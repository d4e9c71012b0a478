package com.quadanix;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
