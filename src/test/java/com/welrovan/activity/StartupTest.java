/*
 * Runs SplashActivity from start to finish against a local launcher server. Each run supplies a
 * GPU name through onSurfaceCreated, grants storage, waits for the config fetch, then reads which
 * screen was launched. The helper that sets the served launcher version must be called, or the
 * server stopped, before start, because the splash fetches from AppConfig.siteUrl. The tests check
 * what startup leaves behind: prefs, AppConfig fields, files in the game folder and the nicknames
 * file.
 */
package com.welrovan.activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mordor.host.AppHost;
import com.mordor.host.Host;

import app.core.config.AppConfig;
import app.core.storage.PrefsStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import launcherserver.LauncherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Startup: SplashActivity from the GPU name to the next screen. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Startup deletes these files when no versions pref exists yet, and leaves them on later
     * starts.
     */
    private static final String[] STALE = {"files/CINFO.BIN", "files/GTASAMP10.b", "files/gta_sa.set", "files/gtasatelem.set"};
    /**
     * Cache files under files/ that are deleted when the config announces a newer launcher.
     */
    private static final String[] CACHED = {"CINFO.BIN", "gta_sa.set", "GTASAMP10.b", "gtasatelem.set", "models/MINFO.BIN"};

    private final Context app = RuntimeEnvironment.getApplication();
    private final PrefsStore prefs = new PrefsStore();

    /** The launcher server stand-in, serving version_launcher = version. */
    private static String server(String version) {
        // The served version is read from the launcher.version property, which defaults to 13. A
        // different version needs a restart, while the same version reuses the server that is
        // already running.
        if (!version.equals(System.getProperty("launcher.version", "13"))) {
            LauncherServer.stop();
            System.setProperty("launcher.version", version);
        }
        LauncherServer.start();
        // The base URL is both stored and returned, so tests can build the expected links from it.
        return AppConfig.siteUrl = LauncherServer.baseUrl();
    }

    private static File game(String path) {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.mordor.game/" + path);
    }

    private static void touch(File file) throws IOException {
        file.getParentFile().mkdirs();
        // The content is the single character x. Only the file's existence matters, except for
        // nicknames, where x shows the file was not rewritten.
        Files.write(file.toPath(), "x".getBytes(UTF_8));
    }

    private File nicknames() {
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "nickname.ini");
    }

    /** Starts SplashActivity on the given GPU, grants storage and returns the screen it opens. */
    private String start(String gpu) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The GPU string takes the renderer name's place, and the config argument is null.
        splash.onSurfaceCreated(AppHost.gpu(gpu), null);
        Host.grantStorage(splash);
        // A one-element array lets the lambda hand the matching intent back out. Polling continues
        // for up to 20000 until an intent with a component appears.
        Intent[] next = {null};
        // The permission request is a started intent too, without a component.
        assertTrue(Host.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null
                && next[0].getComponent() != null, 20000));
        // The package prefix is stripped, leaving only the bare class name, for example
        // HomeActivity.
        return next[0].getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void firstStartFetchesConfigAndOpensHome() throws IOException {
        String base = server("13");
        for (String name : STALE) {
            touch(game(name));
        }

        assertEquals("HomeActivity", start("Adreno (TM) 640"));

        assertEquals(base + "links/donate", prefs.getString(app, "donate_url"));
        assertEquals(base + "links/vk", prefs.getString(app, "vk_url"));
        assertEquals(base + "files/samp-cache-lite-adreno.7z", AppConfig.cacheLiteUrl);
        assertEquals(base + "files/launcher.apk", AppConfig.launcherUrl);
        assertEquals(base + "links/vk_technical", AppConfig.reportUrl);
        assertEquals(13, AppConfig.versionLauncher);
        for (String name : STALE) {
            assertFalse(name, game(name).exists());
        }
        // A first start stores versions as 1 and writes three default Name_Surname entries.
        assertEquals(1, prefs.getInt(app, "versions"));
        assertEquals(1, AppConfig.versionChoice);
        assertEquals("[nickname]\nname_one = Name_Surname\nname_two = Name_Surname\nname_three = Name_Surname",
                new String(Files.readAllBytes(nicknames().toPath()), UTF_8));
    }

    @Test
    public void gpuPicksTheLiteCache() throws IOException {
        // Both NVIDIA and unknown renderers fall back to the adreno cache, but only the unknown
        // llvmpipe name shows a toast. The loop therefore expects no toasts for the four known
        // names.
        String lite = server("13") + "files/samp-cache-lite-";
        String[][] cases = {{"Adreno (TM) 640", "adreno"}, {"NVIDIA Tegra 3", "adreno"},
                {"Mali-G76 MC4", "mali"}, {"PowerVR Rogue GE8320", "powervr"}};
        for (String[] c : cases) {
            AppConfig.cacheLiteUrl = null;
            start(c[0]);
            assertEquals(c[0], lite + c[1] + ".7z", AppConfig.cacheLiteUrl);
        }
        assertEquals(0, ShadowToast.shownToastCount());

        start("llvmpipe (LLVM 15.0.7)");
        assertEquals(lite + "adreno.7z", AppConfig.cacheLiteUrl);
        assertEquals("Ошибка считывания видеочипа устройства(Качаю дефолт кэш)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterStartsRouteByLoadAndVersion() throws IOException {
        server("13");
        // A versions pref of 2 marks this as a later start, so the stale files and the existing
        // nickname file are left untouched.
        prefs.putInt(app, "versions", 2);
        for (String name : STALE) {
            touch(game(name));
        }
        touch(nicknames());
        // The index is the load pref. Values 1, 2, 4 and 6 open LoadActivity with installMode set
        // to that same value. Values 0, 3 and 7 open HomeActivity with installMode 0. Value 5 is
        // skipped.
        String[] routes = {"HomeActivity", "LoadActivity", "LoadActivity", "HomeActivity", "LoadActivity", null,
                "LoadActivity", "HomeActivity"};
        for (int load = 0; load < routes.length; load++) {
            if (routes[load] == null) {
                continue;
            }
            prefs.putInt(app, "load", load);
            AppConfig.installMode = 0;
            assertEquals("load " + load, routes[load], start("Mali-G76"));
            assertEquals("load " + load, routes[load].equals("LoadActivity") ? load : 0, AppConfig.installMode);
        }
        assertEquals(2, AppConfig.versionChoice);
        for (String name : STALE) {
            assertTrue(name, game(name).exists());
        }
        assertEquals("x", new String(Files.readAllBytes(nicknames().toPath()), UTF_8));

        // A newer launcher in the config clears the cached game files and opens the update screen.
        server("14");
        for (String name : CACHED) {
            touch(game("files/" + name));
        }
        for (int load : new int[] {0, 3, 7}) {
            prefs.putInt(app, "load", load);
            assertEquals("UpdateActivity", start("Mali-G76"));
        }
        for (String name : CACHED) {
            assertFalse(name, game("files/" + name).exists());
        }
    }

    @Test
    public void failuresStillGoOnOrBlock() throws IOException {
        // The config fetch fails: connection toast, offline mode, still the next screen.
        LauncherServer.stop();
        // With the server stopped, the fetch to this port fails. Startup still opens HomeActivity,
        // sets offlineMode to 1 and writes the nicknames file.
        AppConfig.siteUrl = "http://localhost:" + Integer.getInteger("launcher.http.port", 8080) + "/";
        AppConfig.offlineMode = 0;
        AppConfig.versionLauncher = 0;
        assertEquals("HomeActivity", start("Adreno (TM) 640"));
        assertEquals(1, AppConfig.offlineMode);
        assertEquals("Ошибка соединения с хостом. Активирую данные последней сессии.", ShadowToast.getTextOfLatestToast());
        assertTrue(nicknames().exists());

        // Storage denied: the no_storage dialog, which cannot be left, and nothing further.
        AppConfig.storageGranted = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onSurfaceCreated(AppHost.gpu("Adreno (TM) 640"), null);
        // Request code 200 with a denied result, together with storageGranted false, makes the
        // splash show storageDialog and go no further.
        splash.onRequestPermissionsResult(200, new String[] {WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        Host.idle(1000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertSame(splash.storageDialog, dialog);
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        TextView text = (TextView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("Нет доступа к памяти устройства."));
        // Drains every started intent. Only intents without a component, such as the permission
        // request, may appear among them.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
    }
}
