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

/**
 * Lists the skins in four parallel columns. Each drawable list stays index-aligned with its label
 * list, and the adapter receives all eight lists.
 */
public class SkinNewActivity extends AppCompatActivity {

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
        // The body advances x again inside each block, so x grows by more than one per pass. Each
        // column takes a different offset of the same x.
        for (int x = 1; x < 299; x++) {
            if (x != 3 || x != 4 || x != 5 || x != 6 || x != 8 || x != 42 || x != 65 || x != 74 || x != 86 || x != 119 || x != 208 || x != 222 || x != 268 || x != 269 || x != 270 || x != 271 || x != 273 || x != 289) {
                // The drawable id is a fixed base plus the skin number, so the skin drawables must
                // keep consecutive ids in that order. Each label must be added alongside its
                // drawable to keep the indexes matched.
                firstDrawables.add(getResources().getDrawable(2131165685 + x));
                firstLabels.add("ID: " + x);
                x++;
            }
            if ((x + 1) != 3 || (x + 1) != 4 || (x + 1) != 5 || (x + 1) != 6 || (x + 1) != 8 || (x + 1) != 42 || (x + 1) != 65 || (x + 1) != 74 || (x + 1) != 86 || (x + 1) != 119 || (x + 1) != 208 || (x + 1) != 222 || (x + 1) != 268 || (x + 1) != 269 || (x + 1) != 270 || (x + 1) != 271 || (x + 1) != 273 || (x + 1) != 289) {
                secondDrawables.add(getResources().getDrawable(2131165685 + x + 1));
                secondLabels.add("ID: " + (x + 1));
                x++;
            }
            if ((x + 2) != 3 || (x + 2) != 4 || (x + 2) != 5 || (x + 2) != 6 || (x + 2) != 8 || (x + 2) != 42 || (x + 2) != 65 || (x + 2) != 74 || (x + 2) != 86 || (x + 2) != 119 || (x + 2) != 208 || (x + 2) != 222 || (x + 2) != 268 || (x + 2) != 269 || (x + 2) != 270 || (x + 2) != 271 || (x + 2) != 273 || (x + 2) != 289) {
                thirdDrawables.add(getResources().getDrawable(2131165685 + x + 2));
                thirdLabels.add("ID: " + (x + 2));
                x++;
            }
            if ((x + 3) != 3 || (x + 3) != 4 || (x + 3) != 5 || (x + 3) != 6 || (x + 3) != 8 || (x + 3) != 42 || (x + 3) != 65 || (x + 3) != 74 || (x + 3) != 86 || (x + 3) != 119 || (x + 3) != 208 || (x + 3) != 222 || (x + 3) != 268 || (x + 3) != 269 || (x + 3) != 270 || (x + 3) != 271 || (x + 3) != 273 || (x + 3) != 289) {
                fourthDrawables.add(getResources().getDrawable(2131165685 + x + 3));
                fourthLabels.add("ID: " + (x + 3));
                x++;
            }
        }
        // The lists are fully filled before the adapter is built, so the adapter sees every entry
        // from the start.
        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SkinAdapter(this, firstDrawables, secondDrawables, thirdDrawables, fourthDrawables, firstLabels, secondLabels, thirdLabels, fourthLabels);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent mEvent) {//обрабатываем нажатия клавиш
        // Back returns to HelpActivity and closes this screen instead of popping the stack.
        if (KeyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(SkinNewActivity.this, HelpActivity.class));
            finish();
        }
        // Returning true consumes every key, including non-Back keys, so none reach the default
        // handling.
        return true;
    }
}
