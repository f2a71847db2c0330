package iec.livewallpaper.redshelter.hd.google.iab;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
