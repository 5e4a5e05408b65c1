/*
 * Robolectric tests for PlayActivity, which shows the cached server list from the
 * "LOCAL_URL_ONLINE_API" preference at once and then replaces it with the monitoring reply,
 * storing that reply as the new cache. Clicking a row's play icon writes the server id to
 * preferences, AppConfig and settings.ini, then starts one of two GTASA activities chosen by the
 * "versions" preference and finishes Play. An error reply leaves the cache and the shown list as
 * they were. Back, by button or key, goes to Home.
 */
package com.welrovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mordor.game.R;
import com.mordor.host.Host;
import com.sun.net.httpserver.HttpServer;

import app.core.config.AppConfig;
import app.core.storage.IniFile;
import app.core.storage.PrefsStore;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicLong;

import launcherserver.LauncherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * Three cached servers: only "Cached Fun", tagged fun, shows in a list; the "event" one and
     * the untagged one appear in neither list, as the first test checks. Id 4 is the one the error
     * test picks.
     */
    private static final String CACHED = "[{\"id\":4,\"name\":\"Cached Fun\",\"tag\":\"fun\",\"min\":1,\"max\":9},"
            + "{\"id\":3,\"name\":\"Event\",\"tag\":\"event\",\"min\":2,\"max\":9},{\"id\":5,\"name\":\"Untyped\",\"min\":1,\"max\":9}]";
    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsStore prefs = new PrefsStore();

    private PlayActivity open() {
        // Host.start creates the activity from the intent, as the system would.
        return (PlayActivity) Host.start(new Intent(app, PlayActivity.class));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imageView13)).getDrawable()).getCreatedFromResId();
    }

    private static String iniPath() {
        // The SAMP folder is created so the click can write serverid into settings.ini.
        File ini = new File(Environment.getExternalStorageDirectory(), "Android/data/com.mordor.game/files/SAMP/settings.ini");
        ini.getParentFile().mkdirs();
        return ini.getPath();
    }

    /** Cached list at once, then the monitoring reply (cached again); Play stores the server, starts core_two. */
    @Test
    public void listsServersAndStartsChosenGame() {
        LauncherServer.start();
        AppConfig.siteUrl = LauncherServer.baseUrl();
        AppConfig.configPath = iniPath();
        // Starting from 0 shows that the click, not a leftover, sets the id.
        AppConfig.serverId = 0;
        prefs.putString(app, "LOCAL_URL_ONLINE_API", CACHED);
        // Version 2 makes Play start the core_two game.
        prefs.putInt(app, "versions", 2);

        PlayActivity play = open();
        // Checked right after open, before the monitoring reply, so only the cache is shown.
        assertEquals("[Cached Fun]", play.funNames.toString());
        assertEquals(0, play.roleplayNames.size());

        RecyclerView rp = play.findViewById(R.id.rvServersRP);
        RecyclerView fun = play.findViewById(R.id.rvServersFUN);
        // After the reply there are three roleplay rows and one fun row.
        assertTrue(Host.idleUntil(() -> rp.getChildCount() == 3 && fun.getChildCount() == 1, 30000));
        // The reply overwrites the cached string.
        assertTrue(prefs.getString(app, "LOCAL_URL_ONLINE_API").contains("Mordor RP #3"));
        View first = rp.getChildAt(0);
        // The four text views of a row are joined with spaces and compared as one string.
        assertEquals("Mordor RP #1 12 /50 1", text(first, R.id.textView22) + " " + text(first, R.id.textView24)
                + " " + text(first, R.id.textView25) + " " + text(first, R.id.textView21));
        // Each row's play icon gets its own colour; the three roleplay rows show purple, green and
        // yellow.
        assertEquals(R.drawable.ic_play_purple, icon(first));
        assertEquals(R.drawable.ic_play_green, icon(rp.getChildAt(1)));
        assertEquals(R.drawable.ic_play_yellow, icon(rp.getChildAt(2)));
        View funRow = fun.getChildAt(0);
        assertEquals("Mordor Fun 5 /30 4", text(funRow, R.id.textView22) + " " + text(funRow, R.id.textView24)
                + " " + text(funRow, R.id.textView25) + " " + text(funRow, R.id.textView21));
        assertEquals(R.drawable.ic_play_yellow, icon(funRow));

        // The second roleplay row has id 2.
        rp.getChildAt(1).findViewById(R.id.imageView13).performClick();
        assertEquals(2, prefs.getInt(app, "serverid"));
        assertEquals(2, AppConfig.serverId);
        assertEquals(2, new IniFile().readInt(AppConfig.configPath, "client", "serverid"));
        assertEquals(com.mordor.core_two.GTASA.class.getName(),
                shadowOf(play).getNextStartedActivity().getComponent().getClassName());
        assertTrue(play.isFinishing());
    }

    /** An error reply keeps the cached list; without version 2 Play starts core_one; back (button, key) goes Home. */
    @Test
    public void errorKeepsCacheCoreOneAndBack() throws Exception {
        AtomicLong served = new AtomicLong();
        // Port 0 on every interface; the site URL is built from the port the system picked.
        HttpServer http = HttpServer.create(new InetSocketAddress(0), 0);
        http.createContext("/", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
            // Records when the last 500 went out, so the wait below can give the activity time to
            // handle it.
            served.set(System.currentTimeMillis());
        });
        http.start();
        AppConfig.siteUrl = "http://localhost:" + http.getAddress().getPort() + "/";
        AppConfig.configPath = iniPath();
        prefs.putString(app, "LOCAL_URL_ONLINE_API", CACHED);
        prefs.putInt(app, "versions", 1);

        PlayActivity play = open();
        RecyclerView fun = play.findViewById(R.id.rvServersFUN);
        // Waits until half a second after the error reply before checking that nothing changed.
        Host.idleUntil(() -> served.get() > 0 && System.currentTimeMillis() > served.get() + 500, 30000);
        http.stop(0);
        // The error reply leaves the cached string untouched.
        assertEquals(CACHED, prefs.getString(app, "LOCAL_URL_ONLINE_API"));
        assertEquals(1, fun.getChildCount());
        assertEquals("Cached Fun", text(fun.getChildAt(0), R.id.textView22));

        // The cached row's id 4 is saved, and version 1 makes Play start core_one.
        fun.getChildAt(0).findViewById(R.id.imageView13).performClick();
        assertEquals(4, prefs.getInt(app, "serverid"));
        assertEquals(com.mordor.core_one.GTASA.class.getName(),
                shadowOf(play).getNextStartedActivity().getComponent().getClassName());

        // Each check uses a new PlayActivity, since the previous one finished after its start.
        PlayActivity byButton = open();
        byButton.findViewById(R.id.back).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(byButton).getNextStartedActivity().getComponent().getClassName());
        PlayActivity byKey = open();
        byKey.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(HomeActivity.class.getName(), shadowOf(byKey).getNextStartedActivity().getComponent().getClassName());
        assertTrue(byButton.isFinishing() && byKey.isFinishing());
    }
}
