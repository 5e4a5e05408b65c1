/*
 * Handles show and hide requests by GUI name. Only "greenzone_ui" is matched, and for it each
 * method posts an empty runnable to the activity's UI thread; other names do nothing.
 */
package app.gui;

import android.app.Activity;

public class GuiVisibility {
    public void showGui(Activity activity, String name) {
        String message = "SHOW GUI " + name + " called";
        switch (name) {
            case "greenzone_ui":
                activity.runOnUiThread(() -> {
                });
        }
    }

    public void hideGui(Activity activity, String name) {
        String message = "HIDE GUI " + name + " called";
        switch (name) {
            case "greenzone_ui":
                activity.runOnUiThread(() -> {
                });
        }
    }
}
