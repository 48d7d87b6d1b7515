package de.quavirel.react_native_background_updater;

public final class R {
    private R() {}
}
