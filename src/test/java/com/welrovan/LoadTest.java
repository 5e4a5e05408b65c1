/*
 * Robolectric tests that drive the launcher's screens (Splash, Home, Select, Settings, Update)
 * into LoadActivity and check what LoadWork leaves behind: the "load" preference, files under the
 * game directory and Downloads, toasts, notifications and WorkManager states. setUp points
 * AppConfig at a local LauncherServer and boots Host before each test. tearDown opens the hold
 * latch, unbinds the downloader service and clears WorkManager's static instance, so each test
 * starts with a fresh worker and service. serve() runs a second HTTP server whose fail counter and
 * hold latch let a test force 500 replies or freeze every transfer half-way. home() and next()
 * walk the screen chain by idling Host until the next activity appears.
 */
package com.welrovan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import app.core.config.AppConfig;
import app.core.storage.PrefsStore;

import com.afollestad.materialdialogs.MaterialDialog;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.mordor.game.R;
import com.mordor.host.AppHost;
import com.mordor.host.Host;
import com.sun.net.httpserver.HttpServer;
import com.welrovan.activity.HomeActivity;
import com.welrovan.activity.InstallActivity;
import com.welrovan.activity.LoadActivity;
import com.welrovan.activity.PlayActivity;
import com.welrovan.activity.SelectActivity;
import com.welrovan.activity.SettingsActivity;
import com.welrovan.activity.SplashActivity;
import com.welrovan.activity.UpdateActivity;
import com.welrovan.work.LoadWork;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import launcherserver.LauncherServer;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZMethod;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** LoadActivity and LoadWork in every load mode, from the screens that start them. */
@RunWith(RobolectricTestRunner.class)
public class LoadTest {
    /**
     * Matches "bytes=from-" or "bytes=from-to"; group 2 is empty when the request runs to the end
     * of the body.
     */
    static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    Context app = RuntimeEnvironment.getApplication();
    /**
     * Where the tests expect the installed game files to land.
     */
    File game = new File(Environment.getExternalStorageDirectory(), "Android/data/com.mordor.game/files");
    /**
     * The app's Downloads folder, where archives and the launcher APK are saved; tests check which
     * of them are deleted after unpacking.
     */
    File downloads = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    /**
     * Number of upcoming requests that get a 500; every request decrements it, so it goes below
     * zero and its value tells how many requests arrived.
     */
    AtomicInteger fail = new AtomicInteger();
    /**
     * Every response with more than one byte waits on this latch after its first half; counting it
     * down once frees all current and later transfers.
     */
    CountDownLatch hold = new CountDownLatch(1);
    /**
     * Set only by serve(), so tearDown stops it only when a test started it.
     */
    HttpServer files;

    @Before
    public void setUp() {
        LauncherServer.start();
        // The config and the files that LoadWork fetches then come from the local LauncherServer.
        AppConfig.siteUrl = LauncherServer.baseUrl();
        // AppConfig fields are static, so each test resets the ones the flows read: not installed,
        // online, protection on.
        AppConfig.gameInstalled = false;
        AppConfig.offlineMode = 0;
        AppConfig.protectEnabled = true;
        Host.boot();
        // One JVM holds both of FileDownloader's processes: the new service took the client's
        // message receiver, which the client sets only once per JVM.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // 8 GB free on the whole external storage (game files and the Downloads folder).
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getParentFile(), 2_000_000, 2_000_000, 2_000_000);
    }

    /** Ends the process as Android would: the next test gets a fresh WorkManager and service. */
    @After
    public void tearDown() throws Exception {
        AppConfig.downloadDone = true;
        // Frees any server thread still parked mid-response in the handler.
        hold.countDown();
        FileDownloader.getImpl().unBindService();
        // Clearing WorkManagerImpl's static default instance by reflection makes the next
        // WorkManager.getInstance build a new one, which is what "ends the process" means here.
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The delegate is cleared as well, or getInstance would keep returning the old manager.
        WorkManagerImpl.setDelegate(null);
        if (files != null) {
            files.stop(0);
        }
    }

    /** The app's start, Splash to Home: sets FileDownloader up and takes the config's addresses. */
    static Activity home() {
        // Splash waits for a GPU name from onSurfaceCreated and for storage permission before it
        // moves on to Home.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onSurfaceCreated(AppHost.gpu("Adreno (TM) 640"), null);
        Host.grantStorage(splash);
        return next(splash);
    }

    /**
     * Polls Host.startNext for up to 30000 ms and fails the test if no screen was started; the
     * one-element array lets the lambda store the activity it found.
     */
    static Activity next(Activity from) {
        Activity[] next = {null};
        assertTrue(Host.idleUntil(() -> (next[0] = Host.startNext(from)) != null, 30000));
        return next[0];
    }

    /** The next screen the activity asked for, passing over permission requests; null if none. */
    static Intent started(Activity a) {
        Intent i;
        do {
            // Intents with no component are the permission requests; the loop drops them and
            // returns the first real screen, or null once the queue is empty.
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i;
    }

    static String text(Activity a, int id) {
        // String.valueOf turns a null text into "null" and does not throw.
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    int load() {
        // The load mode the tests compare: 1 lite cache, 2 full cache, 3 update, 4 reload extras,
        // 6 radio, 7 repair; it is back to 0 after a finished or cancelled load.
        return new PrefsStore().getInt(app, "load");
    }

    /** Serves body at /name: while fail is above 0 a request gets 500; a read stops half-way until hold opens. */
    String serve(String name, byte[] body) throws Exception {
        // Port 0 lets the system pick a free port, read back when the URL is built.
        files = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // A thread per request, so a request parked on hold does not block a retry or a second
        // range request.
        files.setExecutor(Executors.newCachedThreadPool());
        files.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // getAndDecrement tests the old value: with fail at 1 the first request gets 500 and
            // the second sees 0 and is served, leaving fail at -1.
            if (fail.getAndDecrement() > 0) {
                ex.sendResponseHeaders(500, -1);
                ex.close();
                return;
            }
            // With no Range header, String.valueOf gives "null", which never matches, so the whole
            // body is sent from byte 0 with status 200.
            Matcher m = RANGE.matcher(String.valueOf(range));
            int from = m.matches() ? Integer.parseInt(m.group(1)) : 0;
            // Example: a 100-byte body and "bytes=40-" give from 40, to 99 and half (40+99+1)/2 =
            // 70, so bytes 40 to 69 go out first, then 70 to 99 after hold opens.
            int to = m.matches() && !m.group(2).isEmpty() ? Integer.parseInt(m.group(2)) : body.length - 1;
            int half = (from + to + 1) / 2;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            // The length is the size of the requested slice, 60 in the example above.
            ex.sendResponseHeaders(m.matches() ? 206 : 200, to - from + 1);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body, from, half - from);
                out.flush();
                // A one-byte slice has half equal to from, so its first write sends nothing and
                // there is nothing to hold back.
                if (to > from) {
                    hold.await();
                }
                out.write(body, half, to + 1 - half);
            } catch (Exception e) {
                // the client stopped reading
            }
        });
        files.start();
        // The handler is bound to "/", so the name only sets the file name the downloader sees.
        return "http://localhost:" + files.getAddress().getPort() + "/" + name;
    }

    /** A 7z archive holding 3 MB of noise at SAMP/big.bin and a small SAMP/last.txt. */
    static byte[] archive() throws Exception {
        File a = File.createTempFile("load", ".7z");
        // 3 << 20 is 3,145,728 bytes, which the tests later compare with the unpacked file's
        // length.
        byte[] big = new byte[3 << 20];
        // A fixed seed gives the same bytes on every run.
        new Random(1).nextBytes(big);
        try (SevenZOutputFile out = new SevenZOutputFile(a)) {
            // COPY stores the entries as they are, so the archive carries the full 3 MB of noise.
            out.setContentCompression(SevenZMethod.COPY);
            // big.bin comes first and last.txt last; the reload test blocks the unpack on
            // last.txt, so it must be the final entry.
            for (String name : new String[] {"SAMP/big.bin", "SAMP/last.txt"}) {
                SevenZArchiveEntry e = new SevenZArchiveEntry();
                e.setName(name);
                out.putArchiveEntry(e);
                out.write(name.endsWith("bin") ? big : "last".getBytes());
                out.closeArchiveEntry();
            }
        }
        return Files.readAllBytes(a.toPath());
    }

    static byte[] served(String path) throws Exception {
        // The bytes LauncherServer serves for that path, used to check downloads byte for byte.
        return Files.readAllBytes(LauncherServer.filesDir().resolve(path));
    }

    @Test
    public void liteCacheFromHomeStart() {
        Activity home = home();
        // With gameInstalled false, Start goes to LoadActivity and not to the game.
        home.findViewById(R.id.startBt).performClick();
        Activity load = next(home);
        assertTrue(load instanceof LoadActivity);
        assertEquals(1, load());
        assertTrue(next(load) instanceof HomeActivity);
        assertTrue(AppConfig.gameInstalled);
        assertEquals("Загрузка успешно завершена!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(game, "texdb/gta3/gta3.dxt.toc").isFile());
        assertTrue(new File(game, "SAMP/settings.ini").isFile());
        // Both archives are deleted once unpacked; only the unpacked files stay.
        assertFalse(new File(downloads, "samp-cache-lite.7z").exists());
        assertFalse(new File(downloads, "samp-extras.7z").exists());
        assertEquals(0, load());
    }

    @Test
    public void fullCacheFromSelect() {
        home();
        Activity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        // Select opens with the full cache chosen, so Next starts mode 2.
        select.findViewById(R.id.next).performClick();
        Activity load = next(select);
        assertEquals(2, load());
        assertTrue(next(load) instanceof HomeActivity);
        assertTrue(AppConfig.gameInstalled);
        assertTrue(new File(game, "models/gta3.img").isFile());
        assertTrue(new File(game, "texdb/gta3/gta3.pvr.dat").isFile());
        // Both volumes came; the clean-up names samp-cache-full.7z, so they stay.
        assertTrue(new File(downloads, "samp-cache-full.7z.001").isFile());
        assertTrue(new File(downloads, "samp-cache-full.7z.002").isFile());
        assertFalse(new File(downloads, "samp-extras.7z").exists());
    }

    @Test
    public void updateInstallsLauncherAndRefusesCancel() throws Exception {
        home();
        Activity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        update.findViewById(R.id.install_bt).performClick();
        // Without storage permission the first click starts only a permission request, which
        // started() skips, so it returns null.
        assertNull(started(update));
        Host.grantStorage(update);
        update.findViewById(R.id.install_bt).performClick();
        Activity load = next(update);
        assertEquals(3, load());
        // In mode 3 pause only shows a toast; the screen does not finish and the update goes on to
        // InstallActivity.
        load.findViewById(R.id.pause).performClick();
        assertEquals("Невозможно отменить обновление игры! Действие принудительное!", ShadowToast.getTextOfLatestToast());
        assertFalse(load.isFinishing());
        Activity install = next(load);
        assertTrue(install instanceof InstallActivity);
        assertArrayEquals(served("launcher.apk"), Files.readAllBytes(new File(downloads, "launcher.apk").toPath()));
        assertTrue(new File(game, "data/update/changes.txt").isFile());
        assertFalse(new File(downloads, "new-extras.7z").exists());
        assertEquals(0, load());
        Intent installer = shadowOf(install).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The APK is handed to the installer through the app's file provider, with a read grant on
        // the URI.
        assertEquals("content://com.mordor.game.fileprovider/downloads/launcher.apk", installer.getData().toString());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void repairDownloadsMarkedFilesThenPlays() throws Exception {
        File samp = new File(game, "SAMP");
        samp.mkdirs();
        // samp.ide matches the served copy and gets an old timestamp; samp.img is ten zero bytes
        // and gtasatelem.txt is absent, so only the last two should be fetched.
        Files.write(new File(samp, "samp.ide").toPath(), served("protect/samp.ide"));
        new File(samp, "samp.ide").setLastModified(1_000_000_000L);
        Files.write(new File(samp, "samp.img").toPath(), new byte[10]);
        AppConfig.gameInstalled = true;
        Activity home = home();
        home.findViewById(R.id.startBt).performClick();
        Activity load = next(home);
        // With the game installed, Start runs the repair mode instead of a cache load.
        assertEquals(7, load());
        Activity check = next(load);
        assertEquals(1, check.getIntent().getIntExtra("game_start", 0));
        assertArrayEquals(served("protect/samp.img"), Files.readAllBytes(new File(samp, "samp.img").toPath()));
        assertArrayEquals(served("protect/gtasatelem.txt"), Files.readAllBytes(new File(samp, "gtasatelem.txt").toPath()));
        // The unchanged timestamp shows samp.ide was left alone and not downloaded again.
        assertEquals(1_000_000_000L, new File(samp, "samp.ide").lastModified());
        Intent[] play = {null};
        assertTrue(Host.idleUntil(() -> (play[0] = started(check)) != null, 20000));
        assertEquals(PlayActivity.class.getName(), play[0].getComponent().getClassName());
    }

    @Test
    public void selectChecksSpaceAndAsksBeforeLite() {
        File root = Environment.getExternalStorageDirectory().getParentFile();
        // ShadowStatFs uses 4096-byte blocks: 768,000 blocks × 4096 = 3,145,728,000 bytes, which
        // is 3000 MB in the dialog; 384,000 blocks later gives 1500 MB.
        ShadowStatFs.registerStats(root, 768_000, 768_000, 768_000);
        Activity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        View lite = select.findViewById(R.id.lite);
        View full = select.findViewById(R.id.full);
        assertEquals(R.drawable.yes_select_full, shadowOf(full.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.no_select_lite, shadowOf(lite.getBackground()).getCreatedFromResId());
        select.findViewById(R.id.next).performClick();
        // The full cache needs 5500 MB, more than the 3000 available, so no screen starts.
        assertEquals("Нужно 5500 МБ свободного места, доступно 3000 МБ.", spaceDialog());
        assertNull(started(select));
        // Choosing lite swaps the two buttons' backgrounds, so exactly one shows as selected.
        lite.performClick();
        assertEquals(R.drawable.no_select_full, shadowOf(full.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.yes_select_lite, shadowOf(lite.getBackground()).getCreatedFromResId());
        select.findViewById(R.id.next).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // The lite warning's cancel only closes the dialog; Next has to be pressed again and
        // confirmed before LoadActivity starts with installMode 1.
        warning.findViewById(R.id.cancel).performClick();
        assertFalse(warning.isShowing());
        assertNull(started(select));
        select.findViewById(R.id.next).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.next).performClick();
        assertEquals(LoadActivity.class.getName(), started(select).getComponent().getClassName());
        assertEquals(1, AppConfig.installMode);

        ShadowStatFs.registerStats(root, 384_000, 384_000, 384_000);
        select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        // Clicking full and then lite leaves lite chosen, which needs 2000 MB against 1500 free.
        select.findViewById(R.id.full).performClick();
        select.findViewById(R.id.lite).performClick();
        select.findViewById(R.id.next).performClick();
        assertEquals("Нужно 2000 МБ свободного места, доступно 1500 МБ.", spaceDialog());
        assertNull(started(select));
        // Back from Select leads to Home.
        select.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(HomeActivity.class.getName(), started(select).getComponent().getClassName());
    }

    static String spaceDialog() {
        // The space warning is a MaterialDialog; its content view holds the message.
        return String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText());
    }

    @Test
    public void reloadFilesShowsProgressAndUnpack() throws Exception {
        Activity home = home();
        AppConfig.extrasUrl = serve("samp-extras.7z", archive());
        // The unpack stops at SAMP/last.txt, a pipe, until the test reads it.
        File last = new File(game, "SAMP/last.txt");
        last.getParentFile().mkdirs();
        // mkfifo needs the host system's command; writing to a pipe blocks until a reader opens
        // it, which happens when the test reads last.txt further down.
        assertEquals(0, new ProcessBuilder("mkfifo", last.getPath()).start().waitFor());
        // imageView23 on Home opens SettingsActivity.
        home.findViewById(R.id.imageView23).performClick();
        SettingsActivity settings = (SettingsActivity) next(home);
        settings.binding.clearFileLoad.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.next).performClick();
        Activity load = next(settings);
        assertEquals(4, load());
        ShadowNotificationManager notes = shadowOf(app.getSystemService(NotificationManager.class));
        RoundCornerProgressBar bar = load.findViewById(R.id.progress);
        // Waits until notification 1002 exists, the bar has moved and the percent text equals the
        // notification's progress, all while hold keeps the download at its half.
        assertTrue(Host.idleUntil(() -> notes.getNotification(1002) != null && bar.getProgress() > 0
                && text(load, R.id.perc).equals(notes.getNotification(1002).extras.getInt(Notification.EXTRA_PROGRESS) + "%"), 20000));
        assertEquals((int) bar.getProgress() + "%", text(load, R.id.perc));
        assertTrue(text(load, R.id.mb), text(load, R.id.mb).matches("[\\d.,]+ [KM]?B из 3 MB"));
        assertEquals("Скачивание доп.файлов ", text(load, R.id.status));
        assertEquals("Скачивание доп.файлов ", notes.getNotification(1002).extras.getString(Notification.EXTRA_TITLE));
        // The hint starts as text_load_1 and must change to text_load_2 within 12 seconds while
        // the download is still held.
        assertEquals(load.getString(R.string.text_load_1), text(load, R.id.samtext));
        assertTrue(Host.idleUntil(() -> text(load, R.id.samtext).equals(load.getString(R.string.text_load_2)), 12000));

        // Lets the download finish so the unpack can begin.
        hold.countDown();
        assertTrue(Host.idleUntil(() -> text(load, R.id.status).equals("Распаковка доп.файлов "), 20000));
        // While unpacking, the bar is hidden and the percent and size texts are empty.
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals("", text(load, R.id.perc) + text(load, R.id.mb));
        // Reading the pipe lets the unpack write last.txt and finish.
        assertEquals("last", new String(Files.readAllBytes(last.toPath())));
        assertTrue(next(load) instanceof HomeActivity);
        assertEquals(3 << 20, new File(game, "SAMP/big.bin").length());
        assertFalse(new File(downloads, "samp-extras.7z").exists());
        // The progress notification is removed when the load ends.
        assertEquals(0, notes.size());
        assertEquals(0, load());
    }

    @Test
    public void cancelStopsRadioLoadAndAnErrorRetries() throws Exception {
        Activity home = home();
        // The same URL is kept to ask FileDownloader for this task's status after the cancel.
        String url = AppConfig.radioUrl = serve("radio.7z", archive());
        home.findViewById(R.id.imageView23).performClick();
        SettingsActivity settings = (SettingsActivity) next(home);
        settings.binding.installRadio.performClick();
        Activity load = next(settings);
        assertEquals(6, load());
        // Progress above zero shows the download began; hold keeps it from finishing before pause
        // is pressed.
        assertTrue(Host.idleUntil(() -> ((RoundCornerProgressBar) load.findViewById(R.id.progress)).getProgress() > 0, 20000));
        load.findViewById(R.id.pause).performClick();
        assertEquals("Загрузка отменена!", ShadowToast.getTextOfLatestToast());
        home = next(load);
        assertTrue(home instanceof HomeActivity);
        assertEquals(0, load());
        String radio = new File(downloads, "radio.7z").getPath();
        // A cancel leaves the download paused, downloadDone set and the work's only state
        // CANCELLED, with no file at the target path.
        assertTrue(Host.idleUntil(() -> FileDownloader.getImpl().getStatus(url, radio) == FileDownloadStatus.paused
                && AppConfig.downloadDone && states().equals(EnumSet.of(WorkInfo.State.CANCELLED)), 20000));
        assertFalse(new File(radio).exists());

        // Again, and the first request fails: the same file is asked for again, then unpacked.
        fail.set(1);
        hold.countDown();
        home.findViewById(R.id.imageView23).performClick();
        settings = (SettingsActivity) next(home);
        settings.binding.installRadio.performClick();
        // The inner next is the new LoadActivity, the outer one the Home it returns to after
        // unpacking.
        assertTrue(next(next(settings)) instanceof HomeActivity);
        // Below zero means a request came after the failed one.
        assertTrue(fail.get() < 0);
        assertEquals(3 << 20, new File(game, "SAMP/big.bin").length());
        assertTrue(Host.idleUntil(() -> states().equals(EnumSet.of(WorkInfo.State.SUCCEEDED)), 5000));
    }

    @Test
    public void failedDownloadOrUnpackStopsTheLoadAndSaysSo() throws Exception {
        Activity home = home();
        // The body downloads fine but is not a 7z archive; it is used once the 500 replies stop.
        AppConfig.extrasUrl = serve("samp-extras.7z", "not a 7z archive".getBytes());
        hold.countDown();
        // More failures than the retries can use, so every request in this part gets a 500.
        fail.set(100);
        home.findViewById(R.id.imageView23).performClick();
        SettingsActivity settings = (SettingsActivity) next(home);
        settings.binding.clearFileLoad.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.next).performClick();
        Activity load = next(settings);
        // The first try and three more, then the error on the screen and in the notification.
        assertTrue(Host.idleUntil(() -> text(load, R.id.status).startsWith("ERROR DOWNLOAD: "), 20000));
        // The extra second gives any further retry time to arrive, so the count below is final.
        Host.idle(1000);
        // 100 minus 96 means exactly four requests were made.
        assertEquals(96, fail.get());
        ShadowNotificationManager notes = shadowOf(app.getSystemService(NotificationManager.class));
        Notification note = notes.getNotification(1002);
        assertEquals(text(load, R.id.status), note.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification opens LoadActivity again.
        assertEquals(LoadActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

        // Created again (a rotation): the screen follows the same work, no second load starts.
        Activity again = Host.start(load.getIntent());
        assertTrue(Host.idleUntil(() -> text(again, R.id.status).equals(text(load, R.id.status)), 10000));
        // get() blocks until the query ends; a single work tagged with LoadWork's class name means
        // the second screen started none of its own.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(LoadWork.class.getName()).get().size());
        // Pause on the error screen returns to Home, from where the load is started again.
        again.findViewById(R.id.pause).performClick();
        home = next(again);

        // The file comes, but it is no archive: the unpack error is shown and nothing is installed.
        fail.set(0);
        home.findViewById(R.id.imageView23).performClick();
        settings = (SettingsActivity) next(home);
        settings.binding.clearFileLoad.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.next).performClick();
        Activity broken = next(settings);
        assertTrue(Host.idleUntil(() -> text(broken, R.id.status).equals("ERROR UNPACK: samp-extras.7z"), 20000));
        Host.idle(1000);
        // After an unpack error no next screen starts, and the load mode stays 4.
        assertNull(started(broken));
        assertEquals(4, load());
    }

    Set<WorkInfo.State> states() {
        // Collects the states of all work tagged with LoadWork's class name; an EnumSet drops
        // duplicates, so the tests compare sets, not counts.
        Set<WorkInfo.State> states = EnumSet.noneOf(WorkInfo.State.class);
        try {
            WorkManager.getInstance(app).getWorkInfosByTag(LoadWork.class.getName()).get().forEach(w -> states.add(w.getState()));
            return states;
        } catch (Exception e) {
            // The checked exceptions of Future.get are wrapped so states() can be called inside
            // idleUntil lambdas.
            throw new IllegalStateException(e);
        }
    }
}
