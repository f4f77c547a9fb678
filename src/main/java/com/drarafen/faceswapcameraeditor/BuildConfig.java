package com.drarafen.faceswapcameraeditor;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
