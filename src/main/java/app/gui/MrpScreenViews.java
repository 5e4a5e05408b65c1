/*
 * Updates parts of the activity's main screen: two header texts, a status text, a bonus view, date
 * texts and icons, and a server logo. Each method looks its views up in the activity by id on the
 * calling thread and posts the changes to the UI thread with runOnUiThread. The date methods make
 * the shared mrp_date_time container visible whatever their flag. The header and date methods
 * share the same two text views.
 */
package app.gui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mordor.game.R;

import app.core.storage.PrefsStore;

public class MrpScreenViews {
    /**
     * text1 goes to textView42 and text2 to textView41, the same views that setPrimaryDateVisible
     * and setSecondaryDateVisible show or hide.
     */
    public void setHeaderTexts(Activity activity, String text1, String text2) {
        TextView headerText1 = activity.findViewById(R.id.textView42);
        TextView headerText2 = activity.findViewById(R.id.textView41);
        activity.runOnUiThread(() -> {
            headerText1.setText(text1);
        });
        activity.runOnUiThread(() -> {
            headerText2.setText(text2);
        });
    }
    public void setStatusText(Activity activity, String text) {
        TextView statusText = activity.findViewById(R.id.textView47);
        // String concatenation turns a null text into "null" rather than failing.
        activity.runOnUiThread(() -> statusText.setText(""+text));
    }
    public void setBonusVisible(Activity activity, boolean visible) {
        View mrpBonus = activity.findViewById(R.id.mrp_bonus);
        // Hiding uses INVISIBLE, so the bonus keeps its space in the layout, unlike the date
        // views, which use GONE.
        if (visible) activity.runOnUiThread(() -> mrpBonus.setVisibility(View.VISIBLE));
        else activity.runOnUiThread(() -> mrpBonus.setVisibility(View.INVISIBLE));
    }
    public void setPrimaryDateVisible(Activity activity, boolean visible) {
        View mrpDateTime = activity.findViewById(R.id.mrp_date_time);
        // The container is shown on every call, so hiding one date text never hides the whole
        // block.
        activity.runOnUiThread(() -> mrpDateTime.setVisibility(View.VISIBLE));
        TextView mrpDateText =  activity.findViewById(R.id.textView42);
        if (visible) activity.runOnUiThread(() -> mrpDateText.setVisibility(View.VISIBLE));
        else activity.runOnUiThread(() -> mrpDateText.setVisibility(View.GONE));
    }
    public void setDateIconVisible(Activity activity, boolean visible) {
        View mrpDateTime = activity.findViewById(R.id.mrp_date_time);
        activity.runOnUiThread(() -> mrpDateTime.setVisibility(View.VISIBLE));
        ImageView mrpDateIcon = activity.findViewById(R.id.imageView35);
        if (visible) activity.runOnUiThread(() -> mrpDateIcon.setVisibility(View.VISIBLE));
        else activity.runOnUiThread(() -> mrpDateIcon.setVisibility(View.GONE));
    }
    /**
     * logoType 0 shows the text and hides the icon, 1 does the reverse, and other values leave
     * both as they were. The server image then follows the stored serverid from 1 to 4; other ids
     * keep the current image.
     */
    public void setServerLogo(Activity activity, int logoType) {
        View mrpLogo = activity.findViewById(R.id.mrp_logo);
        TextView mrpLogoText = activity.findViewById(R.id.textView46);
        ImageView mrpLogoIcon = activity.findViewById(R.id.imageView38);
        ImageView mrpLogoServer = activity.findViewById(R.id.imageView37);
        // The logo block is made visible on every call; hideLogo is the only method here that sets
        // it to GONE.
        activity.runOnUiThread(() -> mrpLogo.setVisibility(View.VISIBLE));
        switch (logoType) {
            case 0:
                activity.runOnUiThread(() -> mrpLogoText.setVisibility(View.VISIBLE));
                activity.runOnUiThread(() -> mrpLogoIcon.setVisibility(View.INVISIBLE));
                break;
            case 1:
                activity.runOnUiThread(() -> mrpLogoText.setVisibility(View.INVISIBLE));
                activity.runOnUiThread(() -> mrpLogoIcon.setVisibility(View.VISIBLE));
                break;
        }
        switch (new PrefsStore().getInt(activity,"serverid")) {
            case 1:
                activity.runOnUiThread(() -> mrpLogoServer.setImageResource(R.drawable.ic_logo_one));
                break;
            case 2:
                activity.runOnUiThread(() -> mrpLogoServer.setImageResource(R.drawable.ic_logo_two));
                break;
            case 3:
                activity.runOnUiThread(() -> mrpLogoServer.setImageResource(R.drawable.ic_logo_three));
                break;
            case 4:
                activity.runOnUiThread(() -> mrpLogoServer.setImageResource(R.drawable.ic_logo_fun));
                break;
        }
    }
    public void setSecondaryDateVisible(Activity activity, boolean visible) {
        View mrpDateTime = activity.findViewById(R.id.mrp_date_time);
        activity.runOnUiThread(() -> mrpDateTime.setVisibility(View.VISIBLE));
        // Works like setPrimaryDateVisible but on textView41, the view that also holds text2 from
        // setHeaderTexts.
        TextView mrpDateText =  activity.findViewById(R.id.textView41);
        if (visible) activity.runOnUiThread(() -> mrpDateText.setVisibility(View.VISIBLE));
        else activity.runOnUiThread(() -> mrpDateText.setVisibility(View.GONE));
    }
    /**
     * Works like setDateIconVisible but on imageView34.
     */
    public void setSecondaryDateIconVisible(Activity activity, boolean visible) {
        View mrpDateTime = activity.findViewById(R.id.mrp_date_time);
        activity.runOnUiThread(() -> mrpDateTime.setVisibility(View.VISIBLE));
        ImageView mrpDateIcon = activity.findViewById(R.id.imageView34);
        if (visible) activity.runOnUiThread(() -> mrpDateIcon.setVisibility(View.VISIBLE));
        else activity.runOnUiThread(() -> mrpDateIcon.setVisibility(View.GONE));
    }
    public void hideLogo(Activity activity) {
        View mrpLogo = activity.findViewById(R.id.mrp_logo);
        activity.runOnUiThread(() -> mrpLogo.setVisibility(View.GONE));
    }
}
