package app.core.config;

import android.os.Environment;

/**
 * Process-wide launcher state shared by the screens, the load work and the adapters.
 */
public class AppConfig {
    /** Site and API base; points at the launcher server stand-in on this machine. */
    public static String siteUrl = "http://localhost:8080/";
    /**
     * The same package name appears literally in configPath, so a change must be made in both.
     */
    public static String gamePackage = "com.mordor.game";
    /** The game's settings.ini. */
    public static String configPath = Environment.getExternalStorageDirectory() + "/Android/data/com.mordor.game/files/SAMP/settings.ini";

    /** Preference keys of the two links saved from the config. */
    public static String donateUrl = "donate_url";
    public static String vkUrl = "vk_url";
    public static String reportUrl;

    /** Load mode: 1 lite, 2 full, 3 update, 4 extras, 5 launcher, 6 radio, 7 repair. */
    public static int installMode;
    /**
     * Both flags are volatile so that writes from a load thread are seen on the main thread
     * without locking. The other fields have no such guarantee.
     */
    public static volatile boolean isLoading;
    public static volatile boolean downloadDone;

    public static String cacheLiteUrl;
    public static String cacheFull1Url;
    public static String cacheFull2Url;
    public static String extrasUrl;
    public static String radioUrl;
    public static String launcherUrl;
    public static String updateUrl;
    public static String urlCheckFile;
    public static int versionLauncher = 0;

    public static String gpuInfo;
    public static boolean rooted;
    public static boolean storageGranted;
    /** 1 when the config fetch failed and the launcher runs offline. */
    public static int offlineMode;
    /** Game version from pref "versions": 1 or 2. */
    public static int versionChoice;
    public static boolean gameInstalled;
    public static String uuid;
    public static int serverId;

    public static String nameOne;
    public static String nameTwo;
    public static String nameThree;

    public static boolean protectEnabled = true;
    public static String[] protectNames;
    public static Integer[] protectSizes;
    public static String[] protectPaths;
    public static String[] protectUrls;
    public static boolean[] protectNeeded;

    public static String[] onlineTags;
    public static Integer[] onlineMins;
    public static Integer[] onlineMaxes;
    public static int roleplayOnline;
    public static int roleplayCapacity;
    public static int funOnline;
    public static int funCapacity;
    public static int totalOnline;
    public static int totalCapacity;

    public static int helpSection;
    public static int helpItem;
}
