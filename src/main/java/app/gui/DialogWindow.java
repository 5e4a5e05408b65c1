/*
 * Builds and shows a dialog in one of six modes: text, text with an input box, a tappable list, a
 * table, a grid with a title row, or a second input mode. show inflates a fresh layout and fills
 * it from content split on newlines, and also on tabs for table and grid cells. It then themes the
 * layout by the stored gui_type, wires the buttons and posts creation to the UI thread, keeping
 * the dialog in the static NvEventQueueActivity.dialog. Rows are picked by tapping the same row
 * twice. Each response goes through NvEventQueueActivity.sendResponseClientVoid with 1 for confirm
 * or 0 for cancel, plus the trans value from show, and then the dialog is dismissed.
 */
package app.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.mordor.game.R;
import com.nvidia.dev_one.NvEventQueueActivity;

import app.core.storage.PrefsStore;

import java.util.LinkedList;
import java.util.regex.Pattern;

public class DialogWindow {
    /**
     * Values for show's type argument, compared by its switch and by onConfirm and onCancel; a
     * value outside 0 to 5 matches no case and keeps the layout's default visibility.
     */
    public final int modeInfo = 0;
    public final int modeInput = 1;
    public final int modeList = 2;
    public final int modeInputAlt = 3;
    public final int modeTable = 4;
    public final int modeGrid = 5;
    public View dialogView = null;
    /**
     * Text of the last highlighted row, sent by onConfirm outside the input modes: the raw item
     * for list, or the whole row with its tabs for table and grid.
     */
    public String selectedValue = "";
    /**
     * Set by show and used by hideDialog, the select methods and createStyledTextView, so show
     * must come first.
     */
    public Activity activity = null;
    public int selectedIndex = 0;
    /**
     * One flag per tappable row, sized by show in list, table and grid mode; moving to another row
     * clears every flag, so at most one is true.
     */
    public boolean[] selected;
    /**
     * Row view last highlighted; its background goes back to inactive once another row is tapped.
     */
    public View selectedView = null;

    /**
     * Two-tap pick for list entries: the first tap highlights the entry, and a second tap on it
     * sends 1 with its index and text, then closes. Example: tapping entry 2 twice sends 1, 2,
     * that entry's text and trans.
     */
    private void selectChoice(int index, String choice, int trans, View view){
        // Tapping another row clears every flag and resets the old row's background, so the new
        // row always needs two taps.
        if (selectedView != view && selectedView != null) {
            for (int i=0;i<selected.length;++i) selected[i]=false;
            selectedView.setBackground(activity.getResources().getDrawable(R.drawable.mrp_list_inactive));
        }
        if (selected[index]){
            NvEventQueueActivity.sendResponseClientVoid(1,index, choice, trans);
            hideDialog();
        } else {
            // The active color follows gui_type, 2 red and 3 yellow; for other values the
            // background stays inactive, yet the row is still marked below, so the next tap sends
            // it.
            if (new PrefsStore().getInt(activity,"gui_type")==2){ view.setBackground(activity.getResources().getDrawable(R.drawable.mrp_list_active_red)); }
            else if (new PrefsStore().getInt(activity,"gui_type")==3){ view.setBackground(activity.getResources().getDrawable(R.drawable.mrp_list_active_yellow)); }
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.button_click);
            view.startAnimation(animation);
            selected[index] = true;
            selectedView = view;
            selectedIndex = index;
            selectedValue = choice;
        }
    }
    /**
     * Same two-tap rule for table rows; the value sent is the whole row string with its tabs.
     */
    private void selectRowSimple(int index, String choice, int trans, View view){
        if (selectedView != view && selectedView != null) {
            for (int i=0;i<selected.length;++i) selected[i]=false;
            selectedView.setBackground(activity.getResources().getDrawable(R.drawable.mrp_list_inactive));
        }
        if (selected[index]){
            NvEventQueueActivity.sendResponseClientVoid(1,index, choice,trans);
            hideDialog();
        } else {
            if (new PrefsStore().getInt(activity,"gui_type")==2){ view.setBackground(activity.getResources().getDrawable(R.drawable.mrp_list_active_red)); }
            else if (new PrefsStore().getInt(activity,"gui_type")==3){ view.setBackground(activity.getResources().getDrawable(R.drawable.mrp_list_active_yellow)); }
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.button_click);
            view.startAnimation(animation);
            selected[index] = true;
            selectedView = view;
            selectedIndex = index;
            selectedValue = choice;
        }
    }
    /**
     * Same two-tap rule for grid rows; index counts from the first row after the title row.
     */
    private void selectRow(int index, String split, int trans, View view){
        if (selectedView != view && selectedView != null) {
            for (int i=0;i<selected.length;++i) selected[i]=false;
            selectedView.setBackground(activity.getResources().getDrawable(R.drawable.mrp_list_inactive));
        }
        if (selected[index]){
            NvEventQueueActivity.sendResponseClientVoid(1,index,split,trans);
            hideDialog();
        } else {
            if (new PrefsStore().getInt(activity,"gui_type")==2){ view.setBackground(activity.getResources().getDrawable(R.drawable.mrp_list_active_red)); }
            else if (new PrefsStore().getInt(activity,"gui_type")==3){ view.setBackground(activity.getResources().getDrawable(R.drawable.mrp_list_active_yellow)); }
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.button_click);
            view.startAnimation(animation);
            selected[index] = true;
            selectedView = view;
            selectedIndex = index;
            selectedValue = split;
        }
    }

    /**
     * Runs on the UI thread, posted by show. The dialog goes into the static
     * NvEventQueueActivity.dialog, where hideDialog finds it.
     */
    private void presentDialog(AlertDialog.Builder builder){
        builder.setView(dialogView);
        NvEventQueueActivity.dialog = builder.create();
        // No dimming behind it, and a transparent window so only the layout's own drawables show.
        NvEventQueueActivity.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        NvEventQueueActivity.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back and outside touches do not close it; the user closes it with a button or a second
        // tap on a row, and each of these sends a response first.
        NvEventQueueActivity.dialog.setCancelable(false);
        NvEventQueueActivity.dialog.show();
    }
    /**
     * Input modes send the typed text. The other modes send the last tapped index and value of this
     * dialog, or 0 and "" when nothing was tapped since show.
     */
    private void onConfirm(int type, EditText input, int trans, View view){
        // In input modes selectedIndex is still 0 from show, as those modes have no rows to tap.
        if (type==modeInputAlt || type==modeInput) NvEventQueueActivity.sendResponseClientVoid(1,selectedIndex,input.getText().toString(), trans);
        else  NvEventQueueActivity.sendResponseClientVoid(1,selectedIndex, selectedValue, trans);
        hideDialog();
    }
    /**
     * Mirrors onConfirm with 0 as the first argument, so cancel still reports the typed text or
     * the highlighted row.
     */
    private void onCancel(int type, EditText input, int trans, View view){
        if (type==modeInputAlt || type==modeInput) NvEventQueueActivity.sendResponseClientVoid(0,selectedIndex,input.getText().toString(), trans);
        else  NvEventQueueActivity.sendResponseClientVoid(0,selectedIndex, selectedValue, trans);
        hideDialog();
    }

    /**
     * Each complete tag, "{" with six hex digits and "}", has its six digits taken as a color. For
     * example, "{FF0000}Hi" becomes "<font color='#FF0000'>Hi</font>". Each later tag
     * closes the previous font before opening its own.
     */
    public static Spanned formatMarkup(String text){ // turns {RRGGBB} color tags into HTML font tags
        int found = 0;
        LinkedList<String> list = new LinkedList<String>();
        for (int i=0; i<text.length(); ++i){
            if ( text.charAt(i) == '{' ){
                // The tag is only taken if six hex digits and the closing brace follow. So a tag
                // cut short, like "{FF0000" at the end or "{b}", is left as plain text.
                if ( i+7 < text.length() && text.substring(i, i+8).matches("\\{[0-9A-Fa-f]{6}\\}") ){
                    list.addLast( "#"+ text.substring(i+1,i+7));
                    // The tag is rewritten in place to a numbered placeholder, so "{FF0000}Hi"
                    // becomes "{repl0}Hi", and the scan goes on over the new string. The
                    // placeholder fails the hex check, so it is never taken again.
                    text = text.substring(0, i+1) + "repl" + found + text.substring(i+7,text.length());
                    found++;
                }
            }
        }
        // Placeholders become font tags in the order their colors were queued. Example:
        // "{FF0000}A{00FF00}B" turns into "{repl0}A{repl1}B", then into "<font
        // color='#FF0000'>A</font><font color='#00FF00'>B" before the final close is appended.
        int iter = 0;
        for (String color : list) {
            if (iter == 0){
                // Braces are regex metacharacters, so the placeholder is quoted to match
                // literally.
                text = text.replaceAll(Pattern.quote( "{repl"+ iter +"}" ),"<font color='"+ color +"'>");
            } else {
                text = text.replaceAll(Pattern.quote( "{repl"+ iter +"}" ),"</font><font color='"+ color +"'>");
            }
            iter++;
        }
        // With no tags no font was opened, so no closing tag is added.
        if (list.size() >= 1){
            text += "</font>";
        }
        // HTML parsing folds raw newlines into spaces, so they become <br> before Html.fromHtml.
        text = text.replaceAll(Pattern.quote("\n"), "<br>");
        return Html.fromHtml(text);
    }
    /**
     * content is the body: plain text for info and input modes, one entry per line for list, and
     * lines of tab-separated cells for table and grid. option1 labels OK and option2 labels
     * Cancel, with an empty option2 hiding it. trans is passed back unchanged in every response.
     */
    public void show(Activity activity, int type, int trans, String title, String content, String option1, String option2){
        // Set first, because hideDialog below posts through it.
        this.activity = activity;
        selectedIndex = 0;
        selectedValue = "";
        // This dismisses the previous dialog before NvEventQueueActivity.dialog is replaced by
        // the new one.
        hideDialog();
        NvEventQueueActivity.isShowingDialog = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A new layout is inflated for each call, so the row containers start empty.
        dialogView = activity.getLayoutInflater().inflate(R.layout.mrp_window_dialog, null);
        ImageView windowHeader = dialogView.findViewById(R.id.dw_header_window);
        ScrollView scrollView = dialogView.findViewById(R.id.dw_scrollview);
        TextView caption = dialogView.findViewById(R.id.dw_caption);
        NestedScrollView scrollInfo = dialogView.findViewById(R.id.dw_scroll_info);
        TextView info = dialogView.findViewById(R.id.dw_info);
        LinearLayout scrollRoot = dialogView.findViewById(R.id.dw_scroll_root);
        LinearLayout infoTableHeader = dialogView.findViewById(R.id.dw_header);
        View dividerTableHeader = dialogView.findViewById(R.id.dw_divider);
        LinearLayout infoTable = dialogView.findViewById(R.id.dw_scroll_layout);
        TextView listButton = dialogView.findViewById(R.id.dw_list_button);
        EditText inputEditText = dialogView.findViewById(R.id.dw_edittext);
        Button okBtn = dialogView.findViewById(R.id.dw_button_ok);
        Button cancelBtn = dialogView.findViewById(R.id.dw_button_cancel);

        // gui_type 2 gives a red theme and 3 a yellow one; other values keep the layout's own
        // header, OK button and divider drawables.
        if  (new PrefsStore().getInt(this.activity,"gui_type")==2){
            windowHeader.setBackground(this.activity.getResources().getDrawable(R.drawable.header_window_red));
            okBtn.setBackground(this.activity.getResources().getDrawable(R.drawable.button_mrp_red));
            dividerTableHeader.setBackground(this.activity.getResources().getDrawable(R.drawable.mrp_list_active_red));
            // setVerticalScrollbarThumbDrawable exists only from API 29, so older devices keep the
            // default thumb.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                scrollView.setVerticalScrollbarThumbDrawable(this.activity.getResources().getDrawable(R.drawable.mrp_dialog_scroll_thumb_red));
            }
        } else if  (new PrefsStore().getInt(this.activity,"gui_type")==3){
            windowHeader.setBackground(this.activity.getResources().getDrawable(R.drawable.header_window_yellow));
            okBtn.setBackground(this.activity.getResources().getDrawable(R.drawable.button_mrp_yellow));
            dividerTableHeader.setBackground(this.activity.getResources().getDrawable(R.drawable.mrp_list_active_yellow));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                scrollView.setVerticalScrollbarThumbDrawable(this.activity.getResources().getDrawable(R.drawable.mrp_dialog_scroll_thumb_yellow));
            }
        }
        caption.setText( formatMarkup(title) );

        switch (type){
        case modeInput:
            scrollInfo.setVisibility(View.VISIBLE);
            scrollRoot.setVisibility(View.GONE);
            inputEditText.setVisibility(View.VISIBLE);
            info.setText(formatMarkup(content));
            break;
        // With no rows to tap, the buttons send selectedIndex 0 and selectedValue "" here.
        case modeInfo:
            scrollInfo.setVisibility(View.VISIBLE);
            scrollRoot.setVisibility(View.GONE);
            inputEditText.setVisibility(View.GONE);
            info.setText(formatMarkup(content));
            break;
        // Example: "Name\tScore\nAnn\t5\nBob\t7" puts Name and Score in the header and adds Ann
        // and Bob as rows 0 and 1. So selected has two flags, and a second tap on Bob sends 1 and
        // "Bob\t7".
        case modeGrid:
            scrollInfo.setVisibility(View.GONE);
            scrollRoot.setVisibility(View.VISIBLE);
            infoTableHeader.setVisibility(View.VISIBLE);
            dividerTableHeader.setVisibility(View.VISIBLE);
            inputEditText.setVisibility(View.GONE);
            infoTableHeader.removeAllViews();

            String[] rows = content.split("\n");
            int idx = 0;
            // the first row holds the column titles and goes into the header
            boolean skipFirst = false;
            for (String row : rows){
                System.out.println(row);
                String[] cells = row.split("\t");
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                params.setMargins(listButton.getLeft(), 10, listButton.getRight(), listButton.getBottom() );

                // A new LinearLayout is horizontal by default, so the cells sit side by side.
                LinearLayout parent = new LinearLayout(activity);
                parent.setBackground(activity.getResources().getDrawable(R.drawable.mrp_list_inactive));
                parent.setPadding(listButton.getPaddingLeft(),listButton.getPaddingTop(),listButton.getPaddingRight(),listButton.getPaddingBottom());
                for (String cell : cells){
                    System.out.println(cell);
                    if (!skipFirst) {
                        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        TextView child = new TextView(activity);
                        child.setText( formatMarkup(cell) );
                        child.setTextColor(Color.parseColor("#FFFFFF"));
                        // Title cells get weight 0.25 and data cells weight 1; equal weights
                        // within one layout give its cells equal shares of the spare width.
                        parentParams.weight = 0.25f;
                        infoTableHeader.addView(child,parentParams);
                    } else {
                        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        TextView child = new TextView(activity);
                        child.setText( formatMarkup(cell) );
                        child.setTextColor(Color.parseColor("#FFFFFF"));
                        parentParams.weight = 1;
                        parent.addView(child,parentParams);
                    }
                }
                // The title row also gets a listener, but its layout is never added, so it cannot
                // be tapped.
                int index = idx;
                parent.setOnClickListener(view -> {
                    selectRow(index,row,trans,view);
                });
                // A weight sum of 0 lets the layout use the total of its children's weights.
                parent.setWeightSum(0);
                // Only rows after the title are added and counted, which keeps index in step with
                // selected.
                if (skipFirst) {
                    idx++;
                    infoTable.addView(parent, params);
                }
                skipFirst = true;
            }
            // Counts data rows only; content with just a title row gives an empty array.
            selected = new boolean[idx];
            break;
        case modeTable:
            scrollInfo.setVisibility(View.GONE);
            scrollRoot.setVisibility(View.VISIBLE);
            infoTableHeader.setVisibility(View.INVISIBLE);
            dividerTableHeader.setVisibility(View.GONE);
            inputEditText.setVisibility(View.GONE);
            infoTable.removeAllViews();

            String[] grows = content.split("\n");
            int gidx = 0;
            for (String row : grows){
                System.out.println(row);
                String[] cells = row.split("\t");
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                params.setMargins(listButton.getLeft(), 10, listButton.getRight(), listButton.getBottom() );

                LinearLayout parent = new LinearLayout(activity);
                parent.setBackground(activity.getResources().getDrawable(R.drawable.mrp_list_inactive));
                parent.setPadding(listButton.getPaddingLeft(),listButton.getPaddingTop(),listButton.getPaddingRight(),listButton.getPaddingBottom());
                for (String cell : cells){
                    System.out.println(cell);
                    LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    TextView child = new TextView(activity);
                    child.setText( formatMarkup(cell) );
                    child.setTextColor(Color.parseColor("#FFFFFF"));
                    parentParams.weight = 1;
                    parent.addView(child,parentParams);
                }
                int index = gidx;
                parent.setOnClickListener(view -> {
                    selectRowSimple(index,row,trans,view);
                });
                gidx++;
                parent.setWeightSum(0);
                infoTable.addView(parent, params);
            }

            // There is one flag per row. An empty content still gives one empty row, because split
            // returns the whole string.
            selected = new boolean[gidx];
            break;
        case modeList:
            scrollInfo.setVisibility(View.GONE);
            scrollRoot.setVisibility(View.VISIBLE);
            infoTableHeader.setVisibility(View.INVISIBLE);
            dividerTableHeader.setVisibility(View.GONE);
            inputEditText.setVisibility(View.GONE);
            // Each line becomes one entry, and a second tap sends its raw text, color tags
            // included.
            String[] entries = content.split("\n");
            int index = 0;
            for (String item : entries){
                System.out.println(item);
                // Copies listButton's look without a top margin or padding; padding, background
                // and text size are then set here.
                TextView itemView = createStyledTextView(listButton, false,true);
                itemView.setText( formatMarkup(item) );
                itemView.setBackground(this.activity.getResources().getDrawable(R.drawable.mrp_list_inactive));
                itemView.setPadding(listButton.getPaddingLeft(),listButton.getPaddingTop(),listButton.getPaddingRight(),listButton.getPaddingBottom());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
                params.setMargins(listButton.getLeft(), 10, listButton.getRight(), listButton.getBottom() );
                // This overload takes sp, replacing the pixel size copied from listButton.
                itemView.setTextSize(11);
                itemView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                itemView.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                itemView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                infoTable.addView(itemView, params);
                int itemIndex = index;
                itemView.setOnClickListener(view -> {
                    selectChoice(itemIndex,item,trans,view);
                });
                index++;
            }
            // There is one flag per list entry, and listener index itemIndex matches its position.
            selected = new boolean[index];
            break;
        // Same views as modeInput, and onConfirm and onCancel likewise send the typed text.
        case modeInputAlt:
            scrollInfo.setVisibility(View.VISIBLE);
            scrollRoot.setVisibility(View.GONE);
            inputEditText.setVisibility(View.VISIBLE);
            info.setText( formatMarkup(content) );
            break;
        }

        bindButtons(type, okBtn, cancelBtn, option1, option2, trans, inputEditText);
        // Queued on the UI thread after the dismiss from hideDialog, so that dismiss still reads
        // the old dialog from the shared field.
        activity.runOnUiThread(() -> presentDialog(builder));
    }

    /**
     * This dismisses the dialog, so its window is released; the object stays in
     * NvEventQueueActivity.dialog.
     */
    public void hideDialog(){
        // The field keeps the last dialog after it is dismissed, so a repeat call dismisses it
        // again, which has no effect on a closed dialog.
        if (NvEventQueueActivity.dialog != null){
            // The field is read when the runnable runs on the UI thread, not when it is posted.
            activity.runOnUiThread(() -> {
                NvEventQueueActivity.dialog.dismiss();
            });
        }
    }

    /**
     * Builds a TextView that copies background, typeface, gravity, default text color and text
     * size from sampleTextView, with an optional 6 dp top margin and an optional copy of its
     * padding.
     */
    public final TextView createStyledTextView(TextView sampleTextView, boolean addMarginTop, boolean skipPadding) {
        TextView textView = new TextView(activity);

        // LayoutParams 설정
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        if (addMarginTop) {
            params.topMargin = NvEventQueueActivity.dpToPx(6,activity);
        }
        textView.setLayoutParams(params);

        // 배경 및 스타일 설정
        textView.setBackground(sampleTextView.getBackground());
        textView.setTypeface(sampleTextView.getTypeface());
        textView.setGravity(sampleTextView.getGravity());
        if (!skipPadding) textView.setPadding(sampleTextView.getPaddingLeft(), sampleTextView.getPaddingTop(),
                sampleTextView.getPaddingRight(), sampleTextView.getPaddingBottom());

        // 텍스트 속성 설정
        textView.setAllCaps(false);
        // Only the default color is taken, so state colors such as pressed are not carried over.
        textView.setTextColor(sampleTextView.getTextColors().getDefaultColor());
        // getTextSize returns pixels, so px is given as the unit to keep the same size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sampleTextView.getTextSize());

        return textView;
    }

    /**
     * OK is always shown with btnNameOk. Cancel is hidden when btnNameCancel is empty;
     * btnNameCancel must not be null, since equals is called on it. The listeners keep type,
     * inputEditText and trans until tapped.
     */
    public void bindButtons(int type, Button okBtn,Button cancelBtn, String btnNameOk,String btnNameCancel, int trans, EditText inputEditText){
        if (btnNameCancel.equals("")) cancelBtn.setVisibility(View.GONE);
        else {
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setText(btnNameCancel);
        }
        okBtn.setVisibility(View.VISIBLE);
        okBtn.setText(btnNameOk);

        okBtn.setOnClickListener(view -> {
            onConfirm(type,inputEditText,trans,view);
        });
        cancelBtn.setOnClickListener(view -> {
            onCancel(type,inputEditText,trans,view);
        });
    }
}
