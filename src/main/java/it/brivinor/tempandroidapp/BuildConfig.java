package it.brivinor.tempandroidapp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
