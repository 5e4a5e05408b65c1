/*
 * Runs the launcher's home screen. Once storage access is settled, it fills the nickname label
 * from the game's settings.ini, wires the menu buttons, sets up a per-install UUID and shows
 * player counts: first from a cached JSON copy, then from a fresh server response. The start
 * button sends the user to LoadActivity to install the game, or, once the game is installed,
 * compares the server's protected-file list against files on disk. That check opens LoadActivity
 * if any file must be fetched again, or PlayActivity otherwise. All results are passed through
 * static AppConfig fields, which other screens read after this activity finishes.
 */
package com.welrovan.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrovan.network.models.OnlineModel;
import com.welrovan.network.models.ProtectFileModel;
import com.mordor.game.R;

import app.core.config.AppConfig;
import app.core.network.ApiClient;
import app.core.storage.FreeSpaceChecker;
import app.core.storage.IniFile;
import app.core.storage.PrefsStore;

import com.afollestad.materialdialogs.MaterialDialog;

import ui.common.toast.ToastHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Nearly every way out of this screen starts another activity and calls finish(). The exceptions
 * are the two browser links and the dialogs, which keep the screen alive.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * Holds the most recently built dialog so that a click handler can close it later. showDialog
     * and the permission-denied path both overwrite it, so it only ever refers to the last one
     * created.
     */
    public AlertDialog dialog = null;
    /**
     * Assigned in onCreate before setupViews can run. fetchOnlineStats and loadProtectFiles call
     * through it and need it to be non-null.
     */
    public ApiClient apiClient = null;

    /**
     * The dialog reads the three recent names from nickname.ini into AppConfig and puts the
     * current name from settings.ini into the edit field. Picking a recent name writes it straight
     * to settings.ini, while the edit button runs saveNickname to push typed text onto the recent
     * list. Before the game is installed, only a warning toast appears.
     */
    private void showNicknameDialog(ImageView bgDialog, TextView name, View v) {
        if (!AppConfig.gameInstalled){
            ToastHelper.warning(this,
                    "Для изменения ника, установите игру",
                    Toast.LENGTH_LONG).show();
        }else{
            // The dimming overlay stays visible until the save button hides it, because the dialog
            // itself can't be cancelled.
            bgDialog.setVisibility(View.VISIBLE);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.launcher_dialog_nickname, null);
            Button nickOneBt = view.findViewById(R.id.bt1);
            Button nickTwoBt = view.findViewById(R.id.bt2);
            Button nickThreeBt = view.findViewById(R.id.bt3);
            Button saveBt = view.findViewById(R.id.save_bt);
            EditText nickTxt = view.findViewById(R.id.edit_nick);
            ImageButton nickBt = view.findViewById(R.id.edit_nick_bt);
            try {
                // nickname.ini sits in the app's own external Downloads folder. save() straight
                // after reading writes the file back even though nothing was changed.
                IniFile nick = new IniFile(new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/nickname.ini"));
                AppConfig.nameOne = nick.getString("nickname", "name_one");
                AppConfig.nameTwo = nick.getString("nickname", "name_two");
                AppConfig.nameThree = nick.getString("nickname", "name_three");
                nick.save();
                IniFile ini = new IniFile(new File(Environment.getExternalStorageDirectory()+"/Android/data/com.mordor.game/files/SAMP/settings.ini"));
                String s = ini.getString("client", "name");
                nickTxt.setText(s);
                ini.save();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    IniFile ini = new IniFile(new File(Environment.getExternalStorageDirectory()+"/Android/data/com.mordor.game/files/SAMP/settings.ini"));
                    // The placeholder only fills a missing name; a set one stays.
                    if (ini.getString("client", "name") == null) ini.setValue("client", "name", "Name_Surname");
                    nickTxt.setText(ini.getString("client", "name"));
                    ini.save();
                }catch (IOException ex){
                    ex.printStackTrace();
                }
            }
            nickOneBt.setText(AppConfig.nameOne);
            nickTwoBt.setText(AppConfig.nameTwo);
            nickThreeBt.setText(AppConfig.nameThree);
            // Each recent-name button sets client/name in settings.ini, the edit field and the
            // home label. The order of the recent list is left unchanged.
            nickOneBt.setOnClickListener((vo) -> {
                try {
                    IniFile ini = new IniFile(new File(Environment.getExternalStorageDirectory()+"/Android/data/com.mordor.game/files/SAMP/settings.ini"));
                    ini.setValue("client", "name", AppConfig.nameOne);
                    nickTxt.setText(AppConfig.nameOne);
                    name.setText(AppConfig.nameOne);
                    ini.save();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
            nickTwoBt.setOnClickListener((vo) -> {
                try {
                    IniFile ini = new IniFile(new File(Environment.getExternalStorageDirectory()+"/Android/data/com.mordor.game/files/SAMP/settings.ini"));
                    ini.setValue("client", "name", AppConfig.nameTwo);
                    nickTxt.setText(AppConfig.nameTwo);
                    name.setText(AppConfig.nameTwo);
                    ini.save();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
            nickThreeBt.setOnClickListener((vo) -> {
                try {
                    IniFile ini = new IniFile(new File(Environment.getExternalStorageDirectory()+"/Android/data/com.mordor.game/files/SAMP/settings.ini"));
                    ini.setValue("client", "name", AppConfig.nameThree);
                    nickTxt.setText(AppConfig.nameThree);
                    name.setText(AppConfig.nameThree);
                    ini.save();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
            // The typed name is passed on, so saveNickname can move it to the front of the recent
            // list and update these three buttons.
            nickBt.setOnClickListener((vo) -> {
                this.saveNickname(nickTxt, nickOneBt, nickTwoBt, nickThreeBt, name, vo);
            });
            builder.setView(view);
            AlertDialog warningDialog = builder.create();
            // A transparent window background lets the inflated layout's own drawable show without
            // the default dialog frame.
            warningDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            warningDialog.setCancelable(false);
            warningDialog.show();
            // Closing through this button is the only path that also hides bgDialog. Setting the
            // listener after show() is fine, because clicks arrive only later.
            saveBt.setOnClickListener((vo) -> {
                bgDialog.setVisibility(View.GONE);
                warningDialog.dismiss();
            });
        }
    }

    /**
     * Works only after showDialog has assigned dialog, because the method dismisses it first. On
     * Android O and newer the package goes in the standard extra. Older releases take the package
     * name and uid under separate keys.
     */
    private void openNotificationSettings(View v){
        dialog.dismiss();
        ToastHelper.info(getApplicationContext(), "Пожалуйста, активируйте все разрешения уведомлений", Toast.LENGTH_LONG).show();
        Intent intent = new Intent();
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        } else {
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        }
        startActivity(intent);
    }

    /**
     * Handles the decline button of the notification prompt and closes whatever dialog currently
     * holds.
     */
    private void dismissDialog(View v){
        dialog.dismiss();
    }

    /**
     * Storing the created dialog in the field is what lets openNotificationSettings and
     * dismissDialog close it later.
     */
    private void showDialog(AlertDialog.Builder builder, View view){
        builder.setView(view);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The choice depends on two AppConfig flags. A missing game leads to the install path with a
     * free-space check, an installed game with offlineMode 1 goes straight to play, and any other
     * installed case runs the protected-file check.
     */
    private void onStartClick(View v) {
        if (!AppConfig.gameInstalled) {
            // installMode 1 tells LoadActivity to run a full install.
            AppConfig.installMode = 1;
            FreeSpaceChecker spaceChecker = new FreeSpaceChecker();
            float deviceSpace = spaceChecker.getAvailableSpace();
            // Free space is compared with a 2000 MB threshold.
            // The same number and the measured amount are put into the message in place of %n% and
            // %a%.
            if (deviceSpace < 2000) {
                // This dialog only informs the user. Confirming it keeps the user on the home
                // screen, and no install starts.
                new MaterialDialog.Builder(this)
                        .title(com.mordor.game.R.string.space_title)
                        .content(getString(com.mordor.game.R.string.space_body)
                                .replace("%n%", String.valueOf(2000))
                                .replace("%a%", String.valueOf((int) deviceSpace)))
                        .cancelable(false)
                        .positiveText(com.mordor.game.R.string.ok)
                        .onPositive((dialog, which) -> {
                            dialog.dismiss();

                        })
                        .show();
            } else {
                // Finishing here means Back from the loader does not land on this screen again.
                startActivity(new Intent(this, LoadActivity.class));
                finish();
            }
        }else{
            // Online (offlineMode other than 1) the files are checked before playing; offline goes
            // straight to the play screen.
            if(AppConfig.offlineMode != 1) {
                // loadProtectFiles always finishes by starting either LoadActivity or
                // PlayActivity, but only after a network round trip.
                loadProtectFiles();
            }else{
                startActivity(new Intent(this, PlayActivity.class));
                finish();
            }
        }
    }

    private void openDonateLink(View v){
        // The link comes from preferences under donateUrl and is opened in whatever app handles
        // ACTION_VIEW.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(new PrefsStore().getString(this, AppConfig.donateUrl)));
        startActivity(browserIntent);
    }

    /**
     * Uses the same pattern as the donate link, but reads the vkUrl preference key instead.
     */
    private void openVkLink(View v){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(new PrefsStore().getString(this, AppConfig.vkUrl)));
        startActivity(browserIntent);
    }

    /**
     * Settings and help both finish this activity, so coming back builds a new HomeActivity and
     * runs the permission flow again.
     */
    private void openSettings(View v){
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        finish();
    }

    private void openHelp(View v){
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shifts the recent list down by one and puts the typed text in front. For example, recent A,
     * B, C with D typed becomes D, A, B, and C is dropped. The text is not checked, so an empty
     * entry is saved as it stands. Every step sits inside one try, so an IOException partway
     * through leaves the earlier changes in place.
     */
    private void saveNickname(EditText nick, Button nickOneBt, Button nickTwoBt, Button nickThreeBt, TextView name, View v){
        try {
            IniFile nickIni = new IniFile(new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/nickname.ini"));
            nickIni.setValue("nickname", "name_one", nick.getText().toString());
            // These lines read AppConfig before it is shifted below. Moving them after that block
            // would write the new values twice.
            nickIni.setValue("nickname", "name_two", AppConfig.nameOne);
            nickIni.setValue("nickname", "name_three", AppConfig.nameTwo);
            nickIni.save();
            nickOneBt.setText(nick.getText().toString());
            nickTwoBt.setText(AppConfig.nameOne);
            nickThreeBt.setText(AppConfig.nameTwo);
            // The shift runs from the last slot to the first, so each value is copied before it is
            // overwritten. With A, B and D typed, three becomes B, two becomes A and one becomes
            // D.
            AppConfig.nameThree = AppConfig.nameTwo;
            AppConfig.nameTwo = AppConfig.nameOne;
            AppConfig.nameOne = nick.getText().toString();
            name.setText(nick.getText().toString());
            IniFile ini = new IniFile(new File(Environment.getExternalStorageDirectory()+"/Android/data/com.mordor.game/files/SAMP/settings.ini"));
            ini.setValue("client", "name", nick.getText().toString());
            ini.save();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setupViews() {
        // The game_start extra equal to 1 skips building the screen and goes straight to the file
        // check. When the extra is absent, the default of 0 builds the normal screen.
        if (getIntent().getIntExtra("game_start", 0) == 1){
            loadProtectFiles();
        }else {
            ImageButton startBt = findViewById(R.id.startBt);
            ImageView vkButton = findViewById(R.id.imageView21);
            ImageView settings = findViewById(R.id.imageView23);
            ImageView help = findViewById(R.id.imageView24);
            ImageView donateButton = findViewById(R.id.imageView22);
            TextView name = findViewById(R.id.textView27);
            ImageButton nickBt = findViewById(R.id.edit_nick);
            TextView version = findViewById(R.id.textView2);
            ImageView bgDialog = findViewById(R.id.bg_dialog);
            // Any versionChoice other than 1 or 2 leaves the label as the layout defines it.
            switch (AppConfig.versionChoice) {
                case 1:
                    version.setText("MORDOR 1.08");
                    break;
                case 2:
                    version.setText("MORDOR 2.00");
                    break;
            }

            // The placeholder is written back only when the file exists but has no name. A missing
            // file, or a read error, just shows the placeholder without creating anything.
            if (new File(Environment.getExternalStorageDirectory() + "/Android/data/com.mordor.game/files/SAMP/settings.ini").exists()) {
                try {
                    File nickFile = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.mordor.game/files/SAMP/settings.ini");
                    IniFile ini = new IniFile(nickFile);
                    String nick = ini.getValue("client", "name", String.class);
                    if (nick == null) {
                        name.setText("Name_Surname");
                        ini.setValue("client", "name", "Name_Surname");
                    } else {
                        name.setText(nick);
                    }
                    ini.save();
                } catch (IOException e) {
                    e.printStackTrace();
                    name.setText("Name_Surname");
                }
            } else {
                name.setText("Name_Surname");
            }

            startBt.setOnClickListener((v -> onStartClick(v)));
            donateButton.setOnClickListener((v -> openDonateLink(v)));
            vkButton.setOnClickListener((v -> openVkLink(v)));
            settings.setOnClickListener((v -> openSettings(v)));
            help.setOnClickListener((v -> openHelp(v)));
            // initUuid may open the first-run notification prompt. showOnlineCounts then draws the
            // cached counts and starts the network refresh.
            bindNicknameEdit(nickBt, name, bgDialog);
            initUuid();
            showOnlineCounts();
        }
    }

    /**
     * Shows the last cached server list at once, then always asks the server for fresh data. Each
     * entry's min value counts as online and its max as capacity. For example, roleplay 10/100,
     * fun 5/50 and a third tag 2/20 give roleplay 10/100, fun 5/50 and total 17/170, because tags
     * other than roleplay and fun count only toward the total.
     */
    public void showOnlineCounts(){
        TextView roleplayPlayers = findViewById(R.id.roleplay_players);
        TextView funPlayers = findViewById(R.id.fun_players);
        TextView allOnline = findViewById(R.id.all_online_text);
        String localRes = new PrefsStore().getString(this, "LOCAL_URL_ONLINE_API");
        if (localRes != null) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<OnlineModel>>() {}.getType();
            List<OnlineModel> onlineModels = gson.fromJson(localRes, listType);
            AppConfig.onlineTags = new String[onlineModels.size()];
            AppConfig.onlineMins = new Integer[onlineModels.size()];
            AppConfig.onlineMaxes = new Integer[onlineModels.size()];
            // The sums live in static AppConfig fields that outlast this call. Without these
            // resets, every redraw would add on top of the previous totals.
            AppConfig.roleplayCapacity = 0;
            AppConfig.roleplayOnline = 0;
            AppConfig.funCapacity = 0;
            AppConfig.funOnline = 0;
            AppConfig.totalCapacity = 0;
            AppConfig.totalOnline = 0;
            for (int i = 0; i < onlineModels.size(); i++) {
                AppConfig.onlineTags[i] = onlineModels.get(i).getTag();
                AppConfig.onlineMins[i] = onlineModels.get(i).getMin();
                AppConfig.onlineMaxes[i] = onlineModels.get(i).getMax();
                // equals is called on the tag, so each entry is expected to carry a non-null tag.
                if (AppConfig.onlineTags[i].equals("roleplay")) {
                    AppConfig.roleplayCapacity += AppConfig.onlineMaxes[i];
                    AppConfig.roleplayOnline += AppConfig.onlineMins[i];
                } else if (AppConfig.onlineTags[i].equals("fun")) {
                    AppConfig.funCapacity += AppConfig.onlineMaxes[i];
                    AppConfig.funOnline += AppConfig.onlineMins[i];
                }
                AppConfig.totalCapacity += AppConfig.onlineMaxes[i];
                AppConfig.totalOnline += AppConfig.onlineMins[i];
            }
            roleplayPlayers.setText("Онлайн: " + AppConfig.roleplayOnline + " / " + AppConfig.roleplayCapacity);
            funPlayers.setText("Онлайн: " + AppConfig.funOnline + " / " + AppConfig.funCapacity);
            allOnline.setText("" + AppConfig.totalOnline + " / " + AppConfig.totalCapacity);
        }
        // The refresh runs whether or not a cached copy existed, so a first launch still fills the
        // counts once the response arrives.
        fetchOnlineStats();
    }

    /**
     * The click only opens the dialog, and the dialog's own buttons take care of saving.
     */
    public void bindNicknameEdit(ImageButton nickBt, TextView name, ImageView bgDialog){
        nickBt.setOnClickListener((v -> {
            showNicknameDialog(bgDialog, name, v);
        }));
    }

    /**
     * A stored value of 0 for notification_settings counts as a first run. The flag is set before
     * the prompt appears, so the prompt is shown once no matter what the user picks. The random
     * UUID is stored and read back, so AppConfig.uuid always holds the stored value.
     */
    public void initUuid(){
        if (new PrefsStore().getInt(this, "notification_settings") == 0) {
            new PrefsStore().putInt(this, "notification_settings", 1);
            new PrefsStore().putString(this, "UUID", UUID.randomUUID().toString());
            AppConfig.uuid = new PrefsStore().getString(this, "UUID");
            showNotificationPrompt();
        } else {
            AppConfig.uuid = new PrefsStore().getString(this, "UUID");
        }
    }

    /**
     * Runs asynchronously through Retrofit's enqueue. A null body leaves both the screen and the
     * cache unchanged, and a failed request does nothing, so the cached counts stay on screen.
     */
    public void fetchOnlineStats(){
        TextView roleplayPlayers = findViewById(R.id.roleplay_players);
        TextView funPlayers = findViewById(R.id.fun_players);
        TextView allOnline = findViewById(R.id.all_online_text);
        apiClient.getOnlineApi().getOnline().enqueue(new Callback<List<OnlineModel>>() {
            @Override
            public void onResponse(Call<List<OnlineModel>> call, Response<List<OnlineModel>> response) {
                try {
                    if (response.body() == null) {
                        return;
                    }
                    // The raw list is cached before it is summed, so the next showOnlineCounts
                    // starts from this response even if the loop below throws.
                    new PrefsStore().putString(getApplicationContext(), "LOCAL_URL_ONLINE_API", new Gson().toJson(response.body()));
                    AppConfig.onlineTags = new String[response.body().size()];
                    AppConfig.onlineMins = new Integer[response.body().size()];
                    AppConfig.onlineMaxes = new Integer[response.body().size()];
                    AppConfig.roleplayCapacity = 0;
                    AppConfig.roleplayOnline = 0;
                    AppConfig.funCapacity = 0;
                    AppConfig.funOnline = 0;
                    AppConfig.totalCapacity = 0;
                    AppConfig.totalOnline = 0;
                    for (int i = 0; i < response.body().size(); i++) {
                        AppConfig.onlineTags[i] = response.body().get(i).getTag();
                        AppConfig.onlineMins[i] = response.body().get(i).getMin();
                        AppConfig.onlineMaxes[i] = response.body().get(i).getMax();
                        if (AppConfig.onlineTags[i].equals("roleplay")) {
                            AppConfig.roleplayCapacity += AppConfig.onlineMaxes[i];
                            AppConfig.roleplayOnline += AppConfig.onlineMins[i];
                        } else if (AppConfig.onlineTags[i].equals("fun")) {
                            AppConfig.funCapacity += AppConfig.onlineMaxes[i];
                            AppConfig.funOnline += AppConfig.onlineMins[i];
                        }
                        AppConfig.totalCapacity += AppConfig.onlineMaxes[i];
                        AppConfig.totalOnline += AppConfig.onlineMins[i];
                    }
                    roleplayPlayers.setText("Онлайн: " + AppConfig.roleplayOnline + " / " + AppConfig.roleplayCapacity);
                    funPlayers.setText("Онлайн: " + AppConfig.funOnline + " / " + AppConfig.funCapacity);
                    allOnline.setText("" + AppConfig.totalOnline + " / " + AppConfig.totalCapacity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<OnlineModel>> call, Throwable t) {

            }
        });
    }

    /**
     * If protectNames is empty, the loop never runs and the play screen opens straight away.
     */
    public void startLoadIfNeeded(){
        // protectNames and protectNeeded are filled together in loadProtectFiles and have the same
        // length. One marked entry is enough to send the user to the loader with installMode 7, and
        // return stops the play screen from opening as well.
        for (int i = 0; i < AppConfig.protectNames.length; i++) {
            if (AppConfig.protectNeeded[i]) {
                AppConfig.installMode = 7;
                startActivity(new Intent(this, LoadActivity.class));
                finish();
                return;
            }
        }
        startPlayActivity();
    }

    /**
     * The view ids are used as they stand: the button found under cancel opens the notification
     * settings, and the one under next only closes the dialog. runOnUiThread makes sure the dialog
     * is built on the main thread.
     */
    public void showNotificationPrompt(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(com.mordor.game.R.layout.dialog_start_notification, null);
        Button activate = view.findViewById(com.mordor.game.R.id.cancel);
        Button no = view.findViewById(com.mordor.game.R.id.next);
        activate.setOnClickListener(this::openNotificationSettings);
        no.setOnClickListener(this::dismissDialog);
        runOnUiThread(() -> showDialog(builder, view));
    }

    /**
     * Fetches the list of protected files and checks each one on disk. A null body, an exception
     * or a network failure each start a fresh request immediately, with no delay and no count, so
     * the screen waits until a usable list arrives. When protectEnabled is off, the check is
     * skipped.
     */
    public void loadProtectFiles(){
        if (AppConfig.protectEnabled){
            apiClient.getProtectApi().getProtectFile().enqueue(new Callback<List<ProtectFileModel>>() {
                @Override
                public void onResponse(Call<List<ProtectFileModel>> call, Response<List<ProtectFileModel>> response) {
                    try {
                        if (response.body() == null) {
                            loadProtectFiles();
                        } else {
                            // All five arrays are replaced together with the same length, so index
                            // i refers to the same entry in each. startLoadIfNeeded and the loader
                            // depend on this.
                            AppConfig.protectNames = new String[response.body().size()];
                            AppConfig.protectSizes = new Integer[response.body().size()];
                            AppConfig.protectPaths = new String[response.body().size()];
                            AppConfig.protectUrls = new String[response.body().size()];
                            AppConfig.protectNeeded = new boolean[response.body().size()];
                            // Missing files or files with a different size are removed and marked for download
                            for (int i = 0; i < response.body().size(); i++) {
                                AppConfig.protectNames[i] = response.body().get(i).getName();
                                // The number returned by getHash is stored as the expected size
                                // and compared below with the file's length in bytes.
                                AppConfig.protectSizes[i] = response.body().get(i).getHash();
                                AppConfig.protectPaths[i] = response.body().get(i).getPath();
                                AppConfig.protectUrls[i] = response.body().get(i).getUrl();
                                // resolveGameFile can throw IOException, which reaches the catch
                                // below and starts another request.
                                File file = resolveGameFile(AppConfig.protectPaths[i]);
                                if (file == null) {
                                    // A path that resolves outside the game folder is never
                                    // deleted and is not marked for download.
                                    AppConfig.protectNeeded[i] = false;
                                    continue;
                                }
                                if (file.exists()) {
                                    if (file.length() != AppConfig.protectSizes[i]) {
                                        // For these two names, five more files under the game
                                        // package's files folder are removed together with the
                                        // entry itself.
                                        if (AppConfig.protectNames[i].equals("samp.img") || AppConfig.protectNames[i].equals("samp.ide")) {
                                            deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Android/data/" + AppConfig.gamePackage + "/files/CINFO.BIN"));
                                            deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Android/data/" + AppConfig.gamePackage + "/files/gta_sa.set"));
                                            deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Android/data/" + AppConfig.gamePackage + "/files/GTASAMP10.b"));
                                            deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Android/data/" + AppConfig.gamePackage + "/files/gtasatelem.set"));
                                            deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Android/data/" + AppConfig.gamePackage + "/files/models/MINFO.BIN"));
                                        }
                                        deleteRecursively(file);
                                        AppConfig.protectNeeded[i] = true;
                                    } else {
                                        AppConfig.protectNeeded[i] = false;
                                    }
                                } else {
                                    if (AppConfig.protectNames[i].equals("samp.img") || AppConfig.protectNames[i].equals("samp.ide")) {
                                        deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Android/data/" + AppConfig.gamePackage + "/files/CINFO.BIN"));
                                        deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Android/data/" + AppConfig.gamePackage + "/files/gta_sa.set"));
                                        deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Android/data/" + AppConfig.gamePackage + "/files/GTASAMP10.b"));
                                        deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Android/data/" + AppConfig.gamePackage + "/files/gtasatelem.set"));
                                        deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Android/data/" + AppConfig.gamePackage + "/files/models/MINFO.BIN"));
                                    }
                                    deleteRecursively(file);
                                    AppConfig.protectNeeded[i] = true;
                                }
                            }
                            // Runs only after every entry has been checked and marked, so the
                            // whole decision is made from the finished arrays.
                            startLoadIfNeeded();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadProtectFiles();
                    }
                }

                @Override
                public void onFailure(Call<List<ProtectFileModel>> call, Throwable t) {
                    loadProtectFiles();
                }
            });
        }else{
            startPlayActivity();
        }
    }

    /**
     * Finishing here keeps the home screen out of the back stack while the game is running.
     */
    public void startPlayActivity(){
        startActivity(new Intent(this, PlayActivity.class));
        finish();
    }

    /**
     * Both the folder and the target are made canonical, which resolves ".." and symbolic links
     * before the prefix check. For example, "files/a.txt" stays inside, while "../x/y" resolves
     * outside and returns null. A null or empty path resolves to the base folder itself, which
     * lacks the trailing separator, so it also returns null.
     */
    private File resolveGameFile(String relativePath) throws IOException {
        File base = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + AppConfig.gamePackage).getCanonicalFile();
        File file = new File(base, relativePath == null ? "" : relativePath).getCanonicalFile();
        if (!file.getPath().startsWith(base.getPath() + File.separator)) {
            return null;
        }
        return file;
    }

    /**
     * Does nothing for a path that doesn't exist. The boolean result of delete is never read, so
     * anything that can't be removed stays in place without an error.
     */
    public void deleteRecursively(File file){
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // Children are removed before their folder, because File.delete only removes a
            // directory once it is empty. An unreadable folder lists null and keeps them.
            File[] files = file.listFiles();
            if (files != null) for (File f : files) {
                deleteRecursively(f);
            }
            file.delete();
        } else {
            file.delete();
        }
    }

    /**
     * The API client is created before the permission flow, since setupViews may call it on either
     * path. On Android M and newer, setup continues in onRequestPermissionsResult under request
     * code 200. Older versions grant the permission at install time, so setup runs directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        apiClient = ApiClient.getInstance(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }else{
            AppConfig.storageGranted = true;
            setupViews();
        }
    }

    /**
     * Only the first result is checked, matching the single permission requested. On a denial, the
     * blocking dialog appears only while storageGranted is still false for this process, and
     * setupViews is not called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppConfig.storageGranted = true;
            setupViews();
        } else {
            if (!AppConfig.storageGranted){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = getLayoutInflater();
                // The dialog has no buttons set here and can't be cancelled, so the home screen
                // stays covered.
                View view = inflater.inflate(R.layout.no_storage, null);
                builder.setView(view);
                dialog = builder.create();
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

}
