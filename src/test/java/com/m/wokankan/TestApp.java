package com.m.wokankan;

/** Robolectric's application for the tests: Fresco's SoLoader needs a native library folder, which Robolectric leaves unset. */
public class TestApp extends App {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        super.onCreate();
    }
}
