/*
 * Lists font names in a RecyclerView, drawing each name in its own typeface so the row previews
 * it. fontNames and typefaces are parallel lists, and fontNames sets the item count. Row taps go
 * to an optional OnItemClickListener set through setListener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mordor.game.R;

import java.util.List;

public class SkinFontAdapter extends RecyclerView.Adapter<SkinFontAdapter.FontViewHolder> {

    public List<String> fontNames;
    public List<Typeface> typefaces;
    public LayoutInflater inflater;
    /**
     * This stays null until setListener is called, and taps are ignored while it is null.
     */
    public OnItemClickListener listener;
    public Context context;

    public SkinFontAdapter(Context context, List<String> fontNames, List<Typeface> typefaces) {
        this.inflater = LayoutInflater.from(context);
        this.fontNames = fontNames;
        this.typefaces = typefaces;
        this.context = context;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public FontViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = this.inflater.inflate(R.layout.item_font, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FontViewHolder holder, final int position) {
        final String name = this.fontNames.get(position);
        final Typeface typeface = this.typefaces.get(position);

        holder.nameView.setText(name);

        // Using the typeface at the same index makes each row show its name in the font it names.
        holder.nameView.setTypeface(typeface);

    }

    @Override
    public int getItemCount() { return this.fontNames.size(); }

    public class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;

        public FontViewHolder(final View view) {
            super(view);

            nameView = view.findViewById(R.id.textView7);

            // The whole row is the click target, registered once when the holder is created rather
            // than on every bind.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            if(SkinFontAdapter.this.listener != null) {
                // getAdapterPosition is read when the tap happens, so it gives the row's current
                // position, or -1 (NO_POSITION) if the item was removed before the next layout.
                SkinFontAdapter.this.listener.onItemClick(view, this.getAdapterPosition());
            }
        }
    }
}
