/*
 * Wraps a header view. bind finds a Button at R.id.back and a TextView at R.id.textView2 inside it
 * and keeps both, along with the view itself cast to ConstraintLayout. The first missing child
 * makes bind throw NullPointerException naming that id.
 */
package app.settings.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mordor.game.R;

// View binding for the header bar with the back button.
public final class BackBarBinding {

    public final Button backButton;
    public final ConstraintLayout rootLayout;
    public final TextView textView2;

    public BackBarBinding(ConstraintLayout constraintLayout, Button button, TextView textView) {
        this.rootLayout = constraintLayout;
        this.backButton = button;
        this.textView2 = textView;
    }

    public static BackBarBinding bind(View view) {
        int id = R.id.back;
        Button button = (Button) view.findViewById(id);
        if (button != null) {
            id = R.id.textView2;
            TextView textView = (TextView) view.findViewById(id);
            if (textView != null) {
                // The root cast runs only after both children are found, so a root that is not a
                // ConstraintLayout fails with ClassCastException.
                return new BackBarBinding((ConstraintLayout) view, button, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
