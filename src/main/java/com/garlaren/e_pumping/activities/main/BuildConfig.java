package com.garlaren.e_pumping.activities.main;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
