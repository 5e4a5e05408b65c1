/*
 * Lists game servers in two RecyclerViews, one for the "roleplay" tag and one for "fun", once
 * storage permission is settled. loadServers first fills both lists from the JSON last saved under
 * LOCAL_URL_ONLINE_API. fetchServers then asks ApiClient for the current list and, on a non-null
 * body, saves it as the new cache and rebuilds both lists. Each group is held as four parallel
 * lists passed to a ServerAdapter. The back button and the back key return to HomeActivity.
 */
package com.welrovan.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrovan.network.models.OnlineModel;
import com.mordor.game.R;

import app.adapter.ServerAdapter;
import app.core.config.AppConfig;
import app.core.network.ApiClient;
import app.core.storage.PrefsStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        // Created before the permission request so it exists on whichever path reaches initViews
        // and fetchServers.
        apiService = ApiClient.getInstance(PlayActivity.this);

        // On Android 6 and later the list loads only after a grant in onRequestPermissionsResult;
        // earlier versions load at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        } else {
            AppConfig.storageGranted = true;
            initViews();
        }
    }

    public AlertDialog storageDialog = null;

    public ApiClient apiService;

    /**
     * Replaced by a new adapter, not updated, each time data arrives from the cache or the
     * network.
     */
    public ServerAdapter roleplayAdapter;
    /**
     * The four lists of each group are parallel: index i in names, ids, players and capacities
     * describes one server.
     */
    public ArrayList<String> roleplayNames = null;
    public ArrayList<Integer> roleplayIds = null;
    public ArrayList<Integer> roleplayPlayers = null;
    public ArrayList<Integer> roleplayCapacities = null;
    public RecyclerView roleplayList = null;

    public ServerAdapter funAdapter;
    public ArrayList<String> funNames = null;
    public ArrayList<Integer> funIds = null;
    public ArrayList<Integer> funPlayers = null;
    public ArrayList<Integer> funCapacities = null;
    public RecyclerView funList = null;

    /**
     * Views must be bound before loadServers, since both the cache path and the network callback
     * write to these RecyclerViews.
     */
    public void initViews() {
        roleplayList = findViewById(R.id.rvServersRP);
        funList = findViewById(R.id.rvServersFUN);

        Button goHome = findViewById(R.id.back);
        goHome.setOnClickListener(this::goHome);

        loadServers();
    }

    /**
     * The back key opens HomeActivity and is consumed by returning true; any other key gets
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                startActivity(new Intent(PlayActivity.this, HomeActivity.class));
                finish();
                break;

            default:
                break;
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    public void loadServers() {
        // Show the cached list first, then refresh it from the server
        if(new PrefsStore().getString(this, "LOCAL_URL_ONLINE_API") != null) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<OnlineModel>>(){}.getType();
            // Gson parses the cached JSON into OnlineModel objects; the TypeToken keeps the
            // generic element type so a List<OnlineModel> comes back instead of raw maps.
            List<OnlineModel> response = gson.fromJson(new PrefsStore().getString(this, "LOCAL_URL_ONLINE_API"), listType);
            roleplayNames = new ArrayList<>();
            roleplayIds = new ArrayList<>();
            roleplayPlayers = new ArrayList<>();
            roleplayCapacities = new ArrayList<>();

            funNames = new ArrayList<>();
            funIds = new ArrayList<>();
            funPlayers = new ArrayList<>();
            funCapacities = new ArrayList<>();

            // For example, tags roleplay, fun, roleplay give roleplay lists of size 2 and fun
            // lists of size 1, each kept in response order.
            for (int s = 0; s < response.size(); s++) {
                // Servers whose type is neither "roleplay" nor "fun", or have none, are left out.
                if("roleplay".equals(response.get(s).getTag())) {
                    roleplayNames.add(response.get(s).getName());
                    roleplayIds.add(response.get(s).getId());
                    // getMin fills the player counts and getMax the capacities, matching the
                    // adapter's argument order of names, players, capacities, ids.
                    roleplayPlayers.add(response.get(s).getMin());
                    roleplayCapacities.add(response.get(s).getMax());
                }
                if("fun".equals(response.get(s).getTag())) {
                    funNames.add(response.get(s).getName());
                    funIds.add(response.get(s).getId());
                    funPlayers.add(response.get(s).getMin());
                    funCapacities.add(response.get(s).getMax());
                }
            }

            roleplayList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            roleplayAdapter = new ServerAdapter(PlayActivity.this, getApplicationContext(), roleplayNames, roleplayPlayers, roleplayCapacities, roleplayIds);
            roleplayList.setAdapter(roleplayAdapter);

            funList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            funAdapter = new ServerAdapter(PlayActivity.this, getApplicationContext(), funNames, funPlayers, funCapacities, funIds);
            funList.setAdapter(funAdapter);
        }
        // Runs whether or not a cache exists, so on a first launch the lists stay empty until the
        // response arrives.
        fetchServers();

    }

    /**
     * Retrofit's enqueue runs the request off the main thread and on Android delivers the
     * callbacks on the main thread, so the views are changed directly in them.
     */
    public void fetchServers() {
        apiService.getOnlineApi().getOnline().enqueue(new Callback<List<OnlineModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<OnlineModel>> call, @NonNull Response<List<OnlineModel>> response) {
                try {
                    List<OnlineModel> data = response.body();
                    // A null body, as from a non-success HTTP status, keeps the list on screen and
                    // the stored cache unchanged.
                    if(data == null) return;

                    // Saved before the rebuild so that the cache path in loadServers shows this
                    // list on the next visit.
                    new PrefsStore().putString(getApplicationContext(), "LOCAL_URL_ONLINE_API", new Gson().toJson(response.body()));

                    // Drops the current row views before the new adapter replaces the old one.
                    roleplayList.removeAllViewsInLayout();

                    // New lists rather than cleared ones, so the adapters built from the cache
                    // keep their own data until they are replaced.
                    roleplayNames = new ArrayList<>();
                    roleplayIds = new ArrayList<>();
                    roleplayPlayers = new ArrayList<>();
                    roleplayCapacities = new ArrayList<>();

                    funNames = new ArrayList<>();
                    funIds = new ArrayList<>();
                    funPlayers = new ArrayList<>();
                    funCapacities = new ArrayList<>();

                    for (int s = 0; s < response.body().size(); s++) {

                        if("roleplay".equals(response.body().get(s).getTag())) {
                            roleplayNames.add(response.body().get(s).getName());
                            roleplayIds.add(response.body().get(s).getId());
                            roleplayPlayers.add(response.body().get(s).getMin());
                            roleplayCapacities.add(response.body().get(s).getMax());
                        }
                        if("fun".equals(response.body().get(s).getTag())) {
                            funNames.add(response.body().get(s).getName());
                            funIds.add(response.body().get(s).getId());
                            funPlayers.add(response.body().get(s).getMin());
                            funCapacities.add(response.body().get(s).getMax());
                        }
                    }

                    roleplayList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    roleplayAdapter = new ServerAdapter(PlayActivity.this, getApplicationContext(), roleplayNames, roleplayPlayers, roleplayCapacities, roleplayIds);
                    roleplayList.setAdapter(roleplayAdapter);

                    funList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    funAdapter = new ServerAdapter(PlayActivity.this, getApplicationContext(), funNames, funPlayers, funCapacities, funIds);
                    funList.setAdapter(funAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A network failure leaves whatever the cache path put on screen.
            @Override
            public void onFailure(@NonNull Call<List<OnlineModel>> call, @NonNull Throwable e) {
            }
        });
    }

    private void goHome(View view){
        startActivity(new Intent(PlayActivity.this, HomeActivity.class));
        finish();
    }

    /**
     * initViews runs only on a grant for code 200; a refusal shows the non-cancelable no_storage
     * dialog unless storage was granted earlier.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppConfig.storageGranted = true;
            initViews();
        } else if (!AppConfig.storageGranted) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PlayActivity.this);
            @SuppressLint("InflateParams") View viewRoot = getLayoutInflater().inflate(R.layout.no_storage, null);
            builder.setView(viewRoot);
            storageDialog = builder.create();
            Objects.requireNonNull(storageDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            storageDialog.setCancelable(false);
            storageDialog.show();
        }
    }
}
