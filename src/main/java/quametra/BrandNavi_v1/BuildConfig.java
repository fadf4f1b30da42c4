package quametra.BrandNavi_v1;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
