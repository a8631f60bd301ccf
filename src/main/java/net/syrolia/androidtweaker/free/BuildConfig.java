package net.syrolia.androidtweaker.free;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
