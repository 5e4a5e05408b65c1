/*
 * Shows the text passed in the "notif_message" extra, and its start button opens SplashActivity
 * and closes this screen.
 */
package com.welrovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.mordor.game.R;

public class NotificationActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        TextView messageText = findViewById(R.id.text_list);

        // Получаем значение
        Bundle arguments = getIntent().getExtras();
        // A missing notif_message key gives null, which TextView shows as empty text.
        String text = arguments.getString("notif_message");
        messageText.setText(text);

        Button goBack = findViewById(R.id.start_bt);
        goBack.setOnClickListener(this::openSplash);

    }

    /**
     * Finishing here means back from the splash screen does not return to this message.
     */
    private void openSplash(View view){

        startActivity(new Intent(NotificationActivity.this, SplashActivity.class));
        finish();
    }

}
