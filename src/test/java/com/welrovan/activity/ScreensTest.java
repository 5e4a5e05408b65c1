/*
 * Drives the font picker, the help screens, the notification screen and the skin list under
 * Robolectric, opening each activity fully and then clicking its views or sending it the back key.
 * Most checks read what the next started intent points at, which drawable resource a view was
 * built from, or what text a row shows. The font test also writes the game's settings.ini under
 * external storage beforehand and reads it back afterwards. Lists are forced to a very tall layout
 * first, so that every row exists as a child view and can be inspected by index.
 */
package com.welrovan.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.config.AppConfig;
import app.core.storage.IniFile;

import com.mordor.game.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Fonts, help screens, the notification screen and the skin list. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * setup() runs create, start, resume and visible, so any listeners wired in onCreate are live
     * before the test touches a view.
     */
    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Takes the next started intent off the shadow's queue, so two calls read two different
     * launches. If nothing was started, or the intent has no component, it throws and the test
     * fails.
     */
    static Class<?> started(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        return Class.forName(next.getComponent().getClassName());
    }

    /**
     * This only works for drawables that Robolectric created from a resource id. The entry name,
     * such as vector_up, is compared instead of the numeric id, so the assertions do not depend on
     * the values in the generated R class.
     */
    static String res(Drawable d) {
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Lays a list out tall enough to hold every row, as a long screen would. */
    static void layOut(ViewGroup list) {
        // Without a real window, RecyclerView and ExpandableListView create only the rows that fit
        // the measured height. At 100000 pixels every row becomes a child, which is why the skin
        // test can expect getChildCount to equal the adapter's 70 rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
    }

    @Test
    public void fontsAreListedInTheirTypefacesAndAPickReplacesTheGameFont() throws Exception {
        // The font screen reads and writes settings.ini inside this SAMP folder. The file must
        // hold the value 15 before the activity opens, or the bar will not start at 15.
        File samp = new File(Environment.getExternalStorageDirectory(), "Android/data/com.mordor.game/files/SAMP");
        samp.mkdirs();
        new IniFile().writeInt(samp + "/settings.ini", "gui", "ChatMaxMessages", 15);
        FontActivity f = open(FontActivity.class);
        // Despite its id, this bar is the chat-lines setting. Both its progress and the floating
        // thumb label are filled from ChatMaxMessages.
        SeekBar chat = f.findViewById(R.id.seekBarFps2);
        assertEquals(15, chat.getProgress());
        assertEquals("15", text(f.thumbView, R.id.tvProgress));

        RecyclerView fonts = f.findViewById(R.id.rvFont);
        layOut(fonts);
        // The loop collects one name per laid-out row. It also checks that no two rows share a
        // Typeface object, so each name is drawn in its own face.
        String[] names = new String[fonts.getChildCount()];
        List<Typeface> faces = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            TextView name = fonts.getChildAt(i).findViewById(R.id.textView7);
            names[i] = name.getText().toString();
            assertFalse(names[i], faces.contains(name.getTypeface())); // each in its own typeface
            faces.add(name.getTypeface());
        }
        assertArrayEquals(new String[] {"Arial(Стандартный)", "CormorantUnicase", "Montserrat", "NotoSans", "OpenSans",
                "Oswald", "Pangolin", "Raleway", "Roboto", "RobotoCondensed", "RobotoMono"}, names);
        // Row 4 is OpenSans, and its Typeface is the same object the activity keeps in a field.
        // The click handler later puts that object on the preview, which the assertSame below
        // relies on.
        assertSame(f.openSansTypeface, ((TextView) fonts.getChildAt(4).findViewById(R.id.textView7)).getTypeface());

        // No fonts folder yet: the copy fails and says so, and the preview keeps its face.
        fonts.getChildAt(3).performClick();
        assertEquals("Failed to copy asset file: font/noto_sans/NotoSans-Regular.ttf", ShadowToast.getTextOfLatestToast());
        assertFalse(f.notoSansTypeface == f.previewText.getTypeface());
        // Once the folder exists, picking OpenSans copies its asset byte for byte into
        // fonts/arial.ttf, not into a file named after the font.
        new File(samp, "fonts").mkdirs();
        fonts.getChildAt(4).performClick();
        try (InputStream asset = f.getAssets().open("font/open_sans/OpenSans-Regular.ttf")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(samp, "fonts/arial.ttf").toPath()));
        }
        assertEquals("Шрифт OpenSans успешно установлен в игру", ShadowToast.getTextOfLatestToast());
        assertSame(f.openSansTypeface, f.previewText.getTypeface());

        // Moving the bar writes to settings.ini immediately; nothing else has to be pressed before
        // the file holds 8.
        chat.setProgress(8);
        assertEquals(8, new IniFile().readInt(samp + "/settings.ini", "gui", "ChatMaxMessages"));
        f.findViewById(R.id.back).performClick();
        assertEquals(SettingsActivity.class, started(f));
        // A fresh activity is used for the key-press case because started already consumed the
        // intent from the button click.
        f = open(FontActivity.class);
        f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(SettingsActivity.class, started(f));
        assertTrue(f.isFinishing());
    }

    @Test
    public void helpTopicsOpenTheirScreens() throws Exception {
        // These URLs are set before the screen opens, so the site and report buttons launch
        // exactly these URIs.
        AppConfig.siteUrl = "http://localhost:8480/";
        AppConfig.reportUrl = "http://localhost:8480/report";
        HelpActivity help = open(HelpActivity.class);
        // The click happens before any group is expanded, so the only view with this id is still
        // the site button.
        help.findViewById(R.id.button).performClick(); // the site button; child rows share its id
        assertEquals(Uri.parse(AppConfig.siteUrl), shadowOf(help).getNextStartedActivity().getData());
        ExpandableListView list = help.findViewById(R.id.exListView);
        // Expanding all four groups before layOut makes all fourteen child rows into views.
        for (int g = 0; g < 4; g++) {
            list.expandGroup(g);
        }
        layOut(list);
        Map<String, View> rows = new HashMap<>();
        StringBuilder groups = new StringBuilder();
        // Child rows are told apart from group rows by having a textChild view. Each child's
        // button is stored under its title. Each group adds its title and the names of its two
        // background drawables.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.textChild) != null) {
                rows.put(text(row, R.id.textChild), row.findViewById(R.id.button));
            } else {
                groups.append(text(row, R.id.textGroup)).append(' ')
                        .append(res(row.findViewById(R.id.draw_logo).getBackground())).append(' ')
                        .append(res(row.findViewById(R.id.vector).getBackground())).append('|');
            }
        }
        // The fourth group has an empty title, so its entry starts with a space before
        // prochee_logo.
        assertEquals("Помогите, я забыл... help_logo vector_up|У меня проблема problem_logo vector_up|"
                + "Другие вопросы ask_logo vector_up| prochee_logo vector_up|", groups.toString());
        // Each topic maps either to a string resource, which ListHelpActivity shows, or to an
        // activity class, which is opened directly. The size check below ensures no row is left
        // untested and none is extra.
        Object[][] topics = {
                {"Игровое имя", R.string.text1}, {"Игровой пароль", R.string.text2}, {"Пин-код от аккаунта", R.string.text3},
                {"У меня вылетает", R.string.text4}, {"Не пришел донат", R.string.text5}, {"Черный экран", R.string.text6},
                {"Хочу подать жалобу", R.string.text7}, {"Как вращать рулетку?", R.string.text8},
                {"Что делать с купоном?", R.string.text10}, {"Role Play термины", ReportActivity.class},
                {"Цены на автомобили", R.string.text9}, {"ID скинов", SkinActivity.class},
                {"ID автомобилей", CarActivity.class}, {"Эксклюзивные скины", ExclusiveActivity.class}};
        assertEquals(topics.length, rows.size());
        for (Object[] topic : topics) {
            rows.get(topic[0]).performClick();
            Intent next = shadowOf(help).getNextStartedActivity();
            if (topic[1] instanceof Class) {
                assertEquals(((Class<?>) topic[1]).getName(), next.getComponent().getClassName());
            } else {
                // The intent fired by help is fed into a new ListHelpActivity. The text that
                // screen shows, after trimming, must equal the expected string resource.
                Activity shown = Robolectric.buildActivity(ListHelpActivity.class, next).setup().get();
                assertEquals(topic[0].toString(), help.getString((Integer) topic[1]), text(shown.getWindow().getDecorView(), R.id.text_list).trim());
            }
        }
        // By the end of the clicks the help screen must have finished itself.
        assertTrue(help.isFinishing());

        ReportActivity report = open(ReportActivity.class);
        // The report screen's button opens AppConfig.reportUrl as an ACTION_VIEW intent.
        report.findViewById(R.id.button).performClick();
        Intent link = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse(AppConfig.reportUrl), link.getData());
    }

    @Test
    public void helpScreensGoBackByButtonAndKey() throws Exception {
        // Every listed screen returns to HelpActivity, except HelpActivity itself, which returns
        // to HomeActivity. A screen without a back view is checked by the key alone.
        Class<?>[] screens = {HelpActivity.class, ListHelpActivity.class, ReportActivity.class, CarActivity.class,
                ExclusiveActivity.class, SkinActivity.class, SkinNewActivity.class};
        for (Class<?> type : screens) {
            Class<?> back = type == HelpActivity.class ? HomeActivity.class : HelpActivity.class;
            Activity screen = open(type.asSubclass(Activity.class));
            if (screen.findViewById(R.id.back) != null) {
                screen.findViewById(R.id.back).performClick();
                assertEquals(type.getSimpleName(), back, started(screen));
                // The screen is reopened so that the key press is tested on an activity the button
                // click has not already finished.
                screen = open(type.asSubclass(Activity.class));
            }
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals(type.getSimpleName(), back, started(screen));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void notificationShowsItsMessageAndOpensTheLauncher() throws Exception {
        // The message arrives in the notif_message extra and is shown in text_list. The start
        // button leads to SplashActivity and finishes the notification screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("notif_message", "Сервер перезапущен");
        NotificationActivity n = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        assertEquals("Сервер перезапущен", text(n.getWindow().getDecorView(), R.id.text_list));
        n.findViewById(R.id.start_bt).performClick();
        assertEquals(SplashActivity.class, started(n));
        assertTrue(n.isFinishing());
    }

    @Test
    public void skinListShowsRowsOfFourSkinsWithTheirIds() {
        SkinNewActivity s = open(SkinNewActivity.class);
        RecyclerView list = s.findViewById(R.id.list);
        layOut(list);
        // The two arrays are index-aligned: column c of a row has image images[c] and label
        // labels[c].
        int[] images = {R.id.image_one, R.id.image_two, R.id.image_three, R.id.image_chet};
        int[] labels = {R.id.text_one, R.id.text_two, R.id.text_three, R.id.text_chet};
        String first = "";
        for (int c = 0; c < 4; c++) {
            first += text(list.getChildAt(0), labels[c]) + " ";
        }
        // Skins 3-6 and 8 are left out; 280 skins fill 70 rows.
        assertEquals("ID: 1 ID: 2 ID: 7 ID: 9 ", first);
        // 280 skins at four per row give 70 rows, so the fourth label of the last row, at index
        // 69, is ID: 298.
        assertEquals(70, s.adapter.getItemCount());
        assertEquals("ID: 298", s.fourthLabels.get(69));
        assertEquals(s.adapter.getItemCount(), list.getChildCount());
        for (int r = 0; r < list.getChildCount(); r++) {
            for (int c = 0; c < 4; c++) {
                View row = list.getChildAt(r);
                // The number after "ID: " names the drawable, so a label of ID: 7 must sit beside
                // an image drawn from skin_7.
                String skin = "skin_" + text(row, labels[c]).substring("ID: ".length());
                assertEquals(skin, res(row.findViewById(images[c]).getBackground()));
            }
        }
    }
}
