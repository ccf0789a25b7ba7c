package com.dalrito.vtanuoirong2017;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
