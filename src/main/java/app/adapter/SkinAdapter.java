/*
 * Fills RecyclerView rows that each hold four image-and-caption pairs, using index n of eight
 * parallel lists for row n. imagesOne sets the item count, so every other list must hold at least
 * that many entries, or binding throws an IndexOutOfBoundsException. Rows only display content,
 * because the holder's click method is never registered as a listener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mordor.game.R;

import java.util.List;

public class SkinAdapter extends RecyclerView.Adapter<SkinAdapter.SkinViewHolder> {

    /**
     * Each text list pairs with the image list of the same number to make one slot, and the list
     * index is the row position.
     */
    public List<String> textsOne;
    public List<String> textsTwo;
    public List<String> textsThree;
    public List<String> textsFour;
    public List<Drawable> imagesOne;
    public List<Drawable> imagesTwo;
    public List<Drawable> imagesThree;
    public List<Drawable> imagesFour;
    public LayoutInflater inflater;
    public Context context;

    public SkinAdapter(Context context, List<Drawable> imagesOne, List<Drawable> imagesTwo,
                       List<Drawable> imagesThree, List<Drawable> imagesFour, List<String> textsOne, List<String> textsTwo, List<String> textsThree, List<String> textsFour) {
        this.inflater = LayoutInflater.from(context);
        this.imagesOne = imagesOne;
        this.imagesTwo = imagesTwo;
        this.imagesThree = imagesThree;
        this.imagesFour = imagesFour;
        this.textsOne = textsOne;
        this.textsTwo = textsTwo;
        this.textsThree = textsThree;
        this.textsFour = textsFour;
        this.context = context;
    }

    @Override
    public SkinViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = this.inflater.inflate(R.layout.item_skin, parent, false);
        return new SkinViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SkinViewHolder holder, final int position) {
        // For position 2, each list's third entry is used; for example, imagesFour.get(2) and
        // textsFour.get(2) fill the fourth slot.
        Drawable imageOne = this.imagesOne.get(position);
        Drawable imageTwo = this.imagesTwo.get(position);
        Drawable imageThree = this.imagesThree.get(position);
        Drawable imageFour = this.imagesFour.get(position);
        String textOne = this.textsOne.get(position);
        String textTwo = this.textsTwo.get(position);
        String textThree = this.textsThree.get(position);
        String textFour = this.textsFour.get(position);

        // Drawables are set as backgrounds, not image sources, so each one is drawn to fill its
        // ImageView's bounds.
        holder.imageOne.setBackground(imageOne);
        holder.imageTwo.setBackground(imageTwo);
        holder.imageThree.setBackground(imageThree);
        holder.imageFour.setBackground(imageFour);

        holder.textOne.setText(textOne);
        holder.textTwo.setText(textTwo);
        holder.textThree.setText(textThree);
        holder.textFour.setText(textFour);


    }

    @Override
    public int getItemCount() { return this.imagesOne.size(); }

    public class SkinViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textOne;
        public TextView textTwo;
        public TextView textThree;
        public TextView textFour;

        public ImageView imageOne;
        public ImageView imageTwo;
        public ImageView imageThree;
        public ImageView imageFour;

        public SkinViewHolder(final View view) {
            super(view);

            this.imageOne = view.findViewById(R.id.image_one);
            this.imageTwo = view.findViewById(R.id.image_two);
            this.imageThree = view.findViewById(R.id.image_three);
            this.imageFour = view.findViewById(R.id.image_chet);

            this.textOne = view.findViewById(R.id.text_one);
            this.textTwo = view.findViewById(R.id.text_two);
            this.textThree = view.findViewById(R.id.text_three);
            this.textFour = view.findViewById(R.id.text_chet);
        }

        @Override
        public void onClick(final View view) {
        }
    }
}
