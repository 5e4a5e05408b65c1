/*
 * Lets the user pick one of two install editions, shows the pick by swapping button backgrounds,
 * and moves on to LoadActivity once free storage is high enough. onCreate resets the shared static
 * mode to full each time the screen is built, the two image buttons overwrite it, and proceed
 * reads it when "next" is tapped. For lite, a confirmation dialog is kept in the dialog field so
 * its cancel and continue buttons can close it; full skips that step. The back view and the back
 * key both open HomeActivity and finish this screen.
 */
package com.welrovan.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.mordor.game.R;

import app.core.config.AppConfig;
import app.core.storage.FreeSpaceChecker;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Screen for choosing between the lite and full edition; the choice is kept in the static
 * AppConfig.installMode and read by proceed(), so it must be set before "next" is pressed.
 */
public class SelectActivity extends AppCompatActivity {

    /**
     * Assigned only when proceed builds the lite warning dialog; dismissDialog and dismissAndLoad
     * use it without a null check, which works because their buttons live inside that same dialog.
     */
    public AlertDialog dialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select);

        ImageButton lite = findViewById(R.id.lite);
        ImageButton full = findViewById(R.id.full);
        Button next = findViewById(R.id.next);

        // These starting backgrounds match the default full mode set just below, so the visuals
        // and AppConfig.installMode agree before any tap.
        lite.setBackground(getResources().getDrawable(R.drawable.no_select_lite));
        full.setBackground(getResources().getDrawable(R.drawable.yes_select_full));

        // Edition: 1 = lite, 2 = full (default)
        AppConfig.installMode = 2;

        // Calling finish() after opening HomeActivity drops this screen from the back stack, just
        // as onKeyDown does for the back key.
        findViewById(R.id.back).setOnClickListener(this::openHome);

        next.setOnClickListener(this::proceed);

        lite.setOnClickListener(v -> selectLite(lite, full, v));

        full.setOnClickListener(v -> selectFull(lite, full, v));

    }

    private void openHome(View v) {
        Intent home = new Intent(SelectActivity.this, HomeActivity.class);
        startActivity(home);
        finish();
    }

    /**
     * Free space is checked before anything starts: 2000 for lite, 5500 for full, in MB as
     * FreeSpaceChecker reports them. Below the limit a non-cancelable dialog shows both numbers
     * truncated to int, e.g. 1234.7 becomes "1234", and the screen stays put.
     */
    private void proceed(View v) {
        // Any value other than 1 takes the full branch, not just 2.
        if (AppConfig.installMode == 1) {
            float freeSpace = new FreeSpaceChecker().getAvailableSpace();
            if (freeSpace < 2000F) {
                new MaterialDialog.Builder(SelectActivity.this)
                        .title(R.string.space_title)
                        .content(getString(R.string.space_body).replace("%n%", String.valueOf(2000))
                                .replace("%a%", String.valueOf((int) freeSpace)))
                        .cancelable(false)
                        .positiveText(R.string.ok)
                        .onPositive((dialog, which) -> dialog.dismiss())
                        .show();
                // Returning leaves this screen open, so the user can switch edition or free space
                // and press next again.
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(SelectActivity.this);
            LayoutInflater inflater = getLayoutInflater();

            // The parent is null because the AlertDialog attaches the view itself through setView.
            View dialogView = inflater.inflate(R.layout.dialog_warning_lite, null);

            Button cancel = dialogView.findViewById(R.id.cancel);
            Button next_warning = dialogView.findViewById(R.id.next);

            cancel.setOnClickListener(this::dismissDialog);

            next_warning.setOnClickListener(this::dismissAndLoad);

            builder.setView(dialogView);

            dialog = builder.create();

            // Clears the default dialog window background so only the inflated layout is drawn;
            // getWindow is used after create().
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            dialog.show();
        } else {
            // This is the same check as the lite branch with the larger 5500 limit; when it
            // passes, loading starts directly with no warning dialog.
            float freeSpace = new FreeSpaceChecker().getAvailableSpace();
            if (freeSpace < 5500F) {
                new MaterialDialog.Builder(SelectActivity.this)
                        .title(R.string.space_title)
                        .content(getString(R.string.space_body).replace("%n%", String.valueOf(5500))
                                .replace("%a%", String.valueOf((int) freeSpace)))
                        .cancelable(false)
                        .positiveText(R.string.ok)
                        .onPositive((dialog, which) -> dialog.dismiss())
                        .show();
                return;
            }
            // finish() after startActivity removes this screen from the back stack.
            startActivity(new Intent(SelectActivity.this, LoadActivity.class));
            finish();
        }
    }

    private void dismissDialog(View v) {
        dialog.dismiss();
    }

    /**
     * This is the continue button of the lite warning; the dialog is closed before the activity
     * finishes.
     */
    private void dismissAndLoad(View v) {
        dialog.dismiss();
        startActivity(new Intent(SelectActivity.this, LoadActivity.class));
        finish();
    }

    /**
     * The lite and full buttons come from onCreate, so both backgrounds flip together and only one
     * ever looks selected.
     */
    private void selectLite(ImageButton lite, ImageButton full, View v) {
        lite.setBackground(getResources().getDrawable(R.drawable.yes_select_lite));
        full.setBackground(getResources().getDrawable(R.drawable.no_select_full));

        AppConfig.installMode = 1;
    }
    private void selectFull(ImageButton lite, ImageButton full, View v) {
        lite.setBackground(getResources().getDrawable(R.drawable.no_select_lite));
        full.setBackground(getResources().getDrawable(R.drawable.yes_select_full));

        AppConfig.installMode = 2;
    }

    /**
     * Back always returns to HomeActivity; only back is consumed.
     */
    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        if (key == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(SelectActivity.this, HomeActivity.class));
            finish();
        }
        // Returning true for back stops the superclass default back handling from also running;
        // other keys get the superclass result.
        return key == KeyEvent.KEYCODE_BACK || super.onKeyDown(key, event);
    }
}
