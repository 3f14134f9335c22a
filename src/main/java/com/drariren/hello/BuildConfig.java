package com.drariren.hello;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
