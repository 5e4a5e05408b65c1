package app.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mordor.core_one.GTASA;
import com.mordor.game.R;
import com.mordor.host.Host;
import com.nvidia.dev_one.NvEventQueueActivity;
import com.welrovan.tcp.WebSocketTCP;

import app.core.storage.PrefsStore;
import app.core.util.StringCipher;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Drives DialogWindow, MrpScreenViews and WebSocketTCP on a GTASA activity, reading the engine's
 * replies from NvEventQueueActivity.responses.
 */
@RunWith(RobolectricTestRunner.class)
public class GuiTest {
    private GTASA game;
    private final DialogWindow window = new DialogWindow();
    private final PrefsStore prefs = new PrefsStore();

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(GTASA.class).setup().get();
        // responses and dialog are static and shared across tests; they are reset so each test
        // sees only its own.
        NvEventQueueActivity.responses.clear();
        NvEventQueueActivity.dialog = null;
    }

    private void show(int type, int trans, String title, String text, String ok, String cancel) {
        window.show(game, type, trans, title, text, ok, cancel);
        // The 50 ms idle lets the dialog attach before it is checked.
        Host.idle(50);
        assertTrue(NvEventQueueActivity.dialog.isShowing());
    }

    private <T extends View> T find(int id) {
        // Always looks in the current dialog, so after a new show the old dialog's views are not
        // reachable.
        return NvEventQueueActivity.dialog.findViewById(id);
    }

    private View row(int i) {
        return ((ViewGroup) find(R.id.dw_scroll_layout)).getChildAt(i);
    }

    /** The reply the engine got last, the dialog hidden after it. */
    private String reply() {
        // Idles first so the click's reply and the dismiss are processed.
        Host.idle(50);
        assertFalse(NvEventQueueActivity.dialog.isShowing());
        return NvEventQueueActivity.responses.get(NvEventQueueActivity.responses.size() - 1);
    }

    private static int resId(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /** OK, Cancel and a second tap on the same list item reply to the engine and hide the dialog. */
    @Test
    public void dialogRepliesToEngine() {
        // Colour tags are stripped from both the caption and the info text.
        show(window.modeInfo, 1, "{FFCC00}Rules", "Line 1\n{FF0000}Line 2", "OK", "");
        assertEquals("Rules", ((TextView) find(R.id.dw_caption)).getText().toString());
        assertEquals("Line 1\nLine 2", ((TextView) find(R.id.dw_info)).getText().toString());
        assertEquals(View.GONE, find(R.id.dw_button_cancel).getVisibility());
        find(R.id.dw_button_ok).performClick();
        // Info mode replies with index 0 and empty text.
        assertEquals("response=1 index=0 text= trans=1", reply());

        show(window.modeInputAlt, 2, "Name", "Your name:", "OK", "Back");
        assertEquals(View.VISIBLE, find(R.id.dw_button_cancel).getVisibility());
        ((EditText) find(R.id.dw_edittext)).setText("Bob");
        find(R.id.dw_button_cancel).performClick();
        // Cancel still sends the typed text, with response 0.
        assertEquals("response=0 index=0 text=Bob trans=2", reply());

        show(window.modeInput, 3, "Password", "Enter:", "OK", "Back");
        ((EditText) find(R.id.dw_edittext)).setText("secret");
        find(R.id.dw_button_ok).performClick();
        assertEquals("response=1 index=0 text=secret trans=3", reply());

        show(window.modeList, 4, "Pick", "A\n{00FF00}B\nC", "Select", "Close");
        assertEquals("B", ((TextView) row(1)).getText().toString());
        row(1).performClick();
        row(0).performClick();
        row(1).performClick();
        // The three replies so far come from the earlier dialogs; taps that move the selection add
        // none.
        assertEquals(3, NvEventQueueActivity.responses.size());
        row(1).performClick();
        // A tap on the row already selected replies. The reply keeps the row's raw colour tag,
        // even though the row displays the text stripped.
        assertEquals("response=1 index=1 text={00FF00}B trans=4", reply());

        // A tap in one list is not sent from the next; the one before is dismissed, not kept.
        show(window.modeList, 5, "Pick", "A\nB\nC", "Select", "Close");
        row(2).performClick();
        AlertDialog first = NvEventQueueActivity.dialog;
        show(window.modeList, 6, "Pick", "D", "Select", "Close");
        // The previous dialog is detached from its window.
        assertFalse(first.getWindow().getDecorView().isAttachedToWindow());
        find(R.id.dw_button_ok).performClick();
        // Row 2, selected in the earlier dialog, is not carried over: OK sends index 0 with empty
        // text.
        assertEquals("response=1 index=0 text= trans=6", reply());
    }

    /** Tags colour until the next tag (no nesting), a short tag stays text, a line break stays. */
    @Test
    public void formatMarkupRules() {
        Spanned s = DialogWindow.formatMarkup("{FF0000}Red{0000FF}Blue\nx");
        assertEquals("RedBlue\nx", s.toString());
        ForegroundColorSpan[] red = s.getSpans(0, 1, ForegroundColorSpan.class);
        ForegroundColorSpan[] blue = s.getSpans(4, 5, ForegroundColorSpan.class);
        assertEquals(1, red.length);
        assertEquals(0xFFFF0000, red[0].getForegroundColor());
        assertEquals(1, blue.length);
        assertEquals(0xFF0000FF, blue[0].getForegroundColor());
        // "RedBlue\nx" has 9 chars. The blue span runs from 3 to the end, across the line break,
        // because no tag closes it.
        assertEquals(9, s.getSpanEnd(blue[0]));

        // An unterminated tag stays as literal text.
        Spanned plain = DialogWindow.formatMarkup("Hi {FF0000");
        assertEquals("Hi {FF0000", plain.toString());
        assertEquals(0, plain.getSpans(0, plain.length(), ForegroundColorSpan.class).length);

        // "{b}" is not six hex digits, so it stays as text.
        Spanned brace = DialogWindow.formatMarkup("{b} {FF0000}Red");
        assertEquals("{b} Red", brace.toString());
        ForegroundColorSpan[] only = brace.getSpans(0, brace.length(), ForegroundColorSpan.class);
        assertEquals(1, only.length);
        assertEquals(0xFFFF0000, only[0].getForegroundColor());
        // 4 is the length of "{b} ", where the red text starts.
        assertEquals(4, brace.getSpanStart(only[0]));
    }

    /** Grid header from the first row; a tap elsewhere resets the last one; OK sends the highlighted row. */
    @Test
    public void listAndGridSelection() {
        // gui_type 2 selects the red header and the red active-row drawables; gui_type 3 below
        // selects yellow.
        prefs.putInt(game, "gui_type", 2);
        show(window.modeGrid, 9, "Top", "Name\tScore\nAnn\t10\nBob\t20", "OK", "");
        assertEquals(R.drawable.header_window_red, resId(find(R.id.dw_header_window).getBackground()));
        ViewGroup header = find(R.id.dw_header);
        assertEquals("Name Score", ((TextView) header.getChildAt(0)).getText() + " " + ((TextView) header.getChildAt(1)).getText());
        // In grid mode the first line becomes the header, so three lines give two rows.
        assertEquals(2, ((ViewGroup) find(R.id.dw_scroll_layout)).getChildCount());
        row(0).performClick();
        assertEquals(R.drawable.mrp_list_active_red, resId(row(0).getBackground()));
        row(1).performClick();
        // Selecting another row resets the previous one to inactive.
        assertEquals(R.drawable.mrp_list_inactive, resId(row(0).getBackground()));
        row(0).performClick();
        assertTrue(NvEventQueueActivity.responses.isEmpty());
        row(0).performClick();
        // Grid replies carry the whole line, tab included.
        assertEquals("response=1 index=0 text=Ann\t10 trans=9", reply());

        prefs.putInt(game, "gui_type", 3);
        show(window.modeTable, 5, "Cars", "Infernus\t100\nTurismo\t90", "Buy", "Back");
        // Table mode hides the header with INVISIBLE, so it keeps its space.
        assertEquals(View.INVISIBLE, find(R.id.dw_header).getVisibility());
        row(0).performClick();
        row(1).performClick();
        row(0).performClick();
        assertEquals(R.drawable.mrp_list_active_yellow, resId(row(0).getBackground()));
        assertEquals(R.drawable.mrp_list_inactive, resId(row(1).getBackground()));
        // The one reply is the grid's; the table taps added none.
        assertEquals(1, NvEventQueueActivity.responses.size());
        find(R.id.dw_button_ok).performClick();
        assertEquals("response=1 index=0 text=Infernus\t100 trans=5", reply());
    }

    /** The logo image follows pref "serverid" 1-4; other ids keep it; setters change their views. */
    @Test
    public void hudLogoAndSetters() {
        MrpScreenViews hud = new MrpScreenViews();
        ImageView logo = game.findViewById(R.id.imageView37);
        // Indexed by serverid minus one.
        int[] logos = {R.drawable.ic_logo_one, R.drawable.ic_logo_two, R.drawable.ic_logo_three, R.drawable.ic_logo_fun};
        for (int id = 1; id <= 4; id++) {
            prefs.putInt(game, "serverid", id);
            // Only the stored serverid chooses the logo; the argument is 1 here and 0 below with
            // the same outcome.
            hud.setServerLogo(game, 1);
            assertEquals(logos[id - 1], resId(logo.getDrawable()));
        }
        prefs.putInt(game, "serverid", 5);
        hud.setServerLogo(game, 0);
        // Id 5 is outside 1-4, so the logo from id 4 stays.
        assertEquals(R.drawable.ic_logo_fun, resId(logo.getDrawable()));
        assertEquals(View.VISIBLE, game.findViewById(R.id.textView46).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.imageView38).getVisibility());

        hud.setHeaderTexts(game, "02.03.2025", "21:15");
        // A null status is displayed as the text "null".
        hud.setStatusText(game, null);
        hud.setSecondaryDateVisible(game, false);
        hud.setBonusVisible(game, false);
        assertEquals("02.03.2025 null", ((TextView) game.findViewById(R.id.textView42)).getText() + " "
                + ((TextView) game.findViewById(R.id.textView47)).getText());
        // The secondary date goes GONE while mrp_date_time stays visible; the bonus is hidden with
        // INVISIBLE.
        assertEquals(View.GONE, game.findViewById(R.id.textView41).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.mrp_date_time).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.mrp_bonus).getVisibility());
        hud.hideLogo(game);
        assertEquals(View.GONE, game.findViewById(R.id.mrp_logo).getVisibility());
    }

    /** Heartbeat on the stored server's socket at once, again after a reconnect; no socket outside 1-4. */
    @Test
    public void heartbeatToMonitoringSocket() throws Exception {
        // Synchronized, because the server's callbacks run on its own threads while the test reads
        // on the main thread.
        List<String> opened = Collections.synchronizedList(new ArrayList<>());
        List<String> beats = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch started = new CountDownLatch(1);
        WebSocketServer socket = new WebSocketServer(new InetSocketAddress(8081)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                opened.add(handshake.getResourceDescriptor());
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                // Each beat is stored as the connection's path followed by the decoded message.
                beats.add(conn.getResourceDescriptor() + " " + new StringCipher().decode(message));
            }

            @Override
            public void onError(WebSocket conn, Exception e) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        // Reusing the address lets the port be bound again while an earlier run's socket lingers.
        socket.setReuseAddr(true);
        socket.start();
        // Waits for onStart, so the client never connects before the server listens.
        assertTrue(started.await(10, TimeUnit.SECONDS));
        try {
            // serverid 5 is outside 1-4: no socket is opened for it, as opened shows only
            // /server3.
            prefs.putInt(game, "serverid", 5);
            new WebSocketTCP().connectWebSocket(game, "uuid-1", "Bob", 5);
            prefs.putInt(game, "serverid", 3);
            new WebSocketTCP().connectWebSocket(game, "uuid-1", "Bob", 3);
            // Exactly one beat arrives right after connecting.
            assertTrue(Host.idleUntil(() -> beats.size() == 1, 10000));
            // The decoded beat is uuid, name and server id joined with no separator: "uuid-1" +
            // "Bob" + "3".
            assertEquals("[/server3 uuid-1Bob3]", beats.toString());

            // A close from the server side makes the client reconnect and send another beat.
            for (WebSocket conn : socket.getConnections()) {
                conn.close();
            }
            assertTrue(Host.idleUntil(() -> beats.size() == 2, 10000));
            // Both opens use /server3: the reconnect goes to the same server.
            assertEquals("[/server3, /server3]", opened.toString());
        } finally {
            // serverid 0 keeps the client from reconnecting after the server stops.
            prefs.putInt(game, "serverid", 0);
            socket.stop(1000);
        }
    }
}
