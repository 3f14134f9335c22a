package calvovel.statune;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
