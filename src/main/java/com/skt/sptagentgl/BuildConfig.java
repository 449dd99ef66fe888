package com.skt.sptagentgl;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
