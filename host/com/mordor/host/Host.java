package com.mordor.host;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.impl.WorkManagerInitializer;

import com.liulishuo.filedownloader.services.FileDownloadService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The host's part that Robolectric leaves out: what Android itself does for the app (declared
 * providers, bound services, starting the activities the app asks for, the user's permission
 * answer), and a print of what a screen shows.
 */
public final class Host {
    /**
     * Holds only static helpers; no instances.
     */
    private Host() {
    }

    /** Creates the declared providers and binds FileDownloader's service, as Android would. */
    public static void boot() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not create declared providers on its own; this creates WorkManager's
        // initializer under the given authority.
        Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.mordor.game.workmanager-init");
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get();
        // Bind requests for the separate-process service now get this in-process service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(intent));
        // The indeterminate progress bar animates forever; frames run only while the looper idles.
        ShadowChoreographer.setPaused(true);
    }

    /** Lets the main thread run for ms milliseconds of clock time. */
    public static void idle(long ms) {
        // idleFor advances the looper's clock, not real time; tasks due within ms then run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles until done holds, for at most timeoutMs of real time; returns done's last answer. */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMs) {
        // The timeout is in real time, while each turn advances the looper clock by 20 ms. The 5
        // ms sleep lets other threads, such as network ones, make progress. done is checked before
        // the first idle, so a condition already true returns at once.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(20);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller; an interrupted wait counts as not
                // done.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** The user grants the storage permission the screen asked for. */
    public static void grantStorage(Activity activity) {
        // Calls the screen's result callback directly with request code 200 and a granted result.
        // The shadow's permission state is left unchanged.
        activity.onRequestPermissionsResult(200, new String[] {WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
    }

    /** Starts the screen that activity asked for, granting storage when it asks; null if none. */
    public static Activity startNext(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each started screen is followed
        // once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Intents with no component, such as implicit ones, are not followed.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        return start(intent);
    }

    /**
     * Builds and fully sets up the activity the intent names. Any pending permission request is
     * then answered with a storage grant, whatever was asked.
     */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity next = Robolectric.buildActivity(type, intent).setup().get();
            if (shadowOf(next).getLastRequestedPermission() != null) {
                grantStorage(next);
            }
            return next;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen's name and the texts it shows. */
    public static String screen(Activity activity) {
        // Format: the simple class name, then each visible non-empty text on its own line,
        // indented two spaces.
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden view and everything under it are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
