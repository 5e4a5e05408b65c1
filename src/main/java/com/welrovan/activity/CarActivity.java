package com.welrovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.mordor.game.R;

/**
 * Info screen whose back button and back key both return to HelpActivity.
 */
public class CarActivity extends AppCompatActivity {
    private void openHelp(View v) {
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car);
        Button button = findViewById(R.id.back);
        button.setOnClickListener(view -> openHelp(view));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens HelpActivity and finishes this screen, so
        // HelpActivity is not left under it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, HelpActivity.class);
            startActivity(intent);
            finish();
        }
        // Only back is consumed; other keys, such as volume, get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
