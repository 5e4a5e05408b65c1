/*
 * Shows one help page picked by the pair AppConfig.helpSection and AppConfig.helpItem, which this
 * screen only reads. The back button and the hardware back key both return to HelpActivity.
 * onCreate finds the matching HTML string resource, parses it, adds links for bare addresses and
 * puts the result in a scrolling TextView. One pair shows a centred credits text with anchors
 * instead. A pair that matches nothing leaves the text the layout set.
 */
package com.welrovan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.core.config.AppConfig;

import com.mordor.game.R;

@SuppressLint("UseCompatLoadingForColorStateLists")
public class ListHelpActivity extends AppCompatActivity {
    /**
     * Builds the screen in one pass; the scrolling movement method set first is replaced by
     * LinkMovementMethod once linked text is shown, and since that class extends
     * ScrollingMovementMethod the text still scrolls while links become tappable.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_help);

        Button goBack = findViewById(R.id.back);
        // The back button starts HelpActivity and finishes this screen, so it leaves the back
        // stack instead of staying under the help list.
        goBack.setOnClickListener(this::openHelp);

        TextView list = findViewById(R.id.text_list);
        list.setMovementMethod(new ScrollingMovementMethod());

        // Stays null for the credits pair and for unmatched pairs, which makes the linking step
        // below skip.
        Spanned helpText = null;
        // Sections 0 to 2 map item indexes to string resources; for example section 2 item 2 shows
        // text10, item 4 shows text9, and section 2 item 3 matches no branch.
        if(AppConfig.helpSection == 0&&AppConfig.helpItem == 0){
            helpText = Html.fromHtml(getString(R.string.text1));
        } else if(AppConfig.helpSection == 0&&AppConfig.helpItem == 1){
            helpText = Html.fromHtml(getString(R.string.text2));
        } else if(AppConfig.helpSection == 0&&AppConfig.helpItem == 2){
            helpText = Html.fromHtml(getString(R.string.text3));
        } else if(AppConfig.helpSection == 1&&AppConfig.helpItem == 0){
            helpText = Html.fromHtml(getString(R.string.text4));
        } else if(AppConfig.helpSection == 1&&AppConfig.helpItem == 1){
            helpText = Html.fromHtml(getString(R.string.text5));
        } else if(AppConfig.helpSection == 1&&AppConfig.helpItem == 2){
            helpText = Html.fromHtml(getString(R.string.text6));
        } else if(AppConfig.helpSection == 2&&AppConfig.helpItem == 0){
            helpText = Html.fromHtml(getString(R.string.text7));
        } else if(AppConfig.helpSection == 2&&AppConfig.helpItem == 1){
            helpText = Html.fromHtml(getString(R.string.text8));
        } else if(AppConfig.helpSection == 2&&AppConfig.helpItem == 2){
            helpText = Html.fromHtml(getString(R.string.text10));
        } else if(AppConfig.helpSection == 2&&AppConfig.helpItem == 4){
            helpText = Html.fromHtml(getString(R.string.text9));
        } else if(AppConfig.helpSection == 3&&AppConfig.helpItem == 3){
            // The credits text is set straight away and never reaches the Linkify step, because
            // helpText stays null; the link movement method makes its anchors tappable.
            list.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            list.setText(Html.fromHtml("Developed by <a href=\"https://author.example\">Sample Author</a><br>My <a href=\"https://studio.example\">studio</a><br>Completed for <a href=\"https://project.example\">Sample Project</a>"));
            list.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if(helpText != null){
            SpannableStringBuilder spannable = new SpannableStringBuilder(helpText);
            // Linkify.addLinks drops URLSpans already present in the text, so the anchors from the
            // HTML are copied back from helpText afterwards; without that, only bare addresses
            // would stay clickable. The view gets no auto-link mask, whose own pass would drop
            // them again.
            Linkify.addLinks(spannable, Linkify.ALL);
            TextUtils.copySpansFrom(helpText, 0, helpText.length(), URLSpan.class, spannable, 0);
            // Without this, taps on the URL spans would do nothing, since a plain
            // ScrollingMovementMethod only scrolls.
            list.setMovementMethod(LinkMovementMethod.getInstance());
            list.setText(spannable);
        }

    }

    /**
     * Has the View.OnClickListener shape so it can be passed as a method reference; finishing
     * after the start removes this screen from the back stack.
     */
    private void openHelp(View view){
        startActivity(new Intent(ListHelpActivity.this, HelpActivity.class));
        finish();
    }

    /**
     * The back key does what the back button does; any other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                startActivity(new Intent(ListHelpActivity.this, HelpActivity.class));
                finish();
                break;

            default:
                break;
        }
        // For the back key super is never called, so the default back action does not also run
        // after the new screen is started.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
