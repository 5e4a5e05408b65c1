/*
 * Runs a settings screen whose onCreate creates the view binding and then calls initButtons,
 * setupDebugFps, setupKeyboard, setupGuiStyle and setupFpsSeekBar in turn; each wires click
 * listeners and paints its controls from saved state. Choices are saved in PrefsStore keys
 * (versions, gui_type, keyboard_type, display_type) and in the INI file at AppConfig.configPath
 * (gui/androidDialog, gui/androidKeyboard, debug/debug_fps, client/fpslimit), and the version
 * choice also goes into the static AppConfig.versionChoice. Each click handler in an option group
 * resets every image and label colour in that group, so at most one option looks active. Other
 * actions leave the screen: LoadActivity with AppConfig.installMode set first, FontActivity,
 * HomeActivity, or the system notification settings, while deleteGame removes the game's data
 * folder from external storage.
 */
package com.welrovan.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mordor.game.R;

import app.settings.view.ActivitySettingsBinding;

import app.core.config.AppConfig;

import app.core.storage.IniFile;

import app.core.storage.PrefsStore;

import ui.common.toast.ToastHelper;

import java.io.File;

public class SettingsActivity extends AppCompatActivity {
	
	public boolean fpsEnabled = false;
	/**
	 * Holds the most recently created dialog from the version or warning flows and is null until
	 * the first one is built. The cancel and select handlers dereference it, and they run only
	 * from buttons inside such a dialog, so it has been set by then.
	 */
	public AlertDialog alertDialog = null;
	public ActivitySettingsBinding binding;
	/**
	 * Inflated once in setupFpsSeekBar with no parent and never attached to the screen; it serves
	 * only as a template that createThumbDrawable fills and renders to a bitmap, so
	 * setupFpsSeekBar must run before any thumb is drawn.
	 */
	public View thumbView;
	
	private void openLoadActivity(View view) {
		// In offline mode (offlineMode == 1) this only shows a warning toast and stays on the
		// screen; any other value opens LoadActivity.
		if(AppConfig.offlineMode == 1) {
			ToastHelper.warning(this, "\u041b\u0430\u0443\u043d\u0447\u0435\u0440 \u0440\u0430\u0431\u043e\u0442\u0430\u0435\u0442 \u0432 \u043e\u0444\u0444\u043b\u0430\u0439\u043d \u0440\u0435\u0436\u0438\u043c\u0435, \u0434\u0430\u043d\u043d\u0430\u044f \u0444\u0443\u043d\u043a\u0446\u0438\u044f \u043e\u0433\u0440\u0430\u043d\u0438\u0447\u0435\u043d\u0430", Toast.LENGTH_LONG).show();
		} else {
			// installMode tells LoadActivity which job to run. Here it is 6, while loadFileWarning
			// passes 4.
			AppConfig.installMode = 6;
			startActivity(new Intent(this, LoadActivity.class));
			// Finishing after the start keeps this screen off the back stack; the back handlers
			// reopen HomeActivity explicitly instead.
			finish();
		}
	}
	
	private void callNotificationSet(View view) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

		// Settings.EXTRA_APP_PACKAGE exists from API 26 (O), so on newer systems the package goes
		// in that extra.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
		} else {
			// Below O the package name and uid are passed as the plain "app_package" and "app_uid"
			// extras.
			intent.putExtra("app_package", getPackageName());
			intent.putExtra("app_uid", getApplicationInfo().uid);
		}

		startActivity(intent);
	}
	
	private void cancelVersionOne(View view) {
		// Closes the dialog and changes nothing else; the saved choice and the buttons stay as
		// they were.
		alertDialog.dismiss();
	}
	
	/**
	 * Saves version 1 in both places: the "versions" pref and AppConfig.versionChoice, which
	 * initButtons reads to paint the pair on the next open. The chosen button gets the yes_fps_bt
	 * background with white text, and the other gets no_fps_bt with black text.
	 */
	private void selectVersionOne(View view) {
		alertDialog.dismiss();
		binding.oneVersion.setBackground(getResources().getDrawable(R.drawable.yes_fps_bt));
		binding.twoVersion.setBackground(getResources().getDrawable(R.drawable.no_fps_bt));
		binding.oneVersion.setTextColor(Color.parseColor("#FFFFFF"));
		binding.twoVersion.setTextColor(Color.parseColor("#000000"));
		new PrefsStore().putInt(this, "versions", 1);
		AppConfig.versionChoice = 1;
	}
	
	/**
	 * showVersionOneDialog and showVersionTwoDialog share one alertDialog field. Each dialog's
	 * buttons dismiss whichever dialog was created last.
	 */
	private void showVersionOneDialog(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_version, null);
		Button cancel = dialogView.findViewById(R.id.cancel);
		Button yes = dialogView.findViewById(R.id.next);
		cancel.setOnClickListener(v -> cancelVersionOne(v));
		yes.setOnClickListener(v -> selectVersionOne(v));
		builder.setView(dialogView);
        alertDialog = builder.create();
        // Clearing the window background leaves only what the inflated dialog layout draws itself.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
	}
	
	private void cancelVersionTwo(View view) {
		alertDialog.dismiss();
	}
	
	/**
	 * Mirror of selectVersionOne for version 2: the pref and static field become 2 and the two
	 * buttons swap backgrounds and text colours.
	 */
	private void selectVersionTwo(View view) {
		alertDialog.dismiss();
		binding.twoVersion.setBackground(getResources().getDrawable(R.drawable.yes_fps_bt));
		binding.oneVersion.setBackground(getResources().getDrawable(R.drawable.no_fps_bt));
		binding.oneVersion.setTextColor(Color.parseColor("#000000"));
		binding.twoVersion.setTextColor(Color.parseColor("#FFFFFF"));
		new PrefsStore().putInt(this, "versions", 2);
		AppConfig.versionChoice = 2;
	}
	
	/**
	 * Uses the same dialog_version layout as showVersionOneDialog; only the handlers attached to
	 * its buttons differ.
	 */
	private void showVersionTwoDialog(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_version, null);
		Button cancel = dialogView.findViewById(R.id.cancel);
		Button yes = dialogView.findViewById(R.id.next);
		cancel.setOnClickListener(v -> cancelVersionTwo(v));
		yes.setOnClickListener(v -> selectVersionTwo(v));
		builder.setView(dialogView);
        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
	}
	
	/**
	 * gui_type 1 turns the Android dialog off in the INI and shows both colour icons inactive with
	 * a black label, so the frame itself is the selected option.
	 */
	private void frameGuiClick(View view) {
		new PrefsStore().putInt(this, "gui_type", 1);
		new IniFile().writeBoolean(AppConfig.configPath, "gui", "androidDialog", false);
		binding.guiRed.setImageResource(R.drawable.ic_gui_red_inactive);
		binding.guiYellow.setImageResource(R.drawable.ic_gui_yellow_inactive);
		binding.textView21.setTextColor(Color.parseColor("#000000"));
		binding.frameGui.startAnimation(AnimationUtils.loadAnimation(SettingsActivity.this, R.anim.button_click));
	}
	
	/**
	 * gui_type 2 turns androidDialog on and marks the red icon active; the label goes grey
	 * (#8C8C8C) to show the frame option is not chosen.
	 */
	private void redAndroidGui(View view) {
		new PrefsStore().putInt(this, "gui_type", 2);
		new IniFile().writeBoolean(AppConfig.configPath, "gui", "androidDialog", true);
		binding.guiRed.setImageResource(R.drawable.ic_gui_red_active);
		binding.guiYellow.setImageResource(R.drawable.ic_gui_yellow_inactive);
		binding.textView21.setTextColor(Color.parseColor("#8C8C8C"));
		binding.guiRed.startAnimation(AnimationUtils.loadAnimation(SettingsActivity.this, R.anim.button_click));
	}
	
	/**
	 * gui_type 3 is the yellow variant of the same choice, with androidDialog also set to true.
	 */
	private void yellowAndroidGui(View view) {
		new PrefsStore().putInt(this, "gui_type", 3);
		new IniFile().writeBoolean(AppConfig.configPath, "gui", "androidDialog", true);
		binding.guiRed.setImageResource(R.drawable.ic_gui_red_inactive);
		binding.guiYellow.setImageResource(R.drawable.ic_gui_yellow_active);
		binding.textView21.setTextColor(Color.parseColor("#8C8C8C"));
		binding.guiYellow.startAnimation(AnimationUtils.loadAnimation(SettingsActivity.this, R.anim.button_click));
	}
	
	/**
	 * Restores the GUI group from the gui_type pref: 1 frame, 2 red, 3 yellow. Only the prefs are
	 * read here; the INI androidDialog flag is written by the click handlers, not checked.
	 */
	public void setupGuiStyle() {
		binding.frameGui.setOnClickListener(view -> frameGuiClick(view));
		binding.guiRed.setOnClickListener(view -> redAndroidGui(view));
		binding.guiYellow.setOnClickListener(view -> yellowAndroidGui(view));
		// A stored 0 is rewritten as 1 and shown the same way as 1, so after the first open the
		// pref always holds one of 1 to 3.
		if(new PrefsStore().getInt(this, "gui_type") == 0) {
			new PrefsStore().putInt(this, "gui_type", 1);
			binding.guiRed.setImageResource(R.drawable.ic_gui_red_inactive);
			binding.guiYellow.setImageResource(R.drawable.ic_gui_yellow_inactive);
			binding.textView21.setTextColor(Color.parseColor("#000000"));
		} else if(new PrefsStore().getInt(this, "gui_type") == 1) {
			binding.guiRed.setImageResource(R.drawable.ic_gui_red_inactive);
			binding.guiYellow.setImageResource(R.drawable.ic_gui_yellow_inactive);
			binding.textView21.setTextColor(Color.parseColor("#000000"));
		} else if(new PrefsStore().getInt(this, "gui_type") == 2) {
			binding.guiRed.setImageResource(R.drawable.ic_gui_red_active);
			binding.guiYellow.setImageResource(R.drawable.ic_gui_yellow_inactive);
		} else if(new PrefsStore().getInt(this, "gui_type") == 3 ){
			binding.guiRed.setImageResource(R.drawable.ic_gui_red_inactive);
			binding.guiYellow.setImageResource(R.drawable.ic_gui_yellow_active);
		}
	}
	
	private void debugFps(View view) {
		// Changing the FPS flag is allowed only while AppConfig.gameInstalled is true; otherwise a
		// warning toast is shown and neither the flag nor the INI changes.
		if(AppConfig.gameInstalled) {
			// fpsEnabled mirrors the debug_fps INI value loaded in setupDebugFps. Each tap flips it
			// and writes the new value back.
			if(!fpsEnabled) {
				binding.fpsStatus.setBackground(getResources().getDrawable(R.drawable.on_galka));
				fpsEnabled = true;
				new IniFile().writeBoolean(AppConfig.configPath, "debug", "debug_fps", true);
			} else {
				binding.fpsStatus.setBackground(getResources().getDrawable(R.drawable.off_galka));
				fpsEnabled = false;
				new IniFile().writeBoolean(AppConfig.configPath, "debug", "debug_fps", false);
			}
			binding.fpsStatus.startAnimation(AnimationUtils.loadAnimation(SettingsActivity.this, R.anim.button_click));
		} else {
			ToastHelper.warning(this, "\u0414\u043b\u044f \u0438\u0437\u043c\u0435\u043d\u0435\u043d\u0438\u044f \u043d\u0430\u0441\u0442\u0440\u043e\u0435\u043a, \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u0435 \u0438\u0433\u0440\u0443", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The listener is attached even when the config file is missing, so a later tap still goes
	 * through the gameInstalled check in debugFps.
	 */
	public void setupDebugFps() {
		binding.fpsStatus.setOnClickListener(view -> debugFps(view));
		// When the file is missing, fpsEnabled keeps its default of false and the checkbox keeps
		// its layout drawable.
		if(new File(AppConfig.configPath).exists()) {
			if(!new IniFile().readBoolean(AppConfig.configPath, "debug", "debug_fps")) {
				binding.fpsStatus.setBackground(getResources().getDrawable(R.drawable.off_galka));
				fpsEnabled = false;
			} else {
				binding.fpsStatus.setBackground(getResources().getDrawable(R.drawable.on_galka));
				fpsEnabled = true;
			}
		}
	}
	
	/**
	 * keyboard_type 1 sets androidKeyboard to false and shows all four keyboard icons inactive
	 * with a black label.
	 */
	private void frameKeyboardClick(View view) {
		new PrefsStore().putInt(this, "keyboard_type", 1);
		new IniFile().writeBoolean(AppConfig.configPath, "gui", "androidKeyboard", false);
		binding.keyboardRedWhite.setImageResource(R.drawable.ic_keyboard_red_inactive_white);
		binding.keyboardYellowWhite.setImageResource(R.drawable.ic_keyboard_yellow_inactive_white);
		binding.keyboardRedBlack.setImageResource(R.drawable.ic_keyboard_red_inactive_black);
		binding.keyboardYellowBlack.setImageResource(R.drawable.ic_keyboard_yellow_inactive_black);
		binding.textView20.setTextColor(Color.parseColor("#000000"));
		binding.frameKeyboard.startAnimation(AnimationUtils.loadAnimation(SettingsActivity.this, R.anim.button_click));
	}
	
	/**
	 * keyboard_type 2 through 5 all set androidKeyboard to true and differ only in which icon is
	 * active: 2 red on white, 3 yellow on white, 4 red on black, 5 yellow on black.
	 */
	private void redAndroidKeyboardWhite(View view) {
		new PrefsStore().putInt(this, "keyboard_type", 2);
		new IniFile().writeBoolean(AppConfig.configPath, "gui", "androidKeyboard", true);
		binding.keyboardRedWhite.setImageResource(R.drawable.ic_keyboard_red_active_white);
		binding.keyboardYellowWhite.setImageResource(R.drawable.ic_keyboard_yellow_inactive_white);
		binding.keyboardRedBlack.setImageResource(R.drawable.ic_keyboard_red_inactive_black);
		binding.keyboardYellowBlack.setImageResource(R.drawable.ic_keyboard_yellow_inactive_black);
		binding.textView20.setTextColor(Color.parseColor("#8C8C8C"));
		binding.keyboardRedWhite.startAnimation(AnimationUtils.loadAnimation(SettingsActivity.this, R.anim.button_click));
	}
	
	private void yellowAndroidKeyboardWhite(View view) {
		new PrefsStore().putInt(this, "keyboard_type", 3);
		new IniFile().writeBoolean(AppConfig.configPath, "gui", "androidKeyboard", true);
		binding.keyboardRedWhite.setImageResource(R.drawable.ic_keyboard_red_inactive_white);
		binding.keyboardYellowWhite.setImageResource(R.drawable.ic_keyboard_yellow_active_white);
		binding.keyboardRedBlack.setImageResource(R.drawable.ic_keyboard_red_inactive_black);
		binding.keyboardYellowBlack.setImageResource(R.drawable.ic_keyboard_yellow_inactive_black);
		binding.textView20.setTextColor(Color.parseColor("#8C8C8C"));
		binding.keyboardYellowWhite.startAnimation(AnimationUtils.loadAnimation(SettingsActivity.this, R.anim.button_click));
	}
	
	private void redAndroidKeyboardBlack(View view) {
		new PrefsStore().putInt(this, "keyboard_type", 4);
		new IniFile().writeBoolean(AppConfig.configPath, "gui", "androidKeyboard", true);
		binding.keyboardRedWhite.setImageResource(R.drawable.ic_keyboard_red_inactive_white);
		binding.keyboardYellowWhite.setImageResource(R.drawable.ic_keyboard_yellow_inactive_white);
		binding.keyboardRedBlack.setImageResource(R.drawable.ic_keyboard_red_active_black);
		binding.keyboardYellowBlack.setImageResource(R.drawable.ic_keyboard_yellow_inactive_black);
		binding.textView20.setTextColor(Color.parseColor("#8C8C8C"));
		binding.keyboardRedBlack.startAnimation(AnimationUtils.loadAnimation(SettingsActivity.this, R.anim.button_click));
	}
	
	private void yellowAndroidKeyboardBlack(View view) {
		new PrefsStore().putInt(this, "keyboard_type", 5);
		new IniFile().writeBoolean(AppConfig.configPath, "gui", "androidKeyboard", true);
		binding.keyboardRedWhite.setImageResource(R.drawable.ic_keyboard_red_inactive_white);
		binding.keyboardYellowWhite.setImageResource(R.drawable.ic_keyboard_yellow_inactive_white);
		binding.keyboardRedBlack.setImageResource(R.drawable.ic_keyboard_red_inactive_black);
		binding.keyboardYellowBlack.setImageResource(R.drawable.ic_keyboard_yellow_active_black);
		binding.textView20.setTextColor(Color.parseColor("#8C8C8C"));
		binding.keyboardYellowBlack.startAnimation(AnimationUtils.loadAnimation(SettingsActivity.this, R.anim.button_click));
	}
	
	/**
	 * Restores the keyboard group from the keyboard_type pref using the 1 to 5 mapping of the
	 * click handlers; like setupGuiStyle, it reads only prefs and not the INI.
	 */
	public void setupKeyboard() {
		binding.frameKeyboard.setOnClickListener(view -> frameKeyboardClick(view));
		binding.keyboardRedWhite.setOnClickListener(view -> redAndroidKeyboardWhite(view));
		binding.keyboardYellowWhite.setOnClickListener(view -> yellowAndroidKeyboardWhite(view));
		binding.keyboardRedBlack.setOnClickListener(view -> redAndroidKeyboardBlack(view));
		binding.keyboardYellowBlack.setOnClickListener(view -> yellowAndroidKeyboardBlack(view));
		// A stored 0 is saved as 1 and shown as the frame option; values outside 0 to 5 leave the
		// layout's images unchanged.
		if(new PrefsStore().getInt(this, "keyboard_type") == 0) {
			new PrefsStore().putInt(this, "keyboard_type", 1);
			binding.keyboardRedWhite.setImageResource(R.drawable.ic_keyboard_red_inactive_white);
			binding.keyboardYellowWhite.setImageResource(R.drawable.ic_keyboard_yellow_inactive_white);
			binding.keyboardRedBlack.setImageResource(R.drawable.ic_keyboard_red_inactive_black);
			binding.keyboardYellowBlack.setImageResource(R.drawable.ic_keyboard_yellow_inactive_black);
			binding.textView20.setTextColor(Color.parseColor("#000000"));
		} else if(new PrefsStore().getInt(this, "keyboard_type") == 1) {
			binding.keyboardRedWhite.setImageResource(R.drawable.ic_keyboard_red_inactive_white);
			binding.keyboardYellowWhite.setImageResource(R.drawable.ic_keyboard_yellow_inactive_white);
			binding.keyboardRedBlack.setImageResource(R.drawable.ic_keyboard_red_inactive_black);
			binding.keyboardYellowBlack.setImageResource(R.drawable.ic_keyboard_yellow_inactive_black);
			binding.textView20.setTextColor(Color.parseColor("#000000"));
		} else if(new PrefsStore().getInt(this, "keyboard_type") == 2) {
			binding.keyboardRedWhite.setImageResource(R.drawable.ic_keyboard_red_active_white);
			binding.keyboardYellowWhite.setImageResource(R.drawable.ic_keyboard_yellow_inactive_white);
			binding.keyboardRedBlack.setImageResource(R.drawable.ic_keyboard_red_inactive_black);
			binding.keyboardYellowBlack.setImageResource(R.drawable.ic_keyboard_yellow_inactive_black);
			binding.textView20.setTextColor(Color.parseColor("#8C8C8C"));
		} else if(new PrefsStore().getInt(this, "keyboard_type") == 3) {
			binding.keyboardRedWhite.setImageResource(R.drawable.ic_keyboard_red_inactive_white);
			binding.keyboardYellowWhite.setImageResource(R.drawable.ic_keyboard_yellow_active_white);
			binding.keyboardRedBlack.setImageResource(R.drawable.ic_keyboard_red_inactive_black);
			binding.keyboardYellowBlack.setImageResource(R.drawable.ic_keyboard_yellow_inactive_black);
			binding.textView20.setTextColor(Color.parseColor("#8C8C8C"));
		} else if(new PrefsStore().getInt(this, "keyboard_type") == 4) {
			binding.keyboardRedWhite.setImageResource(R.drawable.ic_keyboard_red_inactive_white);
			binding.keyboardYellowWhite.setImageResource(R.drawable.ic_keyboard_yellow_inactive_white);
			binding.keyboardRedBlack.setImageResource(R.drawable.ic_keyboard_red_active_black);
			binding.keyboardYellowBlack.setImageResource(R.drawable.ic_keyboard_yellow_inactive_black);
			binding.textView20.setTextColor(Color.parseColor("#8C8C8C"));
		} else if(new PrefsStore().getInt(this, "keyboard_type") == 5) {
			binding.keyboardRedWhite.setImageResource(R.drawable.ic_keyboard_red_inactive_white);
			binding.keyboardYellowWhite.setImageResource(R.drawable.ic_keyboard_yellow_inactive_white);
			binding.keyboardRedBlack.setImageResource(R.drawable.ic_keyboard_red_inactive_black);
			binding.keyboardYellowBlack.setImageResource(R.drawable.ic_keyboard_yellow_active_black);
			binding.textView20.setTextColor(Color.parseColor("#8C8C8C"));
		}
	}
	
	/**
	 * Opens HomeActivity and finishes, the same as the hardware back key in onKeyDown.
	 */
	private void back(View view) {
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}
	 
	private void deleteGame(View view) {
		// The flag is cleared before deleting, so debugFps refuses further FPS changes from now
		// on, even if the deletion leaves some files behind.
		AppConfig.gameInstalled = false;
		// removes the whole game data folder, the folder itself included
		deleteRecursive(new File(Environment.getExternalStorageDirectory() + "/Android/data/" + AppConfig.gamePackage + "/"));
		ToastHelper.info(this, "\u0418\u0433\u0440\u0430 \u0443\u0434\u0430\u043b\u0435\u043d\u0430!", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Depth-first delete: a missing path returns at once, a plain file is deleted directly, and a
	 * directory has its children removed before itself.
	 */
	public void deleteRecursive(File fileOrDirectory) {
		if(!fileOrDirectory.exists())
			return;
		if (fileOrDirectory.isDirectory()) {
			// listFiles returns null when the directory cannot be read; its children are then left.
			File[] files = fileOrDirectory.listFiles();
			if (files != null) for (File f : files) {
				deleteRecursive(f);
			}
			// File.delete only removes an empty directory, so this call succeeds only after the
			// loop above has cleared every child.
			fileOrDirectory.delete();
		} else {
			fileOrDirectory.delete();
		}
	}
	
	/**
	 * Leaves for FontActivity and finishes this screen, like the other navigation actions.
	 */
	private void fontGame(View view) {
		startActivity(new Intent(this, FontActivity.class));
		finish();
	}
	
	private void cancelWarning(View view) {
		alertDialog.dismiss();
	}
	
	/**
	 * installMode 4 tells LoadActivity to run the job chosen from this warning dialog, unlike the
	 * 6 set by openLoadActivity; the dialog is dismissed before this activity finishes.
	 */
	private void loadFileWarning(View view) {
		AppConfig.installMode = 4;
		alertDialog.dismiss();
		startActivity(new Intent(this, LoadActivity.class));
		finish();
	}
	
	/**
	 * Uses the same offline check as openLoadActivity. When online, it only opens a confirmation
	 * dialog, and LoadActivity starts only from that dialog's "next" button.
	 */
	private void warningLoadFile(View view) {
		if(AppConfig.offlineMode == 1) {
			ToastHelper.warning(this, "\u041b\u0430\u0443\u043d\u0447\u0435\u0440 \u0440\u0430\u0431\u043e\u0442\u0430\u0435\u0442 \u0432 \u043e\u0444\u0444\u043b\u0430\u0439\u043d \u0440\u0435\u0436\u0438\u043c\u0435, \u0434\u0430\u043d\u043d\u0430\u044f \u0444\u0443\u043d\u043a\u0446\u0438\u044f \u043e\u0433\u0440\u0430\u043d\u0438\u0447\u0435\u043d\u0430", Toast.LENGTH_LONG).show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this); 
			View dialogView = getLayoutInflater().inflate(R.layout.dialog_settings_warning, null);
			Button cancel = dialogView.findViewById(R.id.cancel);
			Button yes = dialogView.findViewById(R.id.next);
			cancel.setOnClickListener(v -> cancelWarning(v));
			yes.setOnClickListener(v -> loadFileWarning(v));
			builder.setView(dialogView);
			alertDialog = builder.create();
			alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			alertDialog.show();
		}
	}
	
	/**
	 * display_type false: the first display button gets the outlined image and a red (#FF3030)
	 * label, and the second is reset to the plain image with a grey label.
	 */
	private void oneDisplay(View view) {
		binding.defaultDisplay.setImageResource(R.drawable.ic_outline_btn_display);
		binding.defaultDisplayAuto.setImageResource(R.drawable.ic_default_display);
		binding.textView23.setTextColor(Color.parseColor("#FF3030"));
		binding.textView24.setTextColor(Color.parseColor("#8C8C8C"));
		binding.defaultDisplay.startAnimation(AnimationUtils.loadAnimation(SettingsActivity.this, R.anim.button_click));
		binding.textView23.startAnimation(AnimationUtils.loadAnimation(SettingsActivity.this, R.anim.button_click));
		new PrefsStore().putBoolean(this, "display_type", false);
	}
	
	/**
	 * display_type true is the mirror of oneDisplay, with the outline and red label moved to the
	 * auto button.
	 */
	private void twoDisplay(View view) {
		binding.defaultDisplayAuto.setImageResource(R.drawable.ic_outline_btn_display);
		binding.defaultDisplay.setImageResource(R.drawable.ic_default_display);
		binding.textView24.setTextColor(Color.parseColor("#FF3030"));
		binding.textView23.setTextColor(Color.parseColor("#8C8C8C"));
		binding.defaultDisplayAuto.startAnimation(AnimationUtils.loadAnimation(SettingsActivity.this, R.anim.button_click));
		binding.textView24.startAnimation(AnimationUtils.loadAnimation(SettingsActivity.this, R.anim.button_click));
		new PrefsStore().putBoolean(this, "display_type", true);
	}
	
	/**
	 * Paints the version pair and the display pair from saved state, then attaches every listener
	 * that the setup methods do not attach.
	 */
	public void initButtons() {
		//Version
		if(AppConfig.versionChoice == 1) {
			binding.oneVersion.setBackground(getResources().getDrawable(R.drawable.yes_fps_bt));
			binding.twoVersion.setBackground(getResources().getDrawable(R.drawable.no_fps_bt));
			binding.oneVersion.setTextColor(Color.parseColor("#FFFFFF"));
			binding.twoVersion.setTextColor(Color.parseColor("#000000"));
		} else if(AppConfig.versionChoice == 2) {
			binding.twoVersion.setBackground(getResources().getDrawable(R.drawable.yes_fps_bt));
			binding.oneVersion.setBackground(getResources().getDrawable(R.drawable.no_fps_bt));
			binding.oneVersion.setTextColor(Color.parseColor("#000000"));
			binding.twoVersion.setTextColor(Color.parseColor("#FFFFFF"));
		}
		
		// The value just read is written back unchanged, so after the first open the key is always
		// stored; a read false leads to the default display option.
		if(new PrefsStore().getBoolean(this, "display_type")) {
			binding.defaultDisplayAuto.setImageResource(R.drawable.ic_outline_btn_display);
			binding.defaultDisplay.setImageResource(R.drawable.ic_default_display);
			binding.textView24.setTextColor(Color.parseColor("#FF3030"));
			binding.textView23.setTextColor(Color.parseColor("#8C8C8C"));
			new PrefsStore().putBoolean(this, "display_type", true);
		} else {
			binding.defaultDisplay.setImageResource(R.drawable.ic_outline_btn_display);
			binding.defaultDisplayAuto.setImageResource(R.drawable.ic_default_display);
			binding.textView23.setTextColor(Color.parseColor("#FF3030"));
			binding.textView24.setTextColor(Color.parseColor("#8C8C8C"));
			new PrefsStore().putBoolean(this, "display_type", false);
		}
		
		// Looked up by id rather than through the binding; this works because the binding's root
		// is already the content view when initButtons runs.
		Button back = findViewById(R.id.back);
		back.setOnClickListener(view -> back(view));
		binding.deleteGame.setOnClickListener(view -> deleteGame(view));
		binding.fontGame.setOnClickListener(view -> fontGame(view));
		binding.installRadio.setOnClickListener(view -> openLoadActivity(view));
		binding.callNotif.setOnClickListener(view -> callNotificationSet(view));
		binding.oneVersion.setOnClickListener(view -> showVersionOneDialog(view));
		binding.twoVersion.setOnClickListener(view -> showVersionTwoDialog(view));
		binding.clearFileLoad.setOnClickListener(view -> warningLoadFile(view));
		binding.defaultDisplay.setOnClickListener(view -> oneDisplay(view));
		binding.defaultDisplayAuto.setOnClickListener(view -> twoDisplay(view));
	}
	
	/**
	 * Renders the FPS limit as a seek bar whose thumb shows the current number as its image.
	 */
	public void setupFpsSeekBar() {
		thumbView = LayoutInflater.from(this).inflate(R.layout.layout_seekbar_thumb, null, false);
		binding.seekBarFps2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()  {
	        @Override  
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
				seekBar.setThumb(createThumbDrawable(progress)); // устанавливаем новый бегунок с текущим значением
				// Each progress change redraws the thumb and writes fpslimit at once, to the path
				// built here from the external storage directory.
				new IniFile().writeInt(Environment.getExternalStorageDirectory() + "/Android/data/com.mordor.game/files/SAMP/settings.ini", "client", "fpslimit", progress);
	        }  
	       
	        @Override  
	        public void onStartTrackingTouch(SeekBar seekBar) {}  
	       
	        @Override  
	        public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		// If the config file is missing, the bar keeps its layout progress and default thumb, and
		// nothing is written here.
		if(new File(AppConfig.configPath).exists()) {
			// Values below 60 are raised to 60 in the INI before display; for example, a stored 30
			// becomes 60 and the thumb shows "60", while a stored 90 is shown as read.
			if(new IniFile().readInt(AppConfig.configPath, "client", "fpslimit") < 60) {
				new IniFile().writeInt(AppConfig.configPath, "client", "fpslimit", 60);
				binding.seekBarFps2.setThumb(createThumbDrawable(60));
				// setProgress also triggers onProgressChanged whenever it changes the bar's value,
				// so the listener above redraws the thumb and writes the value to its own path as
				// well.
				binding.seekBarFps2.setProgress(60);
			} else {
				binding.seekBarFps2.setThumb(createThumbDrawable(new IniFile().readInt(AppConfig.configPath, "client", "fpslimit")));
				binding.seekBarFps2.setProgress(new IniFile().readInt(AppConfig.configPath, "client", "fpslimit"));
			}
		}
	}
	
	/**
	 * Builds a new bitmap thumb for each call. The text is set first, then the view is measured
	 * with UNSPECIFIED specs so it takes its natural size, laid out at that size and drawn into an
	 * ARGB_8888 bitmap of the same size. For example, progress 75 yields an image of the template
	 * reading "75".
	 */
	public Drawable createThumbDrawable(int progress) {
		TextView tvProgress = thumbView.findViewById(R.id.tvProgress);
		tvProgress.setText(String.valueOf(progress));
		thumbView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		Bitmap thumbBitmap = Bitmap.createBitmap(thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(thumbBitmap);
		// A view draws only what it has been laid out for, so the layout call at the measured size
		// must come before draw.
		thumbView.layout(0, 0, thumbView.getMeasuredWidth(), thumbView.getMeasuredHeight());
		thumbView.draw(canvas);
		return new BitmapDrawable(getResources(), thumbBitmap);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Every setup method below works through binding, so the binding must be created and set
		// as the content view before any of them runs.
		binding = ActivitySettingsBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		initButtons();
		setupDebugFps();
		setupKeyboard();
		setupGuiStyle();
		// setupFpsSeekBar runs last and inflates thumbView before it first calls
		// createThumbDrawable.
		setupFpsSeekBar();
    }
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// back key
			case KeyEvent.KEYCODE_BACK: { 
				// Back from settings always opens HomeActivity rather than returning to whatever
				// screen came before.
				startActivity(new Intent(this, HomeActivity.class)); 
				finish(); 
			}
		}
		// Only back is consumed; the volume keys and others get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}	
}
