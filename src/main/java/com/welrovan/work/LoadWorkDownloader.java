/*
 * Runs one of five download-and-unpack chains as a WorkManager worker and reports its progress
 * through a notification and WorkManager progress data. doWork reads DownloadConfig.downloadType,
 * picks a stage method and calls it with stage 0. Each stage either starts a FileDownloader task
 * or an unpack thread. When that task or thread finishes, it calls the same stage method again
 * with the stored stage plus one, so callbacks move the chain forward rather than a loop. The
 * fields stage, taskId and retries carry state between those callbacks, and the last step of every
 * chain posts an install flag in progress data.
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

import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.hzy.libp7zip.P7ZipApi;

import java.text.DecimalFormat;

import archive.ExtractCommand;

import config.DownloadConfig;

import androidx.core.app.NotificationCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

public class LoadWorkDownloader extends Worker {
    public Intent intent;
    public PendingIntent pending;
    /**
     * Rebuilt by every showNotification call; buildForegroundInfo only sets the progress bar on
     * it, so a notification must have been shown first.
     */
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Looked up on the first showNotification call and reused for every later notify.
     */
    public NotificationManager notificationManager = null;
    /**
     * Index of the current step. Each stage method stores its argument here, and the download and
     * unpack completions call the same method with this value plus one.
     */
    public int stage = 0;
    /**
     * Id of the most recently started download, which onStopped pauses.
     */
    public int taskId = 0;
    /**
     * Failed attempts for the current file. startDownload resets it to zero, so each file gets its
     * own three retries.
     */
    public int retries = 0;
    /**
     * Kept from the constructor for system services, download paths and the notification's intent.
     */
    public Context context;

    public LoadWorkDownloader(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    /**
     * Scans from TB down to B and formats with the first unit that v reaches. For example, 1572864
     * is below the TB and GB sizes but at least 1048576, so it becomes 1.5 MB. Because the table
     * ends at 1, every v of at least one matches and the result is not null. Values below one
     * throw, which is why progress only calls this for positive offsets.
     */
    public static String formatSize(long v) {
        final String[] units = new String[]{"TB", "GB", "MB", "KB", "B"};
        long[] size = new long[]{1099511627776L, 1073741824L, 1048576L, 1024L, 1L};
        if (v < 1) {
            throw new IllegalArgumentException("Invalid file size: " + v);
        }
        String result = null;
        for (int i = 0; i < size.length; i++) {
            if (v >= size[i]) {
                result = formatSizeUnit(v, size[i], units[i]);
                break;
            }
        }
        return result;
    }

    /**
     * Divides only when the divider is above one, so plain bytes print as whole numbers. The
     * pattern adds grouping and keeps at most one decimal digit, with the separators of the
     * default locale; 1536 over 1024 gives 1.5 KB.
     */
    public static String formatSizeUnit(long size, long divider, String unit) {
        double value = size;
        if (divider > 1) value /= divider;
        DecimalFormat format = new DecimalFormat("#,##0.#");
        return format.format(value) + " " + unit;
    }

    /**
     * Resets stage and taskId and starts the chain chosen by downloadType; any other type starts
     * nothing. The stage call returns as soon as its download or thread is launched, and the rest
     * of the chain runs in callbacks. Meanwhile this method waits on downloadFinished, which
     * onStopped sets. If downloadRequested is false, it returns success at once.
     */
    @Override
    public Result doWork() {

        if (DownloadConfig.downloadRequested) {
            stage = 0;
            taskId = 0;
            if (DownloadConfig.downloadType == 1 /* Кэш лайт*/) {

                if (!isStopped()) runCacheLiteStage(stage);

            } else if (DownloadConfig.downloadType == 2 /* Кэш полный*/) {

                if (!isStopped()) runCacheFullStage(stage);

            } else if (DownloadConfig.downloadType == 3 /* Новый экстра*/) {

                if (!isStopped()) runNewExtrasStage(stage);

            } else if (DownloadConfig.downloadType == 4 /* Экстра*/) {

                if (!isStopped()) runExtrasStage(stage);

            } else if (DownloadConfig.downloadType == 5 /* Лаунчер*/) {

                if (!isStopped()) runLauncherStage(stage);

            }
            // Ждём, пока загрузка не будет остановлена
            while (!DownloadConfig.downloadFinished) {

            }
        }

        // Failed steps are reported through progress data, not as a failed result, so both paths
        // end here with success.
        return Result.success();
    }

    /**
     * Builds a download task without starting it; path names the target file, not a folder.
     * FileDownloader caps progress callbacks at 300 per download and updates the speed at most
     * every 400 ms. The listener captures url, path and message so a retry can rebuild the same
     * task.
     */
    public final BaseDownloadTask createDownloadTask(String url, String path, String message) {
        return (FileDownloader.getImpl().create(url).setPath(path,
                /*is dir?*/false).setCallbackProgressTimes(300).setMinIntervalUpdateSpeed(400).setListener(new FileDownloadSampleListener() {


            // Advances the chain using the stage field and the downloadType read when the download
            // completes. If the worker was stopped, no next step starts.
            @Override
            public void completed(BaseDownloadTask task) {
                super.completed(task);
                if (DownloadConfig.downloadType == 1 /* Кэш лайт*/) {
                    if (!LoadWorkDownloader.this.isStopped()) runCacheLiteStage(LoadWorkDownloader.this.stage + 1);

                } else if (DownloadConfig.downloadType == 2 /* Кэш полный*/) {
                    if (!LoadWorkDownloader.this.isStopped()) runCacheFullStage(LoadWorkDownloader.this.stage + 1);

                }  else if (DownloadConfig.downloadType == 3 /* Новый экстра*/) {
                    if (!LoadWorkDownloader.this.isStopped()) runNewExtrasStage(LoadWorkDownloader.this.stage + 1);

                } else if (DownloadConfig.downloadType == 4 /* Экстра*/) {
                    if (!LoadWorkDownloader.this.isStopped()) runExtrasStage(LoadWorkDownloader.this.stage + 1);

                } else if (DownloadConfig.downloadType == 5 /* Лаунчер*/) {
                    if (!LoadWorkDownloader.this.isStopped()) runLauncherStage(LoadWorkDownloader.this.stage + 1);
                }
            }

            @Override
            public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            }

            @Override
            public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.paused(task, soFarBytes, totalBytes);
            }

            @Override
            public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.pending(task, soFarBytes, totalBytes);
            }

            @Override
            public void progress(BaseDownloadTask task, int currentOffset, int totalCount) {
                super.progress(task, currentOffset, totalCount);
                double progress;
                int progressInt = 0;
                // Both values must be positive, because a zero total gives no percentage and
                // formatSize rejects zero. For example, 512 of 2048 bytes gives 0.25, then 25, and
                // a megabyte text of 512 B из 2 KB.
                if (currentOffset > 0 && totalCount > 0) {
                    progress = (double) currentOffset / totalCount;
                    // The cast truncates, so 100 appears only when currentOffset equals
                    // totalCount.
                    progressInt = (int) (progress * 100);
                    // buildForegroundInfo redraws the notification's bar itself before its result
                    // is handed on.
                    setForegroundAsync(buildForegroundInfo(progressInt));
                    // Observers of this work read the keys progress, message and megabyte; message
                    // is the stage text the task was built with.
                    setProgressAsync(new Data.Builder()
                            .putInt("progress", progressInt)
                            .putString("message", message)
                            .putString("megabyte", formatSize(currentOffset) + " из " + formatSize(totalCount))
                            .build()
                    );

                }

            }

            // A retry builds a fresh task and stores its new id, so onStopped pauses the retry
            // rather than the failed task. The retry counter is shared by the worker and only
            // cleared when startDownload begins the next file.
            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);
                // A failed file is asked for again three times; then the error is shown.
                if (++LoadWorkDownloader.this.retries <= 3) LoadWorkDownloader.this.taskId = createDownloadTask(url, path, message).start();
                else showError("ERROR DOWNLOAD: " + e.getMessage());
            }

            @Override
            public void warn(BaseDownloadTask task) {
                super.warn(task);
            }

        }));
    }

    /**
     * Sets the bar on the builder from the last showNotification to progress out of 100. It
     * reposts under id 1002, so the same notification updates in place and keeps that step's
     * message.
     */
    public final ForegroundInfo buildForegroundInfo(int progress) {

        notificationBuilder.setProgress(100, progress, false);
        Notification notifications = notificationBuilder.build();
        notificationManager.notify(1002, notifications);

        return null;
    }

    /**
     * Creates the channel only when it is missing on Android 8.0 and later, then builds a fresh
     * notification with the given message. Tapping it opens LoadActivity. The notification is
     * ongoing and alerts once, so the frequent updates that follow do not sound or vibrate again.
     */
    public void showNotification(String message) {

        if (notificationManager == null) notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Если версия андроида 8.0 или выше

            NotificationChannel notificationChannel = notificationManager.getNotificationChannel("my_package_channel_1"); // Проверка на существование канала
            if (notificationChannel == null) { // Если нет, то создаем свой
                int importance = NotificationManager.IMPORTANCE_HIGH; //Важность
                notificationChannel = new NotificationChannel("my_package_channel_1", "my_package_channel", importance);
                notificationChannel.setDescription("my_package_first_channel"); //Описание канала
                notificationChannel.enableVibration(false); //Отключение вибрации
                notificationChannel.setLightColor(Color.GREEN); //Цвет индикатора
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationManager.createNotificationChannel(notificationChannel); // Регистрируем канал в системе
            }

            notificationBuilder = new NotificationCompat.Builder(context, "my_package_channel_1"); // Создаем уведомление, в конструкторе передаем контекст и id канала, куда библиотека добавит уведомление
            intent = new Intent(context, com.welrovan.activity.LoadActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an open LoadActivity to the front instead of
            // stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pending = PendingIntent.getActivity(context, 0, intent, 0);
            notificationBuilder.setContentTitle("Download").setSmallIcon(android.R.drawable.stat_sys_download) //Заголовок уведомления
                    .setVibrate(new long[]{0}) //Ритм вибрации
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(pending)
                    .setTicker("Download").setOnlyAlertOnce(true)
                    .setOngoing(true)
            ;

        } else {  // В противном случае создаем обычное системное уведомление
            // Before 8.0 there are no channels, so the builder takes no channel id, and
            // setPriority below does the job that channel importance does above.
            notificationBuilder = new NotificationCompat.Builder(context);
            intent = new Intent(context, com.welrovan.activity.LoadActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pending = PendingIntent.getActivity(context, 0, intent, 0);
            notificationBuilder.setContentTitle("Download").setSmallIcon(android.R.drawable.stat_sys_download) //Заголовок уведомления
                    .setVibrate(new long[]{0}) //Ритм вибрации
                    .setContentText(message) //Текст уведомления
                    .setAutoCancel(true)
                    .setContentIntent(pending)
                    .setTicker("Download")
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_HIGH)
            ;
        }

        Notification notifications = notificationBuilder.build();
        // Id 1002 is shared with buildForegroundInfo, so each call replaces the earlier
        // notification instead of adding a second one.
        notificationManager.notify(1002, notifications);


    }

    /**
     * Pauses the last started task and then all tasks in FileDownloader. Setting downloadFinished
     * ends the wait in doWork. Callbacks still in flight reach isStopped checks that keep them
     * from starting a next step.
     */
    @Override
    public void onStopped() {
        super.onStopped();

        FileDownloader.getImpl().pause(taskId); //Остановка текущей загрузки
        FileDownloader.getImpl().pauseAll(); //Попытка остановить все активные загрузки
        DownloadConfig.downloadFinished = true; //Ставим что все закгрузки пройдены
        DownloadConfig.downloadRequested = false; //Снимаем отметку активной загрузки
    }

    /** Shows text in the notification and as the load screen's message. */
    public void showError(String text) {
        // No next step is started from here, so the chain halts at the failed step while doWork
        // keeps waiting for downloadFinished.
        showNotification(text);
        setProgressAsync(new Data.Builder().putString("message", text).build());
    }

    /**
     * Resets retries so the new file gets three fresh attempts. Showing the message first also
     * creates the builder and manager that the progress callbacks need, before any progress
     * arrives.
     */
    public void startDownload(String url, String path, String message) {
        retries = 0;
        showNotification(message);
        if (!isStopped()) taskId = createDownloadTask(url, path, message).start();
    }


    /**
     * Step 0 downloads the extras archive, step 1 unpacks it into the Android folder of external
     * storage, and step 2 posts install_call_client. Steps 0 and 1 advance through their
     * completion callbacks; step 2 calls nothing further, so the chain ends there. Any other stage
     * value does nothing.
     */
    public final void runExtrasStage(int stage) {
        this.stage = stage;
        switch (stage) {
            case 0: {
                String url = DownloadConfig.extrasUrl;
                String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-extras.7z";
                String message = "Скачивание доп.файлов ";
                if (!isStopped()) startDownload(url, path, message);
            }
            break;
            case 1: {
                if (!isStopped()) {
                    String archive = Environment.getExternalStorageDirectory() + "/Android/";
                    unpackArchive(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-extras.7z",
                            archive,
                            "Распаковка доп.файлов ", "samp-extras.7z");
                }
            }
            break;
            case 2: {
                if (!isStopped()) {
                    setProgressAsync(new Data.Builder()
                            .putInt("install_call_client", 1)
                            .build());

                }
            }
            break;
        }
    }


    /**
     * Downloads both cache parts and the extras archive in steps 0 to 2, unpacks in steps 3 and 4,
     * and posts the install flag in step 5. Every download finishes before any unpacking starts.
     */
    public final void runCacheFullStage(int stage) {
        this.stage = stage;
        switch (stage) {
            case 0: {
                String url = DownloadConfig.cacheFullPart1Url; // cache full 1
                String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-cache-full.7z.001";
                String message = "Скачивание кеша [1/2]";
                if (!isStopped()) startDownload(url, path, message);
            }
            break;
            case 1: {
                String url = DownloadConfig.cacheFullPart2Url; // cache full 2
                String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-cache-full.7z.002";
                String message = "Скачивание кэша [2/2]";
                if (!isStopped()) startDownload(url, path, message);

            }
            break;

            case 2: {
                String url = DownloadConfig.extrasUrl; // extras
                String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-extras.7z";
                String message = "Скачивание доп.файлов ";
                if (!isStopped()) startDownload(url, path, message);
            }
            break;
            case 3: {
                if (!isStopped()) {
                    String archive = Environment.getExternalStorageDirectory() + "/Android/";
                    // Only the .001 file is passed to the unpack step; the .002 part from step 1
                    // sits beside it in the same folder under the same base name.
                    unpackArchive(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-cache-full.7z.001", archive,
                            "Распаковка кеша[1/2]",
                            "samp-cache-full.7z.001");
                }
            }
            break;

            case 4: {

                if (!isStopped()) {
                    String archive = Environment.getExternalStorageDirectory() + "/Android/";

                    unpackArchive(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-extras.7z",
                            archive,
                            "Распаковка доп.файлов[2/2]", "samp-extras.7z");
                }

            }
            break;
            case 5: {

                if (!isStopped()) {
                    setProgressAsync(new Data.Builder()
                            .putInt("install_call_client", 1)
                            .build());
                }
            }
            break;
        }
    }


    /**
     * Downloads the cache archive and then the extras archive, unpacks them in the same order in
     * steps 2 and 3, and posts the install flag in step 4. Both downloads therefore finish before
     * either unpack starts.
     */
    public final void runCacheLiteStage(int stage) {
        this.stage = stage;
        switch (stage) {
            case 0: {
                String url = DownloadConfig.cacheLiteUrl;
                String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-cache-lite.7z";
                String message = "Скачивание кеша ";
                if (!isStopped()) startDownload(url, path, message);
            }
            break;

            case 1: {
                String url = DownloadConfig.extrasUrl;
                String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-extras.7z";
                String message = "Скачивание доп.файлов ";
                if (!isStopped()) {
                    startDownload(url, path, message);
                }
            }
            break;
            case 2: {
                if (!isStopped()) {
                    String archive = Environment.getExternalStorageDirectory() + "/Android/";
                    unpackArchive(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-cache-lite.7z",
                            archive,
                            "Распаковка кэша[1/2]",
                            "samp-cache-lite.7z");
                }
            }
            break;
            case 3: {
                if (!isStopped()) {
                    String archive = Environment.getExternalStorageDirectory() + "/Android/";
                    unpackArchive(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/samp-extras.7z",
                            archive,
                            "Распаковка доп.файлов[2/2]",
                            "samp-extras.7z");
                }
            }
            break;
            case 4: {
                if (!isStopped()) {
                    setProgressAsync(new Data.Builder()
                            .putInt("install_call_client", 1)
                            .build());
                }
            }
            break;

        }
    }

    /**
     * Has no unpack step, so step 1 is reached only from the download listener. It posts
     * install_call_launcher instead of the client flag the other chains use.
     */
    public final void runLauncherStage(int stage) {
        this.stage = stage;
        switch (stage) {
            case 0: {
                String url = DownloadConfig.launcherUrl;
                String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/launcher.apk";
                String message = "Скачивание лаунчера ";
                if (!isStopped()) startDownload(url, path, message);
            }
            break;
            case 1: {
                if (!isStopped()) {
                    setProgressAsync(new Data.Builder()
                            .putInt("install_call_launcher", 1)
                            .build());
                }
            }
            break;
        }
    }

    /**
     * Downloads the update archive, unpacks it into the Android folder of external storage, and
     * posts install_call_client. Steps 0 and 1 advance through their callbacks, and step 2 ends
     * the chain.
     */
    public final void runNewExtrasStage(int stage) {
        this.stage = stage;
        switch (stage) {
            case 0: {
                String url = DownloadConfig.newExtrasUrl;
                String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/new-extras.7z";
                String message = "Скачивание архива обновления ";
                if (!isStopped()) startDownload(url, path, message);
            }
            break;
            case 1: {
                if (!isStopped()) {
                    unpackArchive(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/new-extras.7z",
                            Environment.getExternalStorageDirectory() + "/Android/",
                            "Распаковка обновления", "new-extras.7z");
                }
            }
            break;
            case 2: {
                if (!isStopped()) {
                    setProgressAsync(new Data.Builder()
                            .putInt("install_call_client", 1)
                            .build());
                }
            }
            break;
        }
    }


    /**
     * Posts progress 0 together with progress_unzip so the screen switches to an unpack state,
     * then updates the notification. Extraction runs on a new thread because executeCommand
     * returns only when it is done with a result code. Only a zero code advances the chain. The
     * archive argument is used only in the error text.
     */
    public final void unpackArchive(String src, String dest, String message, String archive) {
        setProgressAsync(new Data.Builder()
                .putInt("progress", 0)
                .putString("message", message)
                .putInt("progress_unzip", 1)
                .build()
        );
        showNotification(message);
        new Thread() {
            @Override
            public void run() {

                // A failed unpack stops the chain and is shown like a failed download.
                if (P7ZipApi.executeCommand(ExtractCommand.build(src, dest)) != 0) {
                    showError("ERROR UNPACK: " + archive);
                    return;
                }

                // The next step is chosen from the stage field and downloadType as they stand when
                // extraction ends, the same way the download listener does.
                if (DownloadConfig.downloadType == 1) /* Кэш лайт*/ {
                    if (!isStopped()) runCacheLiteStage(stage + 1);

                } else if (DownloadConfig.downloadType == 2) /* Кэш полный*/ {
                    if (!isStopped()) runCacheFullStage(stage + 1);

                }  else if (DownloadConfig.downloadType == 3) /* Новый экстра*/ {
                    if (!isStopped()) runNewExtrasStage(stage + 1);

                } else if (DownloadConfig.downloadType == 4) /* Экстра*/ {
                    if (!isStopped()) runExtrasStage(stage + 1);

                } else if (DownloadConfig.downloadType == 5) /* Лаунчер*/ {
                    if (!isStopped()) runLauncherStage(stage + 1);
                }
            }

        }.start();
    }
}
