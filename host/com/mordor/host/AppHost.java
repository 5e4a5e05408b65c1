package com.mordor.host;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.config.AppConfig;
import app.core.storage.PrefsStore;
import app.gui.DialogWindow;
import app.gui.MrpScreenViews;

import com.mordor.core_one.GTASA;
import com.mordor.game.R;
import com.nvidia.dev_one.NvEventQueueActivity;
import com.welrovan.activity.HomeActivity;
import com.welrovan.activity.SplashActivity;
import com.welrovan.tcp.WebSocketTCP;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.function.Function;

import javax.microedition.khronos.opengles.GL10;

import launcherserver.LauncherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Runs the launcher under Robolectric, its host here, against the launcher server stand-in.
 * Not part of the test run: README names the command that starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /** A GL surface whose renderer is the given GPU. */
    public static GL10 gpu(String renderer) {
        // Every GL10 call returns null except glGetString, which returns the renderer name
        // whatever string is asked for, so the launcher can read a GPU name without a real GL
        // context.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> "glGetString".equals(method.getName()) ? renderer : null);
    }

    /** From SplashActivity to HomeActivity with the online counts. */
    @Test
    public void start() {
        // The server starts first, and siteUrl is set before any screen is built, because
        // ApiClient reads AppConfig.siteUrl when each instance is constructed.
        LauncherServer.start();
        AppConfig.siteUrl = LauncherServer.baseUrl();
        Host.boot();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println(Host.screen(splash));
        // The GPU name comes from system property "gpu" and falls back to an Adreno name when the
        // property is unset.
        splash.onSurfaceCreated(gpu(System.getProperty("gpu", "Adreno (TM) 640")), null);
        Host.grantStorage(splash);
        // A one-element array, because the lambda below must assign the current screen and a
        // lambda can only capture effectively final locals.
        Activity[] screen = {splash};
        while (!(screen[0] instanceof HomeActivity)) {
            Activity from = screen[0];
            // startNext returns null until the screen has asked for another one. The wait ends on
            // the first started screen or after 30 s of real time. from is fixed for each turn, so
            // the lambda keeps asking the same screen.
            if (!Host.idleUntil(() -> (screen[0] = Host.startNext(from)) != null, 30000)) {
                System.out.println("No next screen after " + from.getClass().getSimpleName());
                return;
            }
            // HomeActivity is not printed here; it is printed below, once its counters have
            // changed.
            if (!(screen[0] instanceof HomeActivity)) {
                System.out.println(Host.screen(screen[0]));
            }
        }
        // Home is printed once its counters no longer show what its layout showed when it opened.
        View opened = LayoutInflater.from(screen[0]).inflate(R.layout.activity_home, null);
        // A fresh inflate of the same layout gives the counter texts before any online data
        // arrived.
        int[] counters = {R.id.roleplay_players, R.id.fun_players, R.id.all_online_text};
        // The result is ignored: after 30 s Home is printed anyway, with whatever the counters
        // show.
        Host.idleUntil(() -> Arrays.stream(counters).noneMatch(id -> ((TextView) screen[0].findViewById(id)).getText().toString()
                .equals(((TextView) opened.findViewById(id)).getText().toString())), 30000);
        System.out.println(Host.screen(screen[0]));
    }

    /** The in-game GUI as the engine calls it on the GTASA stand-in: dialogs and replies, HUD, heartbeat. */
    @Test
    public void gui() {
        LauncherServer.start();
        GTASA game = Robolectric.buildActivity(GTASA.class).setup().get();
        PrefsStore prefs = new PrefsStore();
        // serverid and gui_type are stored before the dialogs and the HUD read them.
        prefs.putInt(game, "serverid", 2);
        prefs.putInt(game, "gui_type", 3);
        // What a view shows: vertical layouts one line per child, horizontal ones side by side.
        class Shown {
            /**
             * Hidden views print nothing. Texts appear in brackets, with line breaks shown as " /
             * ".
             */
            String of(View v) {
                if (v.getVisibility() != View.VISIBLE) return "";
                if (v instanceof TextView) return "[" + ((TextView) v).getText().toString().replace("\n", " / ") + "]";
                String s = "";
                for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                    String c = of(((ViewGroup) v).getChildAt(i));
                    boolean column = v instanceof LinearLayout && ((LinearLayout) v).getOrientation() == LinearLayout.VERTICAL;
                    // An empty child adds no separator, and the first non-empty child gets none
                    // either.
                    s += c.isEmpty() ? "" : s.isEmpty() ? c : (column ? "\n    " : " ") + c;
                }
                return s;
            }
        }
        // Maps a drawable to its resource entry name through Robolectric's record of the resource
        // it was created from. This only works for drawables loaded from a resource.
        Function<Drawable, String> name =
                drawable -> game.getResources().getResourceEntryName(Shadows.shadowOf(drawable).getCreatedFromResId());
        DialogWindow window = new DialogWindow();
        String[] modes = {"info", "input", "list", "input-alt", "table", "grid"};
        // Steps: "type:X" sets the edit text, "tap:N" clicks row N, "ok" clicks OK, and any other
        // step clicks Cancel.
        String[][] dialogs = { // mode, caption, text, OK, Cancel, what the player does
                {"0", "{FFCC00}Rules", "Be polite.\n{FF0000}No cheats.", "OK", "", "ok"},
                {"1", "Login", "Password for {00FF00}Bob_Smith", "Login", "Quit", "type:secret ok"},
                {"3", "Promo code", "Enter a code:", "OK", "Back", "type:MORDOR cancel"},
                {"2", "Menu", "GPS\n{FFFF00}Phone\nDonate", "Select", "Close", "tap:1 tap:1"},
                {"4", "Cars", "Infernus\t$100\nTurismo\t$90", "Buy", "Back", "tap:0 tap:1 ok"},
                {"5", "Top", "Name\tLevel\nAnn\t10\nBob\t7", "OK", "", "tap:1 tap:1"}};
        for (int n = 0; n < dialogs.length; n++) {
            String[] d = dialogs[n];
            // The mode doubles as an index into modes, so it must be 0 to 5.
            int mode = Integer.parseInt(d[0]);
            // n is passed as the dialog's trans, which comes back in the reply.
            System.out.println("-- DialogWindow.show " + modes[mode] + " (trans " + n + "):");
            window.show(game, mode, n, d[1], d[2], d[3], d[4]);
            Host.idle(50);
            System.out.println("    " + new Shown().of(window.dialogView) + "\n    (header " + name.apply(window.dialogView.findViewById(R.id.dw_header_window).getBackground()) + ")");
            for (String step : d[5].split(" ")) {
                System.out.println("  player " + step);
                // row is only used for tap steps; for other steps it is row 0. If there is no
                // child at N, row is null and the click throws.
                View row = ((ViewGroup) window.dialogView.findViewById(R.id.dw_scroll_layout)).getChildAt(step.startsWith("tap:") ? Integer.parseInt(step.substring(4)) : 0);
                if (step.startsWith("type:")) ((TextView) window.dialogView.findViewById(R.id.dw_edittext)).setText(step.substring(5));
                else if (step.startsWith("tap:")) row.performClick();
                else window.dialogView.findViewById(step.equals("ok") ? R.id.dw_button_ok : R.id.dw_button_cancel).performClick();
                Host.idle(50);
                if (!NvEventQueueActivity.dialog.isShowing()) System.out.println("    dialog hidden");
                else if (step.startsWith("tap:")) System.out.println("    row " + name.apply(row.getBackground()));
            }
        }

        System.out.println("-- HUD before the MrpScreenViews setters:\n" + Host.screen(game));
        MrpScreenViews hud = new MrpScreenViews();
        hud.setServerLogo(game, 1);
        hud.setHeaderTexts(game, "02.03.2025", "21:15");
        hud.setStatusText(game, "Level 7");
        hud.setBonusVisible(game, true);
        hud.setSecondaryDateVisible(game, false);
        hud.setSecondaryDateIconVisible(game, false);
        Host.idle(50);
        System.out.println("-- HUD after setServerLogo(1) with serverid 2, setHeaderTexts, setStatusText, setBonusVisible(true),"
                + " setSecondaryDateVisible(false):\n" + Host.screen(game) + "\n  logo image " + name.apply(((ImageView) game.findViewById(R.id.imageView37)).getDrawable()));

        // Per GuiTest, serverid 7 lies outside 1-4, so no socket opens for it. The stored serverid
        // is set to match each call before connecting.
        System.out.println("-- WebSocketTCP.connectWebSocket, serverid 7 (outside 1-4), then serverid 2:");
        prefs.putInt(game, "serverid", 7);
        new WebSocketTCP().connectWebSocket(game, "uuid-1234", "Bob_Smith", 7);
        prefs.putInt(game, "serverid", 2);
        new WebSocketTCP().connectWebSocket(game, "uuid-1234", "Bob_Smith", 2);
        // Runs the main looper for about 10.5 s of real time, which is within the 15 s limit, so
        // messages on the socket can be exchanged meanwhile.
        long until = System.currentTimeMillis() + 10500;
        Host.idleUntil(() -> System.currentTimeMillis() > until, 15000);
        prefs.putInt(game, "serverid", 0); // no reconnect when the stand-in stops
        LauncherServer.stop();
    }
}
