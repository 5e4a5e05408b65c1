/*
 * Downloads and unpacks a fixed sequence of files as a background job, and AppConfig.installMode
 * picks which sequence runs. doWork starts stage 0 of the chosen chain. Each stage either starts a
 * FileDownloader task or unpacks a 7z archive on its own thread. The download's completed callback
 * or the unpack thread then calls the same chain with stage + 1, so the steps advance through
 * callbacks rather than a loop, and the stage field is the shared cursor. Progress, messages and
 * final signals reach observers through setProgressAsync, and one notification with id 1002
 * mirrors the current step.
 */
package com.welrovan.work;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.core.config.AppConfig;
import app.launcher.util.ArchiveCommand;

import com.welrovan.activity.LoadActivity;

import com.hzy.libp7zip.P7ZipApi;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.text.DecimalFormat;

/**
 * A single instance drives one chain; its public fields are written from doWork, from the download
 * listener and from the unpack thread.
 */
public class LoadWork extends Worker {
    public Context context;
    /**
     * This is created on the first showNotification call. createForegroundInfo uses it and
     * notificationBuilder without checks, so a notification must be shown before any progress
     * callback; startDownload ensures that order.
     */
    public NotificationManager notificationManager = null;
    public NotificationCompat.Builder notificationBuilder;
    public Intent launchIntent;
    public PendingIntent contentIntent;

    /**
     * This is the index of the current step in the active chain. Each run*Stage method stores its
     * argument here before acting, and the completion handlers read it to pick the next step.
     */
    public int stage = 0;
    /**
     * This holds the id returned by the most recently started task, so onStopped can pause it;
     * doWork resets it to 0.
     */
    public int downloadId = 0;

    public LoadWork(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    /**
     * Checks the units from TB down to B and uses the first one that size reaches. For example,
     * 1536 is below MB but at least kB, so the call becomes formatSize(1536, 1024, "KB") and
     * returns "1.5 KB". A size below 1 throws, which is why the progress handler checks both
     * counts are positive first.
     */
    public static String formatFileSize(long size) {
        String hrSize = null;
        // The L on the last factor makes the final multiplication long; 1024*1024*1024 alone still
        // fits in an int.
        final long TB = 1024 * 1024 * 1024 * 1024L;
        final long GB = 1024 * 1024 * 1024L;
        final long MB = 1024 * 1024;
        final long kB = 1024;
        // sizes and names are parallel arrays ordered from largest to smallest, and the break
        // relies on that order. The last entry is 1, so every size that passes the check below
        // matches some unit and hrSize is set.
        long[] sizes = new long[]{TB, GB, MB, kB, 1};
        String[] names = new String[]{"TB", "GB", "MB", "KB", "B"};
        if (size < 1) throw new IllegalArgumentException("Invalid file size: " + size);
        for (int i = 0; i < sizes.length; i++) {
            if (size >= sizes[i]) {
                hrSize = formatSize(size, sizes[i], names[i]);
                break;
            }
        }
        return hrSize;
    }

    /**
     * Divides as a double and formats with grouping and at most one decimal place. For example,
     * 2,621,440 with a div of 1,048,576 gives 2.5, so the result is "2.5 MB". The separators
     * follow the device's default locale.
     */
    public static String formatSize(long size, long div, String unit) {
        double value = size;
        if (div > 1) value = ((double) size) / div;
        return new DecimalFormat("#,##0.#").format(value) + " " + unit;
    }

    /**
     * Reports the unpack step, then runs the blocking 7z command on a new thread so the calling
     * stage method returns at once. On success it advances the chain for the current installMode,
     * just as a finished download does.
     */
    public final void extractArchive(String archivePath, String destinationPath, String message, String archiveFilesName) {
        // The directory is created before the command runs, so the unpack has somewhere to write;
        // the command below targets this same location.
        File gameFilesDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.mordor.game/files/");
        if (!gameFilesDir.exists()) {
            gameFilesDir.mkdirs();
        }

        // "progress_unzip" lets the observer tell an unpack from a download. Progress is reset to
        // 0 because the unpack sends no percentage updates.
        setProgressAsync(new Data.Builder()
                .putInt("progress", 0)
                .putString("message", message)
                .putInt("progress_unzip", 1)
                .build());
        showNotification(message);
        // The next stage is started from this thread, so any download or further unpack it begins
        // is launched from here, not from the worker thread.
        new Thread() {
            public void run() {
                // A failed unpack stops the chain and is shown like a failed download.
                if (P7ZipApi.executeCommand(ArchiveCommand.extractCommand(archivePath, Environment.getExternalStorageDirectory() + "/Android/data/com.mordor.game/files/")) != 0) {
                    showError("ERROR UNPACK: " + archiveFilesName);
                    return;
                }
                // isStopped is checked before each next step, so a cancelled job starts no more
                // work after the current archive finishes.
                if (AppConfig.installMode == 1) {
                    if (!isStopped()) {
                        runCacheLiteStage(stage + 1);
                    }
                } else if (AppConfig.installMode == 2) {
                    if (!isStopped()) {
                        runCacheFullStage(stage + 1);
                    }
                } else if (AppConfig.installMode == 3) {
                    if (!isStopped()) {
                        runUpdateStage(stage + 1);
                    }
                } else if (AppConfig.installMode == 4) {
                    if (!isStopped()) {
                        runExtrasStage(stage + 1);
                    }
                } else if (AppConfig.installMode == 5) {
                    if (!isStopped()) {
                        runLauncherStage(stage + 1);
                    }
                } else if (AppConfig.installMode == 6) {
                    if (!isStopped()) {
                        runRadioStage(stage + 1);
                    }
                } else if (AppConfig.installMode == 7) {
                    if (!isStopped()) {
                        runRepairStage(stage + 1);
                    }
                }
            }
        }.start();
    }

    /**
     * Walks the parallel protectNeeded, protectPaths, protectUrls and protectNames arrays. An
     * entry marked false is skipped by recursing at once, while an entry marked true starts a
     * download whose completion calls back with stage + 1. Past the end of the arrays it signals
     * "install_call_finish_repair". For example, with needed = {false, true}, stage 0 skips, stage
     * 1 downloads, and the completion calls stage 2, which signals the finish. The other three
     * arrays must be at least as long as protectNeeded.
     */
    public final void runRepairStage (int staged) {
        stage = staged;
        if (staged < AppConfig.protectNeeded.length) {
            if (AppConfig.protectNeeded[staged]) {
                // stage equals staged here because of the assignment above. The file goes into
                // this package's data directory under external storage.
                String path = Environment.getExternalStorageDirectory() + "/Android/data/" + AppConfig.gamePackage + "/" + AppConfig.protectPaths[stage];
                if (!isStopped()) {
                    startDownload(AppConfig.protectUrls[stage], path, "Восстановление файла " + AppConfig.protectNames[stage]);
                }
            } else {
                if (!isStopped()) {
                    // Skipped entries recurse without waiting, so each run of false entries adds
                    // one stack frame per entry.
                    runRepairStage(stage + 1);
                }
            }
        } else {
            if (!isStopped()) {
                setProgressAsync(new Data.Builder()
                        .putInt("install_call_finish_repair", 1)
                        .build());
            }
        }
    }

    /**
     * Resets the cursor and download id, starts stage 0 of the chain chosen by installMode, and
     * then waits until downloadDone is true. When isLoading is false nothing runs and it returns
     * at once. The result is success on both paths, including after showError has reported a
     * failure.
     */
    @Override
    public Result doWork() {
        if (AppConfig.isLoading) {
            stage = 0;
            downloadId = 0;
            if (AppConfig.installMode == 1) { // Мини кеш
                if (!isStopped()) {
                    runCacheLiteStage(stage);
                }
            } else if (AppConfig.installMode == 2) { // Полный кеш
                if (!isStopped()) {
                    runCacheFullStage(stage);
                }
            } else if (AppConfig.installMode == 3) { // Обновление
                if (!isStopped()) {
                    runUpdateStage(stage);
                }
            } else if (AppConfig.installMode == 4) { // Доп. файлы
                if (!isStopped()) {
                    runExtrasStage(stage);
                }
            } else if (AppConfig.installMode == 5) { // Лаунчер
                if (!isStopped()) {
                    runLauncherStage(stage);
                }
            } else if (AppConfig.installMode == 6) { // Радио
                if (!isStopped()) {
                    runRadioStage(stage);
                }
            } else if (AppConfig.installMode == 7) {
                if (!isStopped()) {
                    runRepairStage(stage);
                }
            }
            // Keep the worker alive until the stage chain is marked finished
            while (true) {
                // In this class only onStopped sets downloadDone, so the wait ends when the work
                // is stopped.
                if (AppConfig.downloadDone) return Result.success();
            }
        }
        return Result.success();
    }

    /**
     * Pauses the current task and then all others, so a task started just before the stop is also
     * halted. Setting downloadDone lets the wait loop in doWork return, and isLoading is cleared
     * as well.
     */
    @Override
    public void onStopped() {
        super.onStopped();
        FileDownloader.getImpl().pause(downloadId);
        FileDownloader.getImpl().pauseAll();
        AppConfig.downloadDone = true;
        AppConfig.isLoading = false;
    }

    /**
     * Builds a task without starting it. false makes path the target file rather than a directory.
     * The listener gets at most 300 progress callbacks, the speed is updated no more often than
     * every 400 ms, and a failure is retried up to 3 times. "Accept-Encoding: identity" asks the
     * server not to compress the response, so the byte counts used for progress refer to the file
     * itself.
     */
    public final BaseDownloadTask createDownloadTask(String urlpath, String path, String message) {
        return FileDownloader.getImpl()
                .create(urlpath)
                .setPath(path, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setAutoRetryTimes(3)
                .addHeader("Accept-Encoding", "identity")
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    public void completed(BaseDownloadTask task) {
                        // A completed download advances the chain with stage + 1, using the same
                        // installMode dispatch as extractArchive.
                        super.completed(task);

                        if (AppConfig.installMode == 1) {
                            if (!isStopped()) {
                                runCacheLiteStage(stage + 1);
                            }
                        } else if (AppConfig.installMode == 2) {
                            if (!isStopped()) {
                                runCacheFullStage(stage + 1);
                            }
                        } else if (AppConfig.installMode == 3) {
                            if (!isStopped()) {
                                runUpdateStage(stage + 1);
                            }
                        } else if (AppConfig.installMode == 4) {
                            if (!isStopped()) {
                                runExtrasStage(stage + 1);
                            }
                        } else if (AppConfig.installMode == 5) {
                            if (!isStopped()) {
                                runLauncherStage(stage + 1);
                            }
                        } else if (AppConfig.installMode == 6) {
                            if (!isStopped()) {
                                runRadioStage(stage + 1);
                            }
                        } else if (AppConfig.installMode == 7) {
                            if (!isStopped()) {
                                runRepairStage(stage + 1);
                            }
                        }
                    }

                    // connected, paused, pending and warn only call the base listener, so these
                    // events do not change the notification or the progress data.
                    @Override
                    public void connected(BaseDownloadTask task, String etag, boolean fromBreakpoint, int currentOffset, int totalLength) {
                        super.connected(task, etag, fromBreakpoint, currentOffset, totalLength);
                    }

                    @Override
                    public void paused(BaseDownloadTask task, int blockIndex, int increaseBytes) {
                        super.paused(task, blockIndex, increaseBytes);
                    }

                    @Override
                    public void pending(BaseDownloadTask task, int currentRequestOffset, int totalLength) {
                        super.pending(task, currentRequestOffset, totalLength);
                    }

                    @Override
                    public void progress(BaseDownloadTask task, int currentOffset, int totalLength) {
                        super.progress(task, currentOffset, totalLength);
                        // Both counts must be positive before anything is reported, which avoids
                        // dividing by zero and keeps formatFileSize from throwing. For example,
                        // 52,428,800 of 209,715,200 bytes gives 25.0, so progress is 25 and the
                        // text reads "50 MB из 200 MB".
                        double percentDouble = 0;
                        int percentInt = 0;
                        if (currentOffset > 0 && totalLength > 0) {
                            percentDouble = (double) currentOffset / totalLength * 100D;
                            // The cast truncates, so 99.9 becomes 99 and 100 appears only when
                            // currentOffset reaches totalLength.
                            percentInt = (int) percentDouble;
                            // The returned value is not used here; the notification bar is updated
                            // inside createForegroundInfo itself.
                            setForegroundAsync(createForegroundInfo(percentInt));
                            setProgressAsync(new Data.Builder()
                                    .putInt("progress", percentInt)
                                    .putString("message", message)
                                    .putString("megabyte", formatFileSize(currentOffset) + " из " + formatFileSize(totalLength))
                                    .build());
                        }
                    }

                    @Override
                    public void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        // The task itself asks for a failed file again three times (a new task started
                        // here could find the old one still running and get only a warn); then the
                        // error is shown and the chain waits for the user to cancel.
                        showError("ERROR DOWNLOAD: " + e.getMessage());
                    }

                    @Override
                    public void warn(BaseDownloadTask task) {
                        super.warn(task);
                    }
                });
    }

    /**
     * Sets a determinate bar with a maximum of 100 on the shared builder and reposts it under id
     * 1002, replacing the notification from showNotification while keeping its title.
     */
    public final ForegroundInfo createForegroundInfo(int percent) {
        notificationBuilder.setProgress(100, percent, false);
        Notification notification = notificationBuilder.build();
        notificationManager.notify(1002, notification);
        return null;
    }

    /**
     * Looks up the manager once. On API 26 and later it creates the channel if it is missing and
     * builds on it; older versions build without a channel and set high priority on the builder
     * instead. Each call replaces notificationBuilder, so every new step starts with its own title
     * and no progress bar.
     */
    public void showNotification(String text) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "my_package_channel_1"; // The id of the channel.
            String NOTIFICATION_CHANNEL_NAME = "my_package_channel";
            String NOTIFICATION_CHANNEL_DESC = "my_package_first_channel";
            // Looking up the channel first means its settings are only applied once, when it is
            // created for the first time.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
            if (notificationChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
                notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESC);
                notificationChannel.enableVibration(false);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setImportance(importance);
                notificationChannel.setVibrationPattern(new long[]{0L});
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
            // Tapping the notification opens LoadActivity. CLEAR_TOP together with SINGLE_TOP
            // reuses an instance already at the top instead of stacking a new one.
            launchIntent = new Intent(context, LoadActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            contentIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
            notificationBuilder.setContentTitle(text).setSmallIcon(android.R.drawable.stat_sys_download).setVibrate(new long[]{0L}).setContentText("").setAutoCancel(true).setContentIntent(contentIntent).setTicker(text).setOnlyAlertOnce(true).setOngoing(true);
        } else {
            notificationBuilder = new NotificationCompat.Builder(context);
            launchIntent = new Intent(context, LoadActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            contentIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
            notificationBuilder.setContentTitle(text).setSmallIcon(android.R.drawable.stat_sys_download).setVibrate(new long[]{0L}).setContentText("").setAutoCancel(true).setContentIntent(contentIntent).setTicker(text).setOnlyAlertOnce(true).setOngoing(true).setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        // The same id 1002 is used everywhere, so each new step replaces the previous notification
        // instead of adding another one.
        Notification notification = notificationBuilder.build();
        notificationManager.notify(1002, notification);
    }

    /** Shows text in the notification and as the load screen's message. */
    public void showError(String text) {
        showNotification(text);
        setProgressAsync(new Data.Builder().putString("message", text).build());
    }

    /**
     * The notification is shown first so the builder exists before progress callbacks use it. The
     * returned id is kept so onStopped can pause this task.
     */
    public void startDownload(String urlpath, String path, String message) {
        showNotification(message);
        if (!isStopped()) {
            downloadId = createDownloadTask(urlpath, path, message).start();
        }
    }

    /**
     * Runs three steps: download the extras archive, unpack it, then send "install_call_client".
     * The last step only sends progress and starts nothing else, so the chain ends there while
     * doWork keeps waiting. A staged value with no case does nothing.
     */
    public final void runExtrasStage(int staged) {
        stage = staged;
        switch (staged) {
            case 0:
                String extrasUrl = AppConfig.extrasUrl;
                // The archive is saved in the app's own Downloads folder. Case 1 rebuilds this
                // same path to find it, so the two must stay identical.
                String extrasPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-extras.7z";
                if (!isStopped()) {
                    startDownload(extrasUrl, extrasPath, "Скачивание доп.файлов ");
                }
                break;
            case 1:
                if (!isStopped()) {
                    extractArchive(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-extras.7z", Environment.getExternalStorageDirectory() + "/Android/", "Распаковка доп.файлов ", "samp-extras.7z");
                }
                break;
            case 2:
                if (!isStopped()) {
                    setProgressAsync(new Data.Builder()
                            .putInt("install_call_client", 1)
                            .build());
                }
                break;
        }
    }

    /**
     * Runs six steps in order: download both parts of the cache, download the extras, unpack the
     * cache, unpack the extras, then send "install_call_client". Every download finishes before
     * any unpacking starts.
     */
    public final void runCacheFullStage(int staged) {
        stage = staged;
        switch (staged) {
            case 0:
                String cacheUrl1 = AppConfig.cacheFull1Url;
                String cache1Path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-cache-full.7z.001";
                if (!isStopped()) {
                    startDownload(cacheUrl1, cache1Path, "Скачивание кеша [1/2]");
                }
                break;
            case 1:
                String cacheUrl2 = AppConfig.cacheFull2Url;
                String cache2Path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-cache-full.7z.002";
                if (!isStopped()) {
                    startDownload(cacheUrl2, cache2Path, "Скачивание кэша [2/2]");
                }
                break;
            case 2:
                String extrasUrl = AppConfig.extrasUrl;
                String extrasPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-extras.7z";
                if (!isStopped()) {
                    startDownload(extrasUrl, extrasPath, "Скачивание доп.файлов ");
                }
                break;
            case 3:
                if (!isStopped()) {
                    // Only the .001 volume is passed. 7z reads the following volume from the same
                    // directory, so both parts must keep the shared base name written in cases 0
                    // and 1.
                    extractArchive(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-cache-full.7z.001", Environment.getExternalStorageDirectory() + "/Android/", "Распаковка кэша[1/2]", "samp-cache-full.7z.001");
                }
                break;
            case 4:
                if (!isStopped()) {
                    extractArchive(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-extras.7z", Environment.getExternalStorageDirectory() + "/Android/", "Распаковка доп.файлов[2/2]", "samp-extras.7z");
                }
                break;
            case 5:
                if (!isStopped()) {
                    setProgressAsync(new Data.Builder()
                            .putInt("install_call_client", 1)
                            .build());
                }
                break;
        }
    }

    /**
     * Runs five steps: download the cache, download the extras, unpack the cache, unpack the
     * extras, then send "install_call_client". As in the full variant, both downloads finish
     * before any unpacking begins.
     */
    public final void runCacheLiteStage(int staged) {
        stage = staged;
        switch (staged) {
            case 0:
                String cacheUrl = AppConfig.cacheLiteUrl;
                String cachePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-cache-lite.7z";
                if (!isStopped()) {
                    startDownload(cacheUrl, cachePath, "Скачивание кеша ");
                }
                break;
            case 1:
                String extrasUrl = AppConfig.extrasUrl;
                String extrasPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-extras.7z";
                if (!isStopped()) {
                    startDownload(extrasUrl, extrasPath, "Скачивание доп.файлов ");
                }
                break;
            case 2:
                if (!isStopped()) {
                    extractArchive(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-cache-lite.7z", Environment.getExternalStorageDirectory() + "/Android/", "Распаковка кэша[1/2]", "samp-cache-lite.7z");
                }
                break;
            case 3:
                if (!isStopped()) {
                    extractArchive(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-extras.7z", Environment.getExternalStorageDirectory() + "/Android/", "Распаковка доп.файлов[2/2]", "samp-extras.7z");
                }
                break;
            case 4:
                if (!isStopped()) {
                    setProgressAsync(new Data.Builder()
                            .putInt("install_call_client", 1)
                            .build());
                }
                break;
        }
    }

    /**
     * Runs three steps: download the radio archive, unpack it, then send "install_call_client".
     */
    public final void runRadioStage(int staged) {
        stage = staged;
        switch (staged) {
            case 0:
                String radioUrl = AppConfig.radioUrl;
                String radioPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/radio.7z";
                if (!isStopped()) {
                    startDownload(radioUrl, radioPath, "Скачивание радио ");
                }
                break;
            case 1:
                if (!isStopped()) {
                    extractArchive(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/radio.7z", Environment.getExternalStorageDirectory() + "/Android/", "Распаковка пакета радио", "radio.7z");
                }
                break;
            case 2:
                if (!isStopped()) {
                    setProgressAsync(new Data.Builder()
                            .putInt("install_call_client", 1)
                            .build());
                }
                break;
        }
    }

    /**
     * Downloads the launcher APK and then the update archive, unpacks only the archive, and
     * finally sends "install_call_launcher" as a boolean. The APK is saved in the Downloads folder
     * and is not used again in this class.
     */
    public final void runUpdateStage(int staged) {
        stage = staged;
        switch (staged) {
            case 0:
                String launcherUrl = AppConfig.launcherUrl;
                String launcherPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/launcher.apk";
                if (!isStopped()) {
                    startDownload(launcherUrl, launcherPath, "Скачивание лаунчера");
                }
                break;
            case 1:
                String updateUrl = AppConfig.updateUrl;
                String updatePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/new-extras.7z";
                if (!isStopped()) {
                    startDownload(updateUrl, updatePath, "Скачивание архива обновления ");
                }
                break;
            case 2:
                if (!isStopped()) {
                    extractArchive(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/new-extras.7z", Environment.getExternalStorageDirectory() + "/Android/", "Распаковка обновления", "new-extras.7z");
                }
                break;
            case 3:
                if (!isStopped()) {
                    setProgressAsync(new Data.Builder()
                            .putBoolean("install_call_launcher", true)
                            .build());
                }
                break;
        }
    }

    /**
     * Runs two steps: download the launcher APK, then send "install_call_launcher", here stored as
     * an int.
     */
    public final void runLauncherStage(int staged) {
        stage = staged;
        switch (staged) {
            case 0:
                String launcherUrl = AppConfig.launcherUrl;
                String launcherPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/launcher.apk";
                if (!isStopped()) {
                    startDownload(launcherUrl, launcherPath, "Скачивание лаунчера ");
                }
                break;
            case 1:
                if (!isStopped()) {
                    setProgressAsync(new Data.Builder()
                            .putInt("install_call_launcher", 1)
                            .build());
                }
                break;
        }
    }
}
