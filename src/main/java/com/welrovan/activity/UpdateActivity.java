/*
 * Shows the update screen and enables its install button only once storage permission is granted.
 * On Android M and later it asks for WRITE_EXTERNAL_STORAGE and wires the button in the result
 * callback; earlier versions wire it at once. The button sets AppConfig.installMode to 3 and hands
 * over to LoadActivity.
 */
package com.welrovan.activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.mordor.game.R;

import app.core.config.AppConfig;

public class UpdateActivity extends AppCompatActivity {

    /**
     * Mode 3 is stored in static AppConfig before the start because the Intent carries no extras;
     * finish keeps this screen off the back stack.
     */
    private void startLoadActivity(View v) {
        AppConfig.installMode = 3;
        startActivity(new Intent(UpdateActivity.this, LoadActivity.class));
        finish();
    }
    
    public void setupInstallButton() {
        findViewById(R.id.install_bt).setOnClickListener(v -> startLoadActivity(v));
    }

    /**
     * Holds the no-storage dialog; it stays null unless permission was refused.
     */
    public AlertDialog storageDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[] { WRITE_EXTERNAL_STORAGE }, 200);
        } else {
            AppConfig.storageGranted = true;
            setupInstallButton();
        }
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        // install_bt gets its listener only on this grant path, so the button does nothing while
        // permission is pending or refused.
        if (permsRequestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppConfig.storageGranted = true;
            setupInstallButton();
        } else if (!AppConfig.storageGranted) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(getLayoutInflater().inflate(R.layout.no_storage, null));
            storageDialog = builder.create();
            storageDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            storageDialog.setCancelable(false);
            storageDialog.show();
        }
    }

}
