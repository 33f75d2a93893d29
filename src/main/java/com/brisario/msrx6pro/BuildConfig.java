package com.brisario.msrx6pro;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
