package com.welrovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.mordor.game.R;

/**
 * A static screen whose only action leads back to HelpActivity.
 */
public class SkinActivity extends AppCompatActivity {

	private void back(View view) {
		startActivity(new Intent(this, HelpActivity.class));
		finish();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin);

		Button back = findViewById(R.id.back);
        back.setOnClickListener(view -> back(view));
    }

	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// back key
			case KeyEvent.KEYCODE_BACK: { 
				startActivity(new Intent(this, HelpActivity.class)); 
				finish(); 
			}
		}
		// Consumes back, which is routed to HelpActivity rather than the default back
		// behaviour; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}	
}
