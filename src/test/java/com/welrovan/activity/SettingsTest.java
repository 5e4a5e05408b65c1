/*
 * Checks that the settings screen writes each choice to its pref and to the game's settings.ini.
 * It also checks that a newly opened SettingsActivity reads those values back and draws them.
 * setUp points AppConfig.configPath into this test's external storage and resets the static
 * AppConfig flags the screen depends on, because the tests below change them. The screen's rules
 * are covered too: a minimum FPS limit, default styles, offline refusals, the version dialog with
 * its cancel, and deleting the game folder.
 */
package com.welrovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.config.AppConfig;
import app.core.storage.IniFile;
import app.core.storage.PrefsStore;
import app.settings.view.ActivitySettingsBinding;

import com.mordor.game.R;

import java.io.File;
import java.io.IOException;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen: each choice into its pref and the game's settings.ini, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * This is the toast expected whenever an online-only action is clicked while offlineMode is 1.
     */
    static final String OFFLINE = "Лаунчер работает в оффлайн режиме, данная функция ограничена";
    final PrefsStore prefs = new PrefsStore();
    /**
     * The game's whole data folder. The delete-game test expects it to be removed entirely.
     */
    final File game = new File(Environment.getExternalStorageDirectory(), "Android/data/com.mordor.game");

    @Before
    public void setUp() {
        // Robolectric gives each test its own external storage, while AppConfig computed its
        // path once, when the class loaded.
        AppConfig.configPath = game + "/files/SAMP/settings.ini";
        // Only the SAMP folder is created, not settings.ini itself. Tests that expect no file to
        // be written can therefore check that it is still absent.
        new File(AppConfig.configPath).getParentFile().mkdirs();
        // These are static fields the screen reads when it opens. Tests set them differently, so
        // each one is reset before every test.
        AppConfig.gameInstalled = false;
        AppConfig.offlineMode = 0;
        AppConfig.versionChoice = 0;
        AppConfig.installMode = 0;
    }

    static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    static String ini(String section, String key) throws IOException {
        // A new IniFile is built on each call, so the result reflects whatever the activity has
        // written since the previous read.
        return new IniFile(new File(AppConfig.configPath)).getString(section, key);
    }

    static String res(Drawable d) {
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
    }

    static String started(SettingsActivity s) {
        Intent next = shadowOf(s).getNextStartedActivity();
        // Returns null when nothing was launched, which lets offline tests assert that nothing
        // started. The result is compared with the full class name, because the activities'
        // package is not under the application package, so getShortClassName keeps the whole name.
        return next == null ? null : next.getComponent().getShortClassName();
    }

    static View[] gui(ActivitySettingsBinding b) {
        // Index 0 is the frame for the game's own style. The later entries are the launcher's
        // styles, in the same order as their 1-based pref values.
        return new View[] {b.frameGui, b.guiRed, b.guiYellow};
    }

    static View[] keyboard(ActivitySettingsBinding b) {
        return new View[] {b.frameKeyboard, b.keyboardRedWhite, b.keyboardYellowWhite, b.keyboardRedBlack, b.keyboardYellowBlack};
    }

    /** Which of the style icons (the first, the game's own, has none) is drawn active. */
    static void assertActive(View[] choices, int chosen) {
        // The loop starts at 1 because the frame at index 0 has no active drawable. A chosen value
        // of 0 therefore asserts that every styled icon is inactive.
        for (int j = 1; j < choices.length; j++) {
            assertEquals("choice " + j, j == chosen, res(((ImageView) choices[j]).getDrawable()).contains("_active"));
        }
    }

    /** Each style choice is stored as its 1-based pref and the ini's flag, and drawn active, also on a reopened screen. */
    void assertEachChoiceKept(SettingsActivity s, Function<ActivitySettingsBinding, View[]> choices, String pref, String iniKey)
            throws IOException {
        // Choice i is stored as pref value i+1, and the ini flag is true for any i above 0. For
        // example, clicking the third keyboard icon gives keyboard_type 3 and androidKeyboard
        // true.
        for (int i = 0; i < choices.apply(s.binding).length; i++) {
            choices.apply(s.binding)[i].performClick();
            assertEquals(i + 1, prefs.getInt(s, pref));
            assertEquals(String.valueOf(i > 0), ini("gui", iniKey));
            assertActive(choices.apply(s.binding), i);
            // open() builds a second activity, so the active icon there can only come from the
            // stored pref, not from state left over in the first screen.
            assertActive(choices.apply(open().binding), i);
        }
    }

    static int color(TextView v) {
        // Masking off the alpha byte lets colours be compared as 0xRRGGBB, such as 0xFF3030 for
        // the chosen display mode.
        return v.getCurrentTextColor() & 0xFFFFFF;
    }

    static String thumb(SettingsActivity s) {
        return ((TextView) s.thumbView.findViewById(R.id.tvProgress)).getText().toString();
    }

    @Test
    public void everyChoiceGoesToItsPrefAndIniAndTheReopenedScreenShowsIt() throws IOException {
        // Choices reach settings.ini only once the game counts as installed, as the FPS counter
        // test shows.
        AppConfig.gameInstalled = true;
        SettingsActivity s = open();
        ActivitySettingsBinding b = s.binding;
        assertEachChoiceKept(s, SettingsTest::gui, "gui_type", "androidDialog");
        assertEachChoiceKept(s, SettingsTest::keyboard, "keyboard_type", "androidKeyboard");
        b.defaultDisplayAuto.performClick();
        assertTrue(prefs.getBoolean(s, "display_type"));
        // On a reopened screen, the label of the chosen display mode is drawn in red: textView24
        // for automatic and textView23 for default.
        assertEquals(0xFF3030, color(open().binding.textView24));
        b.defaultDisplay.performClick();
        assertFalse(prefs.getBoolean(s, "display_type"));
        assertEquals(0xFF3030, color(open().binding.textView23));

        b.fpsStatus.performClick();
        assertEquals("true", ini("debug", "debug_fps"));
        // The FPS bar writes client/fpslimit and updates its thumb label as soon as its progress
        // changes.
        b.seekBarFps2.setProgress(90);
        assertEquals("90", ini("client", "fpslimit"));
        assertEquals("90", thumb(s));
        SettingsActivity again = open();
        assertEquals("on_galka", res(again.binding.fpsStatus.getBackground()));
        assertEquals(90, again.binding.seekBarFps2.getProgress());
        assertEquals("90", thumb(again));
    }

    @Test
    public void gameVersionIsChosenThroughItsDialogAndCancelChangesNothing() {
        // Cancelling the dialog leaves AppConfig.versionChoice at 1 and the versions pref unset at
        // 0. Only the next button commits the change.
        AppConfig.versionChoice = 1;
        SettingsActivity s = open();
        s.binding.twoVersion.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, AppConfig.versionChoice);
        assertEquals(0, prefs.getInt(s, "versions"));
        assertEquals(0xFFFFFF, color(s.binding.oneVersion));

        s.binding.twoVersion.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.next).performClick();
        assertEquals(2, AppConfig.versionChoice);
        assertEquals(2, prefs.getInt(s, "versions"));
        assertEquals(0xFFFFFF, color(s.binding.twoVersion));
        // A freshly opened screen marks the chosen version with the yes_fps_bt background, read
        // back from the versions pref.
        assertEquals("yes_fps_bt", res(open().binding.twoVersion.getBackground()));

        s.binding.oneVersion.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.next).performClick();
        assertEquals(1, AppConfig.versionChoice);
        assertEquals(1, prefs.getInt(s, "versions"));
        assertEquals("yes_fps_bt", res(open().binding.oneVersion.getBackground()));
    }

    @Test
    public void linksOpenFontsNotificationSettingsAndHome() {
        SettingsActivity s = open();
        s.binding.fontGame.performClick();
        assertEquals(FontActivity.class.getName(), started(s));
        s.binding.callNotif.performClick();
        Intent notif = shadowOf(s).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notif.getAction());
        // The package name passed in EXTRA_APP_PACKAGE is the application's, not the Java package
        // of the activity classes.
        assertEquals("com.mordor.game", notif.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // A new screen is opened for each back path, because the earlier one has already finished.
        s = open();
        s.findViewById(R.id.back).performClick();
        assertEquals(HomeActivity.class.getName(), started(s));
        assertTrue(s.isFinishing());
        s = open();
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(HomeActivity.class.getName(), started(s));
        assertTrue(s.isFinishing());
    }

    @Test
    public void unsetStylesBecomeOneAndAStoredFpsLimitBelow60IsRaised() throws IOException {
        // A stored limit of 30 is below the floor of 60, so opening the screen rewrites it to 60
        // in both the ini and the bar. A stored 75 is kept as it is.
        new IniFile().writeInt(AppConfig.configPath, "client", "fpslimit", 30);
        SettingsActivity s = open();
        // Unset style prefs are saved as 1, the game's own style, just by opening the screen.
        assertEquals(1, prefs.getInt(s, "gui_type"));
        assertEquals(1, prefs.getInt(s, "keyboard_type"));
        assertActive(gui(s.binding), 0);
        assertActive(keyboard(s.binding), 0);
        assertEquals("60", ini("client", "fpslimit"));
        assertEquals(60, s.binding.seekBarFps2.getProgress());
        assertEquals("60", thumb(s));
        new IniFile().writeInt(AppConfig.configPath, "client", "fpslimit", 75);
        assertEquals(75, open().binding.seekBarFps2.getProgress());
        assertEquals("75", ini("client", "fpslimit"));
    }

    @Test
    public void fpsCounterChangesOnlyOnceTheGameIsInstalled() throws IOException {
        SettingsActivity s = open();
        // Without the game installed, the click only shows a toast, and settings.ini is never
        // created.
        s.binding.fpsStatus.performClick();
        assertEquals("Для изменения настроек, установите игру", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppConfig.configPath).exists());
        AppConfig.gameInstalled = true;
        s.binding.fpsStatus.performClick();
        assertEquals("true", ini("debug", "debug_fps"));
        s.binding.fpsStatus.performClick();
        assertEquals("false", ini("debug", "debug_fps"));
        assertEquals("off_galka", res(open().binding.fpsStatus.getBackground()));
    }

    @Test
    public void loadsAreRefusedOfflineAndOtherwiseOpenLoadInTheirMode() {
        // Both load actions check offlineMode first. In offline mode no dialog opens, no activity
        // starts and installMode stays unchanged.
        AppConfig.offlineMode = 1;
        SettingsActivity s = open();
        s.binding.installRadio.performClick();
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        // Clearing the toast history ensures the next assertion cannot pass on the toast left by
        // the first click.
        ShadowToast.reset();
        s.binding.clearFileLoad.performClick();
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(started(s));
        assertEquals(0, AppConfig.installMode);

        AppConfig.offlineMode = 0;
        // Online, installRadio goes straight to LoadActivity with installMode 6. clearFileLoad
        // asks first: cancel leaves mode 6 in place, and only next sets mode 4 and finishes the
        // screen.
        s.binding.installRadio.performClick();
        assertEquals(LoadActivity.class.getName(), started(s));
        assertEquals(6, AppConfig.installMode);
        s = open();
        s.binding.clearFileLoad.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancel).performClick();
        assertNull(started(s));
        assertEquals(6, AppConfig.installMode);
        s.binding.clearFileLoad.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.next).performClick();
        assertEquals(LoadActivity.class.getName(), started(s));
        assertEquals(4, AppConfig.installMode);
        assertTrue(s.isFinishing());
    }

    @Test
    public void deleteGameRemovesItsDataFolderAndMarksItNotInstalled() throws IOException {
        // A settings file and a font file fill the tree, so the delete has to remove nested files
        // before their folders.
        new IniFile().writeInt(AppConfig.configPath, "client", "fpslimit", 60);
        new File(game, "files/SAMP/fonts").mkdirs();
        new File(game, "files/SAMP/fonts/arial.ttf").createNewFile();
        AppConfig.gameInstalled = true;
        SettingsActivity s = open();
        s.binding.deleteGame.performClick();
        assertFalse(game.exists());
        assertFalse(AppConfig.gameInstalled);
        assertEquals("Игра удалена!", ShadowToast.getTextOfLatestToast());

        // A folder that cannot be listed (listFiles gives null) stays, and the screen goes on.
        new File(game, "files").mkdirs();
        // An anonymous File subclass supplies the null listing. deleteRecursive has to return
        // without throwing for the check below to be reached.
        s.deleteRecursive(new File(game.getPath()) {
            @Override
            public File[] listFiles() {
                return null;
            }
        });
        assertTrue(game.isDirectory());
    }
}
