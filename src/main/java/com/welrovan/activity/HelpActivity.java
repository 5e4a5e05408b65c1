/*
 * Shows a help screen with an expandable list of four groups of fixed question titles, a button
 * that opens the configured site in a browser, and back handling that returns to HomeActivity.
 */
package com.welrovan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.HelpExpandableAdapter;

import com.mordor.game.R;

import app.core.config.AppConfig;

import java.util.ArrayList;

public class HelpActivity extends AppCompatActivity {
    /**
     * Finishes after starting HomeActivity, so Help is not left under it.
     */
    private void openHome(View v) {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Unlike openHome this does not finish, so returning from the browser lands back on this
     * screen. startActivity throws ActivityNotFoundException if no app handles ACTION_VIEW for the
     * parsed URL.
     */
    private void openWebsite(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.siteUrl));
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ExpandableListView expandableListView = findViewById(R.id.exListView);
        // The adapter gets only these nested lists, with the outer index as the group and the
        // inner index as the row; group 2, row 1, for example, is the roulette question.
        ArrayList<ArrayList<String>> group = new ArrayList<>();
        ArrayList<String> child = new ArrayList<>();
        ArrayList<String> child2 = new ArrayList<>();
        ArrayList<String> child3 = new ArrayList<>();
        ArrayList<String> child4 = new ArrayList<>();
        child.add("Игровое имя");
        child.add("Игровой пароль");
        child.add("Пин-код от аккаунта");
        group.add(child);
        child2.add("У меня вылетает");
        child2.add("Не пришел донат");
        child2.add("Черный экран");
        group.add(child2);
        child3.add("Хочу подать жалобу");
        child3.add("Как вращать рулетку?");
        child3.add("Что делать с купоном?");
        child3.add("Role Play термины");
        child3.add("Цены на автомобили");
        group.add(child3);
        child4.add("ID скинов");
        child4.add("ID автомобилей");
        child4.add("Эксклюзивные скины");
        group.add(child4);
        expandableListView.setAdapter(new HelpExpandableAdapter(this, group));
        Button backButton = findViewById(R.id.back);
        backButton.setOnClickListener(view -> openHome(view));
        Button siteButton = findViewById(R.id.button);
        siteButton.setOnClickListener(view -> openWebsite(view));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens HomeActivity and finishes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
        // Consumes back; other keys, such as volume, get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
