/*
 * Runs the startup sequence. onCreate adds a 1x1 GLSurfaceView whose onSurfaceCreated stores the
 * lower-cased, space-free GPU renderer name in AppConfig and then asks for storage permission, or
 * below Android M proceeds directly. Once storage is available, prepareFiles clears stale launcher
 * files, fixes the saved version choice and calls fetchConfig. fetchConfig loads remote config on
 * a background thread into AppConfig and PrefsStore. Its success and failure paths both end in
 * initSettings, which writes a default nickname file, records root status and posts
 * openNextScreen, where the stored "load" value picks the next screen.
 */
package com.welrovan.activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.welrovan.network.models.ConfigModel;
import com.mordor.game.R;

import app.core.config.AppConfig;
import app.core.network.ApiClient;
import app.core.storage.PrefsStore;
import app.core.util.RootChecker;
import ui.common.toast.ToastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SplashActivity extends AppCompatActivity implements GLSurfaceView.Renderer {

    /**
     * Set in onCreate and read by the fetch thread, so fetchConfig depends on onCreate having run
     * first.
     */
    public ApiClient api;

    /**
     * Held so onDestroy can dismiss the non-cancelable no-storage dialog; it stays null unless
     * permission was refused.
     */
    public AlertDialog storageDialog = null;

    private void openNextScreen() {
        // The stored "load" value picks the route. Values 1, 2, 4 and 6 are copied into
        // AppConfig.installMode before LoadActivity opens. Value 5, or any value not listed, leaves
        // the user on this screen.
        switch (new PrefsStore().getInt(SplashActivity.this, "load")) {
            // Values 0, 3 and 7 share the main-screen route, where the launcher version from the
            // config chooses UpdateActivity or HomeActivity.
            case 0:
                startMainScreen();
                break;

            case 1:
                // The mode travels through the static AppConfig field rather than as an Intent
                // extra, so it has to be set before startActivity.
                AppConfig.installMode = 1;
                startActivity(new Intent(SplashActivity.this, LoadActivity.class));
                finish();
                break;

            case 2:
                AppConfig.installMode = 2;
                startActivity(new Intent(SplashActivity.this, LoadActivity.class));
                finish();
                break;

            case 3:
                startMainScreen();
                break;

            case 4:
                AppConfig.installMode = 4;
                startActivity(new Intent(SplashActivity.this, LoadActivity.class));
                finish();
                break;

            case 5:
                break;

            case 6:
                AppConfig.installMode = 6;
                startActivity(new Intent(SplashActivity.this, LoadActivity.class));
                finish();
                break;

            case 7:
                startMainScreen();
                break;
        }
    }

    /**
     * The request runs synchronously on a new thread so the network call stays off the UI thread;
     * toasts are posted back with runOnUiThread.
     */
    public void fetchConfig() {
        new Thread() {
            private void showVideoError() {
                ToastHelper.error(getApplicationContext(), "Ошибка считывания видеочипа устройства(Качаю дефолт кэш)", Toast.LENGTH_LONG).show();
            }

            private void showConnectionError() {
                ToastHelper.warning(getApplicationContext(), "Ошибка соединения с хостом. Активирую данные последней сессии.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void run() {
                try {
                    // execute blocks this thread. A failed request throws into the catch below,
                    // and a null body is handled just after.
                    ConfigModel response = api.getService().getConfig().execute().body();
                    if (response == null) {
                        // A null body starts a new fetch thread and ends this one. The request
                        // therefore repeats until a body arrives or an exception is thrown.
                        fetchConfig();
                        return;
                    }
                    // The donate and VK links persist in PrefsStore under keys held in AppConfig.
                    // The other URLs live only in static AppConfig fields for the current process.
                    new PrefsStore().putString(getApplicationContext(), AppConfig.donateUrl, response.getDonateUrl());
                    new PrefsStore().putString(getApplicationContext(), AppConfig.vkUrl, response.getVkUrl());
                    AppConfig.reportUrl = response.getVkTechnicalUrl();
                    AppConfig.launcherUrl = response.getUrlLauncher();
                    AppConfig.cacheFull1Url = response.getUrlFullS1();
                    AppConfig.cacheFull2Url = response.getUrlFullS2();
                    // Picks the lite cache URL by substring match on gpuInfo, which
                    // onSurfaceCreated set before the permission request that leads here. For
                    // example, a renderer "Mali G52" becomes "malig52" and matches "mali". Adreno
                    // and Tegra share one URL, and an unmatched GPU gets the Adreno URL after a
                    // toast.
                    if (AppConfig.gpuInfo.contains("adreno") || AppConfig.gpuInfo.contains("tegra")) {
                        AppConfig.cacheLiteUrl = response.getUrlLiteAdreno();
                    } else if (AppConfig.gpuInfo.contains("mali")) {
                        AppConfig.cacheLiteUrl = response.getUrlLiteMali();
                    } else if (AppConfig.gpuInfo.contains("powervr")) {
                        AppConfig.cacheLiteUrl = response.getUrlLitePowerVr();
                    } else {
                        runOnUiThread(() -> showVideoError());
                        AppConfig.cacheLiteUrl = response.getUrlLiteAdreno();
                    }
                    AppConfig.extrasUrl = response.getUrlData();
                    AppConfig.radioUrl = response.getUrlRadio();
                    AppConfig.updateUrl = response.getUrlUpdate();
                    AppConfig.urlCheckFile = response.getUrlCheckFile();
                    AppConfig.versionLauncher = response.getVersionLauncher();
                    // initSettings runs on this background thread; only its final openNextScreen
                    // call is posted to the UI thread.
                    initSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the request or the field reads sets offlineMode and still
                    // continues startup. AppConfig fields assigned before the failure keep their
                    // new values.
                    AppConfig.offlineMode = 1;
                    runOnUiThread(() -> showConnectionError());
                    initSettings();
                }
            }
        }.start();
    }

    /**
     * Creates nickname.ini in the app's Downloads folder only when it is missing, so an existing
     * file keeps its contents. The in-memory names below are reset to the default on every start
     * regardless.
     */
    public void initSettings() {
        try {
            File nicknameFile = new File(SplashActivity.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/nickname.ini");
            if (!nicknameFile.exists()) {
                nicknameFile.createNewFile();
                // Passing false opens the file for overwrite, and try-with-resources closes the
                // stream even if the write throws. An IOException is only logged, and startup
                // carries on.
                try (FileOutputStream fos = new FileOutputStream(nicknameFile, false)) {
                    StringBuilder buffer = new StringBuilder();
                    buffer.append("[nickname]\n");
                    buffer.append("name_one = Name_Surname\n");
                    buffer.append("name_two = Name_Surname\n");
                    buffer.append("name_three = Name_Surname");
                    fos.write(buffer.toString().getBytes());
                    fos.flush();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (new RootChecker().isRooted()) {
            AppConfig.rooted = true;
        } else {
            AppConfig.rooted = false;
        }
        AppConfig.nameOne = "Name_Surname";
        AppConfig.nameTwo = "Name_Surname";
        AppConfig.nameThree = "Name_Surname";
        // Posted to the UI thread because this method runs on the fetch thread and openNextScreen
        // starts activities.
        runOnUiThread(() -> openNextScreen());
    }

    /**
     * Runs once storage access is available, and always removes the launcher apk and its .temp
     * file first. A saved "versions" of 0 also deletes four game files under the fixed package
     * folder and stores 1, so later starts take the first branch.
     */
    public void prepareFiles() {
        deleteRecursively(new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/launcher.apk"));
        deleteRecursively(new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/launcher.apk.temp"));
        if (new PrefsStore().getInt(SplashActivity.this, "versions") != 0) {
            AppConfig.versionChoice = new PrefsStore().getInt(SplashActivity.this, "versions");
            fetchConfig();
        } else {
            deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Android/data/com.mordor.game/files/CINFO.BIN"));
            deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Android/data/com.mordor.game/files/GTASAMP10.b"));
            deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Android/data/com.mordor.game/files/gta_sa.set"));
            deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Android/data/com.mordor.game/files/gtasatelem.set"));
            new PrefsStore().putInt(SplashActivity.this, "versions", 1);
            AppConfig.versionChoice = 1;
            fetchConfig();
        }
    }

    public void startMainScreen() {
        deleteRecursively(new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/launcher.apk"));
        // A config launcher version above 13 deletes five game files under AppConfig.gamePackage
        // and opens UpdateActivity. For example, 14 goes to UpdateActivity and 13 to HomeActivity.
        // In offline mode the test uses whatever value AppConfig already held.
        if (AppConfig.versionLauncher > 13) {
            deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Android/data/" + AppConfig.gamePackage + "/files/CINFO.BIN"));
            deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Android/data/" + AppConfig.gamePackage + "/files/gta_sa.set"));
            deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Android/data/" + AppConfig.gamePackage + "/files/GTASAMP10.b"));
            deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Android/data/" + AppConfig.gamePackage + "/files/gtasatelem.set"));
            deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Android/data/" + AppConfig.gamePackage + "/files/models/MINFO.BIN"));
            startActivity(new Intent(SplashActivity.this, UpdateActivity.class));
            finish();
        } else {
            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
            finish();
        }
    }

    /**
     * A missing path returns at once. The results of delete are not checked, so a file that cannot
     * be removed is left without notice.
     */
    public void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // Children are deleted first because File.delete fails on a non-empty directory. An
            // unreadable folder lists null and keeps them.
            if (children != null) for (File child : children) {
                deleteRecursively(child);
            }
            file.delete();
        } else {
            file.delete();
        }
    }

    /**
     * Configures FileDownloader with 15000 ms connect and read timeouts; onCreate calls it once at
     * startup.
     */
    public final void initNetwork() {
        FileDownloader.setupOnApplicationOnCreate(getApplication())
                .connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration().connectTimeout(15000).readTimeout(15000)))
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        api = ApiClient.getInstance(this);
        initNetwork();
        ConstraintLayout root = findViewById(R.id.root);
        // 1x1 surface, only needed to read the GPU renderer name
        GLSurfaceView glSurfaceView = new GLSurfaceView(this);
        // setRenderer makes this activity's onSurfaceCreated run on the GL thread once the view is
        // attached, and that call starts the rest of the startup chain.
        glSurfaceView.setRenderer(this);
        glSurfaceView.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
        root.addView(glSurfaceView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (storageDialog != null) {
            storageDialog.dismiss();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Only clears to the gray set in onSurfaceCreated; on a 1x1 surface nothing visible is
        // drawn.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        // Request code 200 matches the request in onSurfaceCreated. On refusal, a dialog with no
        // cancel is shown and startup stops there, unless storageGranted is already true from an
        // earlier grant.
        if (permsRequestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppConfig.storageGranted = true;
            prepareFiles();
        } else if (!AppConfig.storageGranted) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(getLayoutInflater().inflate(R.layout.no_storage, null));
            storageDialog = builder.create();
            storageDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            storageDialog.setCancelable(false);
            storageDialog.show();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {}

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0.5f, 0.5f, 0.5f, 1.0f);
        // glGetString is called here because this callback runs on the GL thread with a current
        // context. Lower-casing and removing whitespace let fetchConfig match plain substrings.
        AppConfig.gpuInfo = gl.glGetString(GL10.GL_RENDERER).toLowerCase().replaceAll("\\s+", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The answer arrives in onRequestPermissionsResult. Below M, prepareFiles runs
            // directly, and in that case it runs on the GL thread.
            requestPermissions(new String[] { WRITE_EXTERNAL_STORAGE }, 200);
        } else {
            AppConfig.storageGranted = true;
            prepareFiles();
        }
    }

}
