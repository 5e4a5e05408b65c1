/*
 * Lets the user pick one of eleven bundled fonts and set a chat message count for the game.
 * onCreate loads each font as a Typeface from assets and hands names and typefaces, in matching
 * order, to a list adapter. Tapping a row copies that asset over the game's font file and, on
 * success, previews it in a text view. A seek bar reads and writes the gui ChatMaxMessages value
 * in the game's settings.ini, and its thumb is redrawn as a bitmap of an inflated layout showing
 * the number. Back, by button or key, opens SettingsActivity and finishes this screen.
 */
package com.welrovan.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SkinFontAdapter;
import app.core.storage.IniFile;

import com.mordor.game.R;

import ui.common.toast.ToastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FontActivity extends AppCompatActivity implements SkinFontAdapter.OnItemClickListener {
    /**
     * Preview label whose typeface follows the last font that was copied without error.
     */
    public TextView previewText;
    /**
     * Loaded once in onCreate, like the typefaces below; each one goes both to the adapter and to
     * previewText when its row is chosen, and all stay null until onCreate runs.
     */
    public Typeface arialTypeface = null;
    public Typeface cormorantTypeface = null;
    public Typeface montserratTypeface = null;
    public Typeface notoSansTypeface = null;
    public Typeface openSansTypeface = null;
    public Typeface oswaldTypeface = null;
    public Typeface pangolinTypeface = null;
    public Typeface ralewayTypeface = null;
    public Typeface robotoTypeface = null;
    public Typeface robotoCondensedTypeface = null;
    public Typeface robotoMonoTypeface = null;
    /**
     * Off-screen view inflated without a parent, used only as a template that createThumbDrawable
     * fills, lays out and renders into a bitmap.
     */
    public View thumbView;

    /**
     * Finishes after starting SettingsActivity, so this screen is not left under it.
     */
    private void openSettings(View v) {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The position is the adapter row, so cases 0 to 10 must stay in the same order as the lists
     * built in onCreate; row 3, for example, is NotoSans in both. Each case copies first and
     * returns without preview or toast if the copy fails, so the preview never shows a font that
     * was not written. Any other position does nothing.
     */
    @Override
    public void onItemClick(View v, int position) {
        switch (position) {
            case 0:
                if (!copyAssetToStorage("font/arial/arial.ttf")) return;
                this.previewText.setTypeface(this.arialTypeface);
                ToastHelper.info(this, "Шрифт Arial успешно установлен в игру", Toast.LENGTH_LONG).show();
                return;
            case 1:
                if (!copyAssetToStorage("font/cormorant_unicase/CormorantUnicase-Regular.ttf")) return;
                this.previewText.setTypeface(this.cormorantTypeface);
                ToastHelper.info(this, "Шрифт CormorantUnicase успешно установлен в игру", Toast.LENGTH_LONG).show();
                return;
            case 2:
                if (!copyAssetToStorage("font/montserrat/Montserrat-Regular.ttf")) return;
                this.previewText.setTypeface(this.montserratTypeface);
                ToastHelper.info(this, "Шрифт Montsserat успешно установлен в игру", Toast.LENGTH_LONG).show();
                return;
            case 3:
                if (!copyAssetToStorage("font/noto_sans/NotoSans-Regular.ttf")) return;
                this.previewText.setTypeface(this.notoSansTypeface);
                ToastHelper.info(this, "Шрифт NotoSans успешно установлен в игру", Toast.LENGTH_LONG).show();
                return;
            case 4:
                if (!copyAssetToStorage("font/open_sans/OpenSans-Regular.ttf")) return;
                this.previewText.setTypeface(this.openSansTypeface);
                ToastHelper.info(this, "Шрифт OpenSans успешно установлен в игру", Toast.LENGTH_LONG).show();
                return;
            case 5:
                if (!copyAssetToStorage("font/oswald/Oswald-Regular.ttf")) return;
                this.previewText.setTypeface(this.oswaldTypeface);
                ToastHelper.info(this, "Шрифт Oswald успешно установлен в игру", Toast.LENGTH_LONG).show();
                return;
            case 6:
                if (!copyAssetToStorage("font/pangolin/Pangolin-Regular.ttf")) return;
                this.previewText.setTypeface(this.pangolinTypeface);
                ToastHelper.info(this, "Шрифт Pangolin успешно установлен в игру", Toast.LENGTH_LONG).show();
                return;
            case 7:
                if (!copyAssetToStorage("font/raleway/Raleway-Regular.ttf")) return;
                this.previewText.setTypeface(this.ralewayTypeface);
                ToastHelper.info(this, "Шрифт Raleway успешно установлен в игру", Toast.LENGTH_LONG).show();
                return;
            case 8:
                if (!copyAssetToStorage("font/roboto/Roboto-Regular.ttf")) return;
                this.previewText.setTypeface(this.robotoTypeface);
                ToastHelper.info(this, "Шрифт Roboto успешно установлен в игру", Toast.LENGTH_LONG).show();
                return;
            case 9:
                if (!copyAssetToStorage("font/roboto_condensed/RobotoCondensed-Regular.ttf")) return;
                this.previewText.setTypeface(this.robotoCondensedTypeface);
                ToastHelper.info(this, "Шрифт RobotoCondensed успешно установлен в игру", Toast.LENGTH_LONG).show();
                return;
            case 10:
                if (!copyAssetToStorage("font/roboto_mono/RobotoMono-Regular.ttf")) return;
                this.previewText.setTypeface(this.robotoMonoTypeface);
                ToastHelper.info(this, "Шрифт RobotoMono успешно установлен в игру", Toast.LENGTH_LONG).show();
                return;
            default:
                return;
        }
    }

    // Every selected font is written over the game's arial.ttf. Returns false, after an error
    // toast, when the copy fails.
    public final boolean copyAssetToStorage(String assetFilePath) {
        AssetManager assetManager = getAssets();
        // Try-with-resources closes the asset stream, and the nested block closes the file, on
        // success and on failure alike.
        try (InputStream inputStream = assetManager.open(assetFilePath)) {
            // The path is rebuilt from the external storage root on each call, and its fonts
            // directory must already exist, since FileOutputStream does not create parent
            // directories.
            String outputPath = Environment.getExternalStorageDirectory() + "/Android/data/com.mordor.game/files/SAMP/fonts/arial.ttf";
            try (FileOutputStream outputStream = new FileOutputStream(outputPath)) {
                copyStream(inputStream, outputStream);
                outputStream.flush();
            }
            return true;
        } catch (Exception e) {
            // A missing asset, thrown by open, and a target that cannot be opened or written both
            // land here; nothing is rethrown.
            ToastHelper.error(this, "Failed to copy asset file: " + assetFilePath, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Copies until read returns -1, writing only the bytes each read filled; for a 2,500-byte
     * asset the reads can return 1024, 1024 and 452 before -1. Neither stream is closed here,
     * because the caller owns both.
     */
    public final void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int bytesRead = is.read(buffer);
            if (bytesRead != -1) {
                os.write(buffer, 0, bytesRead);
            } else {
                return;
            }
        }
    }

    /**
     * Renders the thumb layout with the given number into a new bitmap on each call. The bitmap
     * takes the view's measured size: with ARGB_8888 at 4 bytes per pixel, a 60 by 40 thumb takes
     * 9,600 bytes. thumbView must already be inflated, which onCreate does before any call.
     */
    public Drawable createThumbDrawable(int progress) {
        ((TextView) this.thumbView.findViewById(R.id.tvProgress)).setText("" + progress);
        // UNSPECIFIED specs let the view take its natural size; layout must follow with the same
        // size before draw.
        this.thumbView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Bitmap.createBitmap throws if the measured width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(this.thumbView.getMeasuredWidth(), this.thumbView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        this.thumbView.layout(0, 0, this.thumbView.getMeasuredWidth(), this.thumbView.getMeasuredHeight());
        this.thumbView.draw(canvas);
        return new BitmapDrawable(getResources(), bitmap);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font);
        // Keeps the layout's own typeface until a row is tapped.
        this.previewText = findViewById(R.id.textView8);
        Button button = findViewById(R.id.back);
        button.setOnClickListener(view -> openSettings(view));
        final SeekBar seekBar = findViewById(R.id.seekBarFps2);
        // Inflated before the seek bar code below, because both the listener and the initial read
        // call createThumbDrawable.
        this.thumbView = LayoutInflater.from(this).inflate(R.layout.layout_seekbar_thumb, null, false);
        this.arialTypeface = Typeface.createFromAsset(getAssets(), "font/arial/arial.ttf");
        this.cormorantTypeface = Typeface.createFromAsset(getAssets(), "font/cormorant_unicase/CormorantUnicase-Regular.ttf");
        this.montserratTypeface = Typeface.createFromAsset(getAssets(), "font/montserrat/Montserrat-Regular.ttf");
        this.notoSansTypeface = Typeface.createFromAsset(getAssets(), "font/noto_sans/NotoSans-Regular.ttf");
        this.openSansTypeface = Typeface.createFromAsset(getAssets(), "font/open_sans/OpenSans-Regular.ttf");
        this.oswaldTypeface = Typeface.createFromAsset(getAssets(), "font/oswald/Oswald-Regular.ttf");
        this.pangolinTypeface = Typeface.createFromAsset(getAssets(), "font/pangolin/Pangolin-Regular.ttf");
        this.ralewayTypeface = Typeface.createFromAsset(getAssets(), "font/raleway/Raleway-Regular.ttf");
        this.robotoTypeface = Typeface.createFromAsset(getAssets(), "font/roboto/Roboto-Regular.ttf");
        this.robotoCondensedTypeface = Typeface.createFromAsset(getAssets(), "font/roboto_condensed/RobotoCondensed-Regular.ttf");
        this.robotoMonoTypeface = Typeface.createFromAsset(getAssets(), "font/roboto_mono/RobotoMono-Regular.ttf");
        RecyclerView rvFont = findViewById(R.id.rvFont);
        // Parallel lists: index i of fontNames labels index i of typefaces, and that index is the
        // position onItemClick receives.
        ArrayList<String> fontNames = new ArrayList<>();
        ArrayList<Typeface> typefaces = new ArrayList<>();
        // Row 0 is labelled as the standard font; choosing it copies the bundled Arial back over
        // the target file.
        fontNames.add("Arial(Стандартный)");
        typefaces.add(this.arialTypeface);
        fontNames.add("CormorantUnicase");
        typefaces.add(this.cormorantTypeface);
        fontNames.add("Montserrat");
        typefaces.add(this.montserratTypeface);
        fontNames.add("NotoSans");
        typefaces.add(this.notoSansTypeface);
        fontNames.add("OpenSans");
        typefaces.add(this.openSansTypeface);
        fontNames.add("Oswald");
        typefaces.add(this.oswaldTypeface);
        fontNames.add("Pangolin");
        typefaces.add(this.pangolinTypeface);
        fontNames.add("Raleway");
        typefaces.add(this.ralewayTypeface);
        fontNames.add("Roboto");
        typefaces.add(this.robotoTypeface);
        fontNames.add("RobotoCondensed");
        typefaces.add(this.robotoCondensedTypeface);
        fontNames.add("RobotoMono");
        typefaces.add(this.robotoMonoTypeface);
        SkinFontAdapter adapter = new SkinFontAdapter(this, fontNames, typefaces);
        adapter.setListener(this);
        rvFont.setLayoutManager(new LinearLayoutManager(this));
        rvFont.setAdapter(adapter);
        // Registered before the initial setProgress below, so that call also triggers this
        // listener whenever it changes the value.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Runs for user drags and programmatic changes alike, since fromUser is not checked.
            // Each step rebuilds the thumb bitmap and rewrites settings.ini, so dragging from 10
            // to 20 can write the file up to ten times.
            @Override
            public void onProgressChanged(SeekBar changedBar, int progress, boolean fromUser) {
                changedBar.setThumb(FontActivity.this.createThumbDrawable(progress));
                try {
                    // Opens the file afresh on each change and stores the value under section gui,
                    // key ChatMaxMessages.
                    IniFile iniFile = new IniFile(new File(Environment.getExternalStorageDirectory() + "/Android/data/com.mordor.game/files/SAMP/settings.ini"));
                    iniFile.put("gui", "ChatMaxMessages", progress);
                    iniFile.store();
                } catch (Exception e) {
                    // Errors are only printed; the thumb has already been updated, so the bar can
                    // show a value that was not saved.
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // The thumb is drawn explicitly because setProgress notifies the listener only when the
        // value differs from the current progress, so an unchanged value would leave the thumb
        // undrawn.
        try {
            IniFile iniFile = new IniFile(new File(Environment.getExternalStorageDirectory() + "/Android/data/com.mordor.game/files/SAMP/settings.ini"));
            seekBar.setThumb(createThumbDrawable(iniFile.get("gui", "ChatMaxMessages", int.class)));
            seekBar.setProgress(iniFile.get("gui", "ChatMaxMessages", int.class));
            iniFile.store();
        } catch (Exception e) {
            // Any failure in opening or reading falls back to showing 0.
            e.printStackTrace();
            seekBar.setThumb(createThumbDrawable(0));
            seekBar.setProgress(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leads to SettingsActivity; only it is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
