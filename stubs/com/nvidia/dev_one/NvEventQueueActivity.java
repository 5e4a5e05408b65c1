// Stand-in for the game engine's native event-queue activity (NVIDIA NvEvent glue): no engine,
// no GL surface. It keeps the static members the launcher's GUI code talks to and records every
// dialog reply the engine would have received.
package com.nvidia.dev_one;

import android.app.AlertDialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NvEventQueueActivity extends AppCompatActivity {
    /** The dialog currently built by app.gui.DialogWindow (dismissed when closed). */
    public static AlertDialog dialog;
    /** Set by DialogWindow when it shows a dialog. */
    public static boolean isShowingDialog;

    /**
     * Every reply passed to sendResponseClientVoid, oldest first, one line each:
     * "response=1 index=2 text=Hello trans=7".
     */
    public static final List<String> responses = Collections.synchronizedList(new ArrayList<>());

    /** Where the engine would receive a dialog reply: recorded in responses and printed. */
    public static void sendResponseClientVoid(int response, int index, String text, int trans) {
        String line = "response=" + response + " index=" + index + " text=" + text + " trans=" + trans;
        responses.add(line);
        System.out.println(line);
    }

    /** dp converted to pixels with the display density, rounded to the nearest pixel. */
    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
