package be.evnetia.jupiter;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
