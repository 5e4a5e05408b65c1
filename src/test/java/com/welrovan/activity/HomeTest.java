package com.welrovan.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mordor.game.R;
import com.mordor.host.Host;
import com.sun.net.httpserver.HttpServer;

import app.core.config.AppConfig;
import app.core.storage.IniFile;
import app.core.storage.PrefsStore;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import launcherserver.LauncherServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Home: name, version, online counts, links, nickname dialog and the Start button. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Files the file check deletes along with a wrong one; the test creates them and expects them
     * gone.
     */
    private static final String[] DERIVED = {"CINFO.BIN", "gta_sa.set", "GTASAMP10.b", "gtasatelem.set", "models/MINFO.BIN"};
    /**
     * Request path to body; the server thread reads it while the test writes.
     */
    private static final Map<String, String> served = new ConcurrentHashMap<>();
    private static HttpServer server;

    private final Context app = RuntimeEnvironment.getApplication();
    private final PrefsStore prefs = new PrefsStore();

    /** The test's own server: the bodies in {@link #served}, else an empty list. */
    private static String serve() throws IOException {
        // Started on first use and kept for all later tests in the JVM.
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/", ex -> {
                // An unknown path gets an empty JSON list.
                byte[] body = served.getOrDefault(ex.getRequestURI().getPath(), "[]").getBytes(UTF_8);
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            server.start();
        }
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @Before
    public void online() throws IOException {
        AppConfig.siteUrl = serve();
        AppConfig.versionChoice = 1;
        AppConfig.gameInstalled = true;
        AppConfig.offlineMode = 0;
        AppConfig.protectEnabled = true;
    }

    private static File game(String path) {
        // The path is relative to the app's data folder and may leave it with "..".
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.mordor.game/" + path);
    }

    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(UTF_8));
        return file;
    }

    private File nicknames() {
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "nickname.ini");
    }

    private static String ini(File file, String section, String key) throws IOException {
        return new IniFile(file).getString(section, key);
    }

    private Activity home() {
        return Host.start(new Intent(app, HomeActivity.class));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String[] picks(AlertDialog dialog) {
        return new String[] {((TextView) dialog.findViewById(R.id.bt1)).getText().toString(),
                ((TextView) dialog.findViewById(R.id.bt2)).getText().toString(),
                ((TextView) dialog.findViewById(R.id.bt3)).getText().toString()};
    }

    /** The screen the activity opens within timeoutMs; started intents without a component (the permission request) are passed over. */
    private static String screen(Activity activity, long timeoutMs) {
        String[] name = {null};
        Host.idleUntil(() -> {
            // Drains started intents, skipping those with no component, until a screen is found or
            // none is left.
            for (Intent next; name[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                // Keeps only the class name, without its package.
                name[0] = next.getComponent() == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
            }
            return name[0] != null;
        }, timeoutMs);
        return name[0];
    }

    @Test
    public void homeShowsPlayerAndStartsInstalledGame() throws IOException {
        LauncherServer.start();
        AppConfig.siteUrl = LauncherServer.baseUrl();
        // Choice 2 shows version 2.00; the default of 1 shows 1.08.
        AppConfig.versionChoice = 2;
        write(game("files/SAMP/settings.ini"), "[client]\nname = Frodo_Baggins\n");
        // Files matching the launcher server's copies, so the file check passes and Start goes
        // straight to play.
        for (String name : new String[] {"samp.ide", "samp.img", "gtasatelem.txt"}) {
            Files.copy(LauncherServer.filesDir().resolve("protect/" + name), game("files/SAMP/" + name).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }

        Activity home = home();
        assertEquals("Frodo_Baggins", text(home, R.id.textView27));
        assertEquals("MORDOR 2.00", text(home, R.id.textView2));
        // The total is the sum of both servers: 22 + 5 / 150 + 30.
        assertTrue(Host.idleUntil(() -> text(home, R.id.all_online_text).equals("27 / 180"), 20000));
        assertEquals("Онлайн: 22 / 150", text(home, R.id.roleplay_players));
        assertEquals("Онлайн: 5 / 30", text(home, R.id.fun_players));

        home.findViewById(R.id.startBt).performClick();
        assertEquals("PlayActivity", screen(home, 20000));
    }

    @Test
    public void linksScreensAndFirstLaunchPrompt() {
        prefs.putString(app, "donate_url", "https://donate.test/");
        prefs.putString(app, "vk_url", "https://vk.test/");
        Activity home = home();
        assertEquals("MORDOR 1.08", text(home, R.id.textView2));
        assertEquals("Name_Surname", text(home, R.id.textView27));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(prompt.findViewById(R.id.cancel));
        // The first launch makes a UUID, stores it and sets it in AppConfig.
        String uuid = prefs.getString(app, "UUID");
        assertNotNull(uuid);
        assertEquals(uuid, AppConfig.uuid);

        home.findViewById(R.id.imageView22).performClick();
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://donate.test/", link.getDataString());
        home.findViewById(R.id.imageView21).performClick();
        assertEquals("https://vk.test/", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.imageView23).performClick();
        assertEquals("SettingsActivity", screen(home, 0));
        home.findViewById(R.id.imageView24).performClick();
        assertEquals("HelpActivity", screen(home, 0));

        // A later launch keeps the UUID and shows no prompt.
        home();
        // The same latest dialog means no prompt was shown.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(uuid, prefs.getString(app, "UUID"));
    }

    @Test
    public void onlineCountsFromCacheThenServer() {
        // Cached counts: the total 6 / 60 includes the event entry, which has no line of its own.
        prefs.putString(app, "LOCAL_URL_ONLINE_API", "[{\"tag\":\"roleplay\",\"min\":1,\"max\":10},"
                + "{\"tag\":\"fun\",\"min\":2,\"max\":20},{\"tag\":\"event\",\"min\":3,\"max\":30}]");
        // Counts with the same tag add up: roleplay 10 + 5 / 50 + 50, fun 4 + 6 / 30 + 30, and the
        // total with event's 1 / 20 is 26 / 180.
        served.put("/launcher/monitoring/", "[{\"tag\":\"roleplay\",\"min\":10,\"max\":50},{\"tag\":\"fun\",\"min\":4,\"max\":30},"
                + "{\"tag\":\"roleplay\",\"min\":5,\"max\":50},{\"tag\":\"fun\",\"min\":6,\"max\":30},"
                + "{\"tag\":\"event\",\"min\":1,\"max\":20}]");

        Activity home = home();
        assertEquals("Онлайн: 1 / 10", text(home, R.id.roleplay_players));
        assertEquals("Онлайн: 2 / 20", text(home, R.id.fun_players));
        assertEquals("6 / 60", text(home, R.id.all_online_text));

        assertTrue(Host.idleUntil(() -> text(home, R.id.all_online_text).equals("26 / 180"), 20000));
        assertEquals("Онлайн: 15 / 100", text(home, R.id.roleplay_players));
        assertEquals("Онлайн: 10 / 60", text(home, R.id.fun_players));
        // The server's answer replaces the cache.
        assertTrue(prefs.getString(app, "LOCAL_URL_ONLINE_API").contains("\"min\":10"));
    }

    @Test
    public void nicknameDialogPicksAndShiftsHistory() throws IOException {
        // No name in settings.ini; Home writes the default Name_Surname there.
        File settings = write(game("files/SAMP/settings.ini"), "[client]\nfps = 60\n");
        write(nicknames(), "[nickname]\nname_one = A\nname_two = B\nname_three = C\n");
        AppConfig.gameInstalled = false;
        Activity home = home();
        TextView name = home.findViewById(R.id.textView27);
        assertEquals("Name_Surname", name.getText().toString());
        assertEquals("Name_Surname", ini(settings, "client", "name"));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();

        home.findViewById(R.id.edit_nick).performClick();
        // With no game installed only a toast shows and no dialog opens.
        assertEquals("Для изменения ника, установите игру", ShadowToast.getTextOfLatestToast());
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

        AppConfig.gameInstalled = true;
        home.findViewById(R.id.edit_nick).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(prompt, dialog);
        EditText typed = dialog.findViewById(R.id.edit_nick);
        assertEquals("Name_Surname", typed.getText().toString());
        assertArrayEquals(new String[] {"A", "B", "C"}, picks(dialog));

        // A pick writes the name to settings.ini, the screen and the field, but leaves the history
        // as it is.
        dialog.findViewById(R.id.bt2).performClick();
        assertEquals("B", ini(settings, "client", "name"));
        assertEquals("B", name.getText().toString());
        assertEquals("B", typed.getText().toString());

        // Saving puts D first and shifts the rest down, so C falls out.
        typed.setText("D");
        dialog.findViewById(R.id.edit_nick_bt).performClick();
        IniFile history = new IniFile(nicknames());
        assertArrayEquals(new String[] {"D", "A", "B"}, new String[] {history.getString("nickname", "name_one"),
                history.getString("nickname", "name_two"), history.getString("nickname", "name_three")});
        assertArrayEquals(new String[] {"D", "A", "B"}, picks(dialog));
        assertEquals("D", ini(settings, "client", "name"));
        assertEquals("D", name.getText().toString());
    }

    @Test
    public void startWithoutGameChecksSpaceAndOfflineStartsPlay() {
        File storage = Environment.getExternalStorageDirectory();
        AppConfig.gameInstalled = false;
        Activity home = home();
        // 1500 * 256 blocks of 4096 bytes is 1500 MB.
        ShadowStatFs.registerStats(storage, 2_000_000, 1500 * 256, 1500 * 256);
        home.findViewById(R.id.startBt).performClick();
        MaterialDialog space = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Нужно 2000 МБ свободного места, доступно 1500 МБ.", space.getContentView().getText().toString());
        assertNull(screen(home, 0));

        // Exactly 2000 MB is enough.
        ShadowStatFs.registerStats(storage, 2_000_000, 2000 * 256, 2000 * 256);
        home.findViewById(R.id.startBt).performClick();
        assertEquals("LoadActivity", screen(home, 0));
        assertEquals(1, AppConfig.installMode);

        // Installed and offline: straight to the play screen, no file check.
        AppConfig.gameInstalled = true;
        AppConfig.offlineMode = 1;
        Activity offline = home();
        offline.findViewById(R.id.startBt).performClick();
        assertEquals("PlayActivity", screen(offline, 0));
    }

    @Test
    public void fileCheckMarksMissingAndWrongSizeInsideGameFolderOnly() throws IOException {
        // Five bytes where the list expects 10, so samp.img is marked and deleted.
        write(game("files/SAMP/samp.img"), "12345");
        write(game("files/ok.txt"), "abc");
        File outside = write(game("../outside.txt"), "12345");
        // com.mordor.game2 starts with the game folder's name, yet is outside it and must be left
        // alone.
        File sibling = write(game("../com.mordor.game2/sibling.txt"), "12345");
        for (String name : DERIVED) {
            write(game("files/" + name), "x");
        }
        // The "hash" field is compared with the file's length: ok.txt has 3 bytes and is kept.
        served.put("/launcher/protect/protect_file.json", "["
                + "{\"name\":\"samp.img\",\"path\":\"files/SAMP/samp.img\",\"hash\":10},"
                + "{\"name\":\"ok.txt\",\"path\":\"files/ok.txt\",\"hash\":3},"
                + "{\"name\":\"missing.txt\",\"path\":\"files/missing.txt\",\"hash\":4},"
                + "{\"name\":\"outside.txt\",\"path\":\"../outside.txt\",\"hash\":1},"
                + "{\"name\":\"sibling.txt\",\"path\":\"../com.mordor.game2/sibling.txt\",\"hash\":1}]");

        Activity home = home();
        home.findViewById(R.id.startBt).performClick();
        assertEquals("LoadActivity", screen(home, 20000));
        assertEquals(7, AppConfig.installMode);
        // One flag per list entry in order: wrong size and missing are marked, entries outside the
        // game folder are not.
        assertArrayEquals(new boolean[] {true, false, true, false, false}, AppConfig.protectNeeded);
        assertFalse(game("files/SAMP/samp.img").exists());
        for (String name : DERIVED) {
            assertFalse(name, game("files/" + name).exists());
        }
        assertTrue(game("files/ok.txt").exists());
        // Files outside the game folder keep their 5 bytes.
        assertEquals(5, outside.length());
        assertEquals(5, sibling.length());
    }
}
