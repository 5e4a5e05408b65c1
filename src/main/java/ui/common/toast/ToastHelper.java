package ui.common.toast;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts of three kinds, told apart by their colour: error red, warning amber, info blue.
 */
public class ToastHelper {
    /**
     * Returns the toast without showing it; the caller calls show().
     */
    public static Toast error(Context context, String text, int duration) {
        return make(context, text, duration, Color.parseColor("#C62828"));
    }

    public static Toast warning(Context context, String text, int duration) {
        return make(context, text, duration, Color.parseColor("#EF6C00"));
    }

    public static Toast info(Context context, String text, int duration) {
        return make(context, text, duration, Color.parseColor("#1565C0"));
    }

    private static Toast make(Context context, String text, int duration, int color) {
        // makeText supplies the duration. Its own view is replaced below by the coloured TextView.
        Toast toast = Toast.makeText(context, text, duration);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        // Padding is in pixels, not dp, so the toast's size varies with screen density.
        view.setPadding(32, 24, 32, 24);
        toast.setView(view);
        return toast;
    }
}
