/*
 * Shows game servers in a RecyclerView, reading the name, online count, capacity and id for row n
 * from index n of four parallel lists; names sets the item count. Binding sets the texts and picks
 * coloured icons by server id. The play button calls launchServer, which saves the id in three
 * places, starts one of two game activities based on the stored "versions" value, and finishes the
 * host activity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mordor.core_two.GTASA;
import com.mordor.game.R;

import app.core.config.AppConfig;
import app.core.storage.IniFile;
import app.core.storage.PrefsStore;

import java.util.List;

public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerViewHolder> {
    /**
     * These four lists are parallel, and each must hold at least as many entries as names.
     */
    public List<String> names;
    public List<Integer> counts;
    public List<Integer> capacities;
    public List<Integer> serverIds;
    public LayoutInflater inflater;
    public Activity activity;
    public Context context;

    public ServerAdapter(Activity activity, Context context, List<String> names, List<Integer> counts, List<Integer> capacities, List<Integer> serverIds) {
        this.inflater = LayoutInflater.from(context);
        this.names = names;
        this.counts = counts;
        this.capacities = capacities;
        this.serverIds = serverIds;
        this.context = context;
        this.activity = activity;
    }
    @Override
    public ServerViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The row is inflated against the parent but not attached, so the RecyclerView's layout
        // params apply.
        final View view = this.inflater.inflate(R.layout.item_server, parent, false);
        return new ServerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ServerViewHolder holder, final int position) {
        String name = this.names.get(position);
        Integer count = this.counts.get(position);
        Integer capacity = this.capacities.get(position);
        Integer serverId = this.serverIds.get(position);

        holder.serverIcon.setImageResource(R.drawable.ic_server_tem);
        holder.onlineIcon.setImageResource(R.drawable.ic_online_ellipse);
        holder.titleText.setText(name);
        holder.serverIdText.setText(serverId.toString());
        holder.countText.setText(count.toString());
        // The slash prefix makes the count and capacity fields read together; for example, 12 and
        // 100 appear as 12 and /100.
        holder.capacityText.setText("/" + capacity.toString());
        // Ids 1 to 4 choose the status dot and play icon colours, with ids 3 and 4 sharing yellow;
        // any other id sets neither icon, so a recycled holder keeps its earlier ones.
        switch(serverId) {
            case 1:
                holder.statusIcon.setImageResource(R.drawable.ic_purple_ellipse);
                holder.playButton.setImageResource(R.drawable.ic_play_purple);
                break;
            case 2:
                holder.statusIcon.setImageResource(R.drawable.ic_ellipse_green);
                holder.playButton.setImageResource(R.drawable.ic_play_green);
                break;
            case 3:
            case 4:
                holder.statusIcon.setImageResource(R.drawable.ic_ellipse_yellow);
                holder.playButton.setImageResource(R.drawable.ic_play_yellow);
                break;
        }

        // The listener is rebound on every bind so the button launches the server currently shown
        // in the row.
        holder.playButton.setOnClickListener((v) -> {
            launchServer(serverId, v);
        });

    }

    // Stores the chosen server and starts the game build selected by the "versions" setting.
    private void launchServer(Integer serverId, View v) {
        // The id goes to the static AppConfig field for this process, to preferences under
        // "serverid", and to the "client" section of the INI file at AppConfig.configPath.
        AppConfig.serverId = serverId;
        new PrefsStore().putInt(this.activity, "serverid", serverId);
        new IniFile().writeValue(AppConfig.configPath, "client", "serverid", serverId);
        // A "versions" value of 2 starts the imported game activity; any other value starts the
        // activity from the core_one package.
        if(new PrefsStore().getInt(this.activity, "versions") == 2) {
            this.activity.startActivity(new Intent(this.activity, GTASA.class));
        } else {
            this.activity.startActivity(new Intent(this.activity, com.mordor.core_one.GTASA.class));
        }
        // Finishing the list activity removes it from the back stack once the game activity
        // starts.
        this.activity.finish();
    }

    @Override
    public int getItemCount() {
        return this.names.size();
    }

    public class ServerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView statusIcon;
        public TextView titleText;
        public TextView serverIdText;
        public ImageView playButton;
        public ImageView serverIcon;
        public ImageView onlineIcon;
        public TextView countText;
        public TextView capacityText;

        public ServerViewHolder(final View view) {
            super(view);

            // The mapping from these generic layout ids to the holder fields exists only here.
            statusIcon = view.findViewById(R.id.imageView12);
            titleText = view.findViewById(R.id.textView22);
            playButton = view.findViewById(R.id.imageView13);
            countText = view.findViewById(R.id.textView24);
            capacityText = view.findViewById(R.id.textView25);
            serverIdText = view.findViewById(R.id.textView21);
            serverIcon = view.findViewById(R.id.imageView11);
            onlineIcon = view.findViewById(R.id.imageView14);


        }

        @Override
        public void onClick(final View view) {
        }
    }
}
