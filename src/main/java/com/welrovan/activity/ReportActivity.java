/*
 * Shows a scrollable report text with two buttons. One returns to HelpActivity and closes this
 * screen; the other opens AppConfig.reportUrl with an ACTION_VIEW intent and leaves this screen in
 * place.
 */
package com.welrovan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.core.config.AppConfig;

import com.mordor.game.R;

public class ReportActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        TextView txt = findViewById(R.id.report);
        // Makes long text scroll inside the TextView itself.
        txt.setMovementMethod(new ScrollingMovementMethod());

        Button goBack = findViewById(R.id.back);
        goBack.setOnClickListener(this::openHelp);
        Button goReport = findViewById(R.id.button);
        goReport.setOnClickListener(this::openReportLink);
    }

    private void openHelp(View view){
        startActivity(new Intent(ReportActivity.this, HelpActivity.class));
        finish();
    }
    /**
     * ACTION_VIEW hands the address to whichever app handles it, usually a browser; this screen is
     * not finished, so back returns here.
     */
    private void openReportLink(View view){
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.reportUrl)));
    }
    /**
     * The back key does what the back button does and is consumed; other keys reach the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                startActivity(new Intent(ReportActivity.this, HelpActivity.class));
                finish();
                break;

            default:
                break;
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

}
