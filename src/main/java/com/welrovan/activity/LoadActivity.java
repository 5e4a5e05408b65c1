/*
 * Runs the download and install screen: after storage permission is settled, startLoading enqueues
 * one unique WorkManager job named "load" running LoadWork and mirrors its progress Data into a
 * bar and three labels. Flags in that progress data choose the exit. finishLoading deletes the
 * downloaded archives and returns home, goToInstall opens InstallActivity, and goToGameStart
 * returns home with a game_start extra. Each exit cancels the hint timer, writes 0 to the "load"
 * preference and clears notifications. The AppConfig flags isLoading, downloadDone and
 * gameInstalled are written here for other screens to read.
 */
package com.welrovan.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.core.config.AppConfig;
import app.core.storage.PrefsStore;

import support.core.download.DownloadCanceller;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.akexorcist.roundcornerprogressbar.indeterminate.IndeterminateCenteredRoundCornerProgressBar;
import com.welrovan.work.LoadWork;
import com.mordor.game.R;

import ui.common.toast.ToastHelper;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class LoadActivity extends AppCompatActivity {

    /**
     * Non-cancelable dialog built in onRequestPermissionsResult when storage permission is refused
     * and was never granted before.
     */
    public AlertDialog storageDialog = null;

    /**
     * Fires every 8 seconds to rotate the hint text; cancelled by every exit method and by
     * onDestroy.
     */
    public Timer loadingTimer = null;

    public RoundCornerProgressBar progressBar = null;
    public IndeterminateCenteredRoundCornerProgressBar unzipProgressBar = null;
    public TextView statusText = null;
    public TextView percentText = null;
    public TextView megabyteText = null;
    /**
     * Which of the five hint texts shows next, cycling 0 to 4 and back to 0; only read and written
     * inside runOnUiThread, so on the UI thread.
     */
    public int loadTextStep = 0;

    /**
     * Called from onCreate or onRequestPermissionsResult once storage is settled; views are bound
     * first because the work observer below writes to them as soon as it fires.
     */
    public void startLoading() {
        statusText = findViewById(R.id.status);
        percentText = findViewById(R.id.perc);
        megabyteText = findViewById(R.id.mb);
        progressBar = findViewById(R.id.progress);
        unzipProgressBar = findViewById(R.id.progressBarUnzip);
        Button cancelButton = findViewById(R.id.pause);
        TextView textBox = findViewById(R.id.samtext);

        // Stores the current AppConfig.installMode under "load"; each exit method here writes 0
        // back.
        PrefsStore prefs = new PrefsStore();
        prefs.putInt(LoadActivity.this, "load", AppConfig.installMode);

        // Cycles the hint text every 8 seconds
        loadingTimer = new Timer();
        loadingTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread, so view changes are posted to the
                // UI thread; the first tick comes at once (delay 0), so text_load_1 shows
                // immediately.
                runOnUiThread(() -> {
                    if (loadTextStep == 0) {
                        textBox.setText(R.string.text_load_1);
                        loadTextStep = 1;
                    } else if (loadTextStep == 1) {
                        textBox.setText(R.string.text_load_2);
                        loadTextStep = 2;
                    } else if (loadTextStep == 2) {
                        textBox.setText(R.string.text_load_3);
                        loadTextStep = 3;
                    } else if (loadTextStep == 3) {
                        textBox.setText(R.string.text_load_4);
                        loadTextStep = 4;
                    } else if (loadTextStep == 4) {
                        // Step 4 shows text_load and wraps to 0, so a full cycle is text_load_1 to
                        // text_load_4 then text_load, 40 seconds in all.
                        textBox.setText(getText(R.string.text_load));
                        loadTextStep = 0;
                    }
                });
            }
        }, 0, 8000);
        // Set before enqueueing so other screens see a load running; downloadDone is reset for
        // this run.
        AppConfig.isLoading = true;
        AppConfig.downloadDone = false;
        OneTimeWorkRequest loadWork =
        new OneTimeWorkRequest.Builder(LoadWork.class)
                .build();
        // One load at a time: when the screen is created again (a rotation, say) while the load
        // runs, the running work is kept and observed instead of a second one.
        WorkManager.getInstance(this).enqueueUniqueWork("load", ExistingWorkPolicy.KEEP, loadWork);
 
        // Observed by unique name, so a re-created screen sees the kept work; the observer is
        // bound to this activity's lifecycle and stops when it is destroyed.
        LiveData<List<WorkInfo>> loadWorkLiveData = WorkManager.getInstance(this).getWorkInfosForUniqueWorkLiveData("load");
        loadWorkLiveData.observe(this, workInfos -> {
            // Only the first WorkInfo under the name is read; an empty list, as before the work is
            // registered, is ignored.
            WorkInfo workInfo = workInfos.isEmpty() ? null : workInfos.get(0);
            if(workInfo != null) {
                // Keys the worker has not set fall back to 0, false or null, so a fresh worker
                // shows the bar at 0 and "0%".
                Data progress = workInfo.getProgress();
     
                int val = progress.getInt("progress", 0);
                String data = progress.getString("message");
                String data_mb = progress.getString("megabyte");
                int unzip_progress = progress.getInt("progress_unzip", 0);
                int finish_client = progress.getInt("install_call_client", 0);
                int finish_repair = progress.getInt("install_call_finish_repair", 0);
                boolean call_launcher = progress.getBoolean("install_call_launcher", false);
                // Any nonzero progress_unzip means the unpack phase: the download bar is hidden
                // and only the message shows; otherwise, for example, progress 42 sets the bar to
                // 42 and the label to "42%".
                if(unzip_progress != 0) {
                    progressBar.setVisibility(View.INVISIBLE);
                    statusText.setText(data);
                    percentText.setText("");
                    megabyteText.setText("");
                } else {
                    progressBar.setProgress(val);
                    statusText.setText(data);
                    megabyteText.setText(data_mb);
                    percentText.setText(val + "%");
                }
                // The three end flags are checked in this order: client finish, launcher, repair;
                // each first sets the same three AppConfig flags and then leaves the screen.
                if(finish_client != 0) {
                    AppConfig.downloadDone = true;
                    AppConfig.isLoading = false;
                    AppConfig.gameInstalled = true;
                    finishLoading(false);
                }
                if(call_launcher) {
                    AppConfig.downloadDone = true;
                    AppConfig.isLoading = false;
                    AppConfig.gameInstalled = true;
                    goToInstall();
                }
                if(finish_repair != 0) {
                    AppConfig.downloadDone = true;
                    AppConfig.isLoading = false;
                    AppConfig.gameInstalled = true;
                    goToGameStart();
                }
            }
        });
 
        // Install mode 3 cannot be cancelled and only shows an error toast; any other mode cancels
        // the unique work, asks DownloadCanceller to stop the download and exits as cancelled.
        cancelButton.setOnClickListener(view -> {
            if(AppConfig.installMode == 3) {
                ToastHelper.error(LoadActivity.this, "Невозможно отменить обновление игры! Действие принудительное!", Toast.LENGTH_LONG).show();
            } else {
                WorkManager.getInstance(this).cancelUniqueWork("load");
                AppConfig.downloadDone = false;
                AppConfig.isLoading = false;
                DownloadCanceller.from(this).cancel();
                finishLoading(true);
            }
        });
        
    }

    /**
     * Shared end for success and cancel: deletes four .7z archives from the app's external
     * Downloads folder, stops the timer, resets the stored mode, shows a toast chosen by cancel,
     * clears all of the app's notifications and opens HomeActivity.
     */
    public void finishLoading(boolean cancel) {
        File samp_cache_lite = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-cache-lite.7z");
        deleteRecursively(samp_cache_lite);
        File samp_cache_full = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-cache-full.7z");
        deleteRecursively(samp_cache_full);
        File samp_extras = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-extras.7z");
        deleteRecursively(samp_extras);
        File new_extras = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/new-extras.7z");
        deleteRecursively(new_extras);
        if(loadingTimer != null) loadingTimer.cancel();

        PrefsStore prefs = new PrefsStore();
        prefs.putInt(LoadActivity.this, "load", 0);


        if(!cancel) {
            ToastHelper.info(LoadActivity.this, "Загрузка успешно завершена!", Toast.LENGTH_LONG).show();
        } else {
            ToastHelper.info(LoadActivity.this, "Загрузка отменена!", Toast.LENGTH_LONG).show();
        }
        ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        startActivity(new Intent(LoadActivity.this, HomeActivity.class));
        finish();
    }

    /**
     * Exit when the worker asks for the launcher step: only new-extras.7z is deleted and the other
     * archives stay on disk before InstallActivity opens.
     */
    public void goToInstall() {
        File new_extras = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/new-extras.7z");
        deleteRecursively(new_extras);
        if(loadingTimer != null) loadingTimer.cancel();

        PrefsStore prefs = new PrefsStore();
        prefs.putInt(LoadActivity.this, "load", 0);

        ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        startActivity(new Intent(LoadActivity.this, InstallActivity.class));
        finish();
    }

    /**
     * Exit after a repair: no files are deleted, and HomeActivity receives game_start = 1.
     */
    public void goToGameStart() {
        if(loadingTimer != null) loadingTimer.cancel();

        PrefsStore prefs = new PrefsStore();
        prefs.putInt(LoadActivity.this, "load", 0);

        ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        Intent intentToPage = new Intent(LoadActivity.this, HomeActivity.class);
        intentToPage.putExtra("game_start", 1);
        startActivity(intentToPage);
        finish();
    }

    /**
     * Depth first: children are removed before their folder because File.delete fails on a
     * non-empty directory; a path that does not exist returns at once.
     */
    public void deleteRecursively(File file) {
        if (!file.exists())
            return;
        if (file.isDirectory()) {
            // listFiles() returns null when the folder cannot be read; its children are then left.
            File[] files = file.listFiles();
            if (files != null) for (File child : files) {
                deleteRecursively(child);
            }
            file.delete();
        } else {
            file.delete();
        }
    }

    /**
     * From Android 6 (M) on, storage is requested at runtime and loading waits for
     * onRequestPermissionsResult; older versions grant it at install, so loading starts at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 200 is the one checked in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        } else {
            AppConfig.storageGranted = true;
            startLoading();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The hint timer would keep posting to this screen's views after it is gone.
        if(loadingTimer != null) loadingTimer.cancel();
    }

    /**
     * Loading starts only on a grant for request 200; on a refusal the no_storage dialog is shown
     * unless AppConfig.storageGranted is already true from an earlier grant, in which case nothing
     * happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppConfig.storageGranted = true;
            startLoading();
        } else if (!AppConfig.storageGranted) {
            AlertDialog.Builder builder = new AlertDialog.Builder(LoadActivity.this);
            @SuppressLint("InflateParams") View viewRoot = getLayoutInflater().inflate(R.layout.no_storage, null);
            builder.setView(viewRoot);
            storageDialog = builder.create();
            // A transparent window background leaves only the inflated layout visible;
            // requireNonNull fails fast if the dialog has no window.
            Objects.requireNonNull(storageDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            storageDialog.setCancelable(false);
            storageDialog.show();
        }
    }
}
