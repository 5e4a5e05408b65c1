/*
 * Builds a four-column list of skin images. onCreate walks skin numbers 1 to 298 and skips a fixed
 * set. It deals each remaining skin's drawable and "ID: x" label in turn into four parallel pairs
 * of lists, and SkinAdapter receives all eight lists together. Pressing Back opens HelpActivity
 * and finishes this screen.
 */
package com.welrovan.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mordor.game.R;

import app.adapter.SkinAdapter;

import java.util.ArrayList;

public class SkinNewActivity extends AppCompatActivity {

    /**
     * Each column's drawable list and label list grow in step, so index i in a pair describes the
     * same skin. The range 1..298 holds 298 numbers, and 18 are excluded, which leaves 280 skins
     * and exactly 70 per column.
     */
    public ArrayList<Drawable> firstDrawables = null, secondDrawables = null, thirdDrawables = null, fourthDrawables = null;
    public ArrayList<String> firstLabels = null, secondLabels = null, thirdLabels = null, fourthLabels = null;

    public SkinAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_new);
        firstDrawables = new ArrayList<Drawable>();
        secondDrawables = new ArrayList<Drawable>();
        thirdDrawables = new ArrayList<Drawable>();
        fourthDrawables = new ArrayList<Drawable>();
        firstLabels = new ArrayList<String>();
        secondLabels = new ArrayList<String>();
        thirdLabels = new ArrayList<String>();
        fourthLabels = new ArrayList<String>();
        // Each pass looks at one skin number x. Unless it is excluded, it goes to the column whose
        // turn it is, n counting the skins placed, so each row holds four consecutive skins.
        for (int x = 1, n = 0; x < 299; x++) {
            // Excluded numbers skip the n++ below, so they use up no column slot and the next skin
            // takes the column the excluded one would have had.
            if (x == 3 || x == 4 || x == 5 || x == 6 || x == 8 || x == 42 || x == 65 || x == 74 || x == 86 || x == 119 || x == 208 || x == 222 || x == 268 || x == 269 || x == 270 || x == 271 || x == 273 || x == 289) continue;
            if (n % 4 == 0) {
                // The resource id is a fixed base plus x, so skin x loads id base+x and the next x
                // loads base+x+1. The drawable and label are added in the same branch so each pair
                // stays aligned.
                firstDrawables.add(getResources().getDrawable(2131165685 + x));
                firstLabels.add("ID: " + x);
            } else if (n % 4 == 1) {
                secondDrawables.add(getResources().getDrawable(2131165685 + x));
                secondLabels.add("ID: " + x);
            } else if (n % 4 == 2) {
                thirdDrawables.add(getResources().getDrawable(2131165685 + x));
                thirdLabels.add("ID: " + x);
            } else if (n % 4 == 3) {
                fourthDrawables.add(getResources().getDrawable(2131165685 + x));
                fourthLabels.add("ID: " + x);
            }
            n++;
        }
        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SkinAdapter(this, firstDrawables, secondDrawables, thirdDrawables, fourthDrawables, firstLabels, secondLabels, thirdLabels, fourthLabels);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//обрабатываем нажатия клавиш
        // Back starts HelpActivity instead of popping the back stack, and finish drops this screen
        // so returning does not land on it again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(SkinNewActivity.this, HelpActivity.class));
            finish();
        }
        // Only Back is consumed; other keys reach the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
