/*
 * Holds typed references to the views of the settings layout, all under one ScrollView root. bind
 * walks the given view's hierarchy with findViewById in a fixed order and checks each result for
 * null. On the first missing view it throws NullPointerException naming that resource id. It calls
 * the constructor only when every lookup succeeds, and the argument order must match that walk.
 * The header is bound through BackBarBinding, which checks its own required children. inflate
 * builds R.layout.activity_settings, optionally attaches it to a parent, and then hands the root
 * to bind.
 */
package app.settings.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mordor.game.R;

// View binding for the settings screen layout.
public final class ActivitySettingsBinding {
    /**
     * Holds the ImageButton found under R.id.call_notif. After bind, every field here is non-null,
     * but a direct constructor call stores whatever it is given without any checks.
     */
    public final ImageButton callNotif;

    /**
     * The Button under R.id.clear_file_load. It is the second lookup in bind and the second
     * constructor argument after the root.
     */
    public final Button clearFileLoad;

    /**
     * From R.id.default_display. Every field is final, so a binding never points at a different
     * view after construction; a newly inflated layout needs a new binding.
     */
    public final ImageView defaultDisplay;

    /**
     * From R.id.default_display_auto. bind checks it right after default_display, so if both are
     * missing the exception names default_display.
     */
    public final ImageView defaultDisplayAuto;

    /**
     * From R.id.default_gui, passed through the constructor parameter imageView3.
     */
    public final ImageView defaultGui;

    /**
     * From R.id.default_keyboard, passed through the parameter imageView4.
     */
    public final ImageView defaultKeyboard;

    /**
     * From R.id.default_keyboard_none, passed through the parameter imageView5.
     */
    public final ImageView defaultKeyboardNone;

    /**
     * ImageButton from R.id.delete_game. The cast in bind throws ClassCastException if the layout
     * declares another widget type under that id.
     */
    public final ImageButton deleteGame;

    /**
     * From R.id.draw_logo, passed through the parameter imageView6.
     */
    public final ImageView drawLogo;

    /**
     * Button from R.id.font_game. bind keeps it in a local named button2 but passes it in the
     * constructor slot named button3, because the constructor has no parameter called button2.
     */
    public final Button fontGame;

    /**
     * ImageButton from R.id.fps_status, passed through the parameter imageButton3.
     */
    public final ImageButton fpsStatus;

    /**
     * FrameLayout from R.id.frameDisplay. The four frame fields follow the same order in the field
     * list, the constructor and bind's lookups.
     */
    public final FrameLayout frameDisplay;

    /**
     * From R.id.frameDisplayAuto, passed through the parameter frameLayout2.
     */
    public final FrameLayout frameDisplayAuto;
    /**
     * From R.id.frameGui, passed through the parameter frameLayout3.
     */
    public final FrameLayout frameGui;
    /**
     * From R.id.frameKeyboard, passed through the parameter frameLayout4.
     */
    public final FrameLayout frameKeyboard;

    /**
     * Filled from the constructor parameter imageView7, which bind sets from R.id.gui_red. This is
     * not the same view as the field named imageView7.
     */
    public final ImageView guiRed;

    /**
     * From R.id.gui_yellow, passed through the parameter imageView8.
     */
    public final ImageView guiYellow;

    /**
     * A nested binding that BackBarBinding.bind builds on the view found at R.id.head. That header
     * view is not kept as its own field; it is reachable only as headBinding.rootLayout.
     */
    public final BackBarBinding headBinding;
    /**
     * Holds the view from R.id.imageView7, which arrives through the constructor parameter
     * imageView9. Field and parameter names differ here, so they line up only by position.
     */
    public final ImageView imageView7;

    /**
     * Button from R.id.install_radio, passed through the constructor parameter button4.
     */
    public final Button installRadio;

    /**
     * From R.id.keyboard_red_black. The four keyboard image fields arrive through the parameters
     * imageView10 to imageView13, in declaration order.
     */
    public final ImageView keyboardRedBlack;

    /**
     * From R.id.keyboard_red_white, passed through the parameter imageView11.
     */
    public final ImageView keyboardRedWhite;

    /**
     * From R.id.keyboard_yellow_black, passed through the parameter imageView12.
     */
    public final ImageView keyboardYellowBlack;

    /**
     * From R.id.keyboard_yellow_white, passed through the parameter imageView13.
     */
    public final ImageView keyboardYellowWhite;
    /**
     * Takes the constructor parameter linearLayout3, which bind fills from R.id.linearLayout2.
     * Each of these four fields matches its resource id but is one lower than the name of the
     * parameter that feeds it.
     */
    public final LinearLayout linearLayout2;
    public final LinearLayout linearLayout3;
    public final LinearLayout linearLayout4;
    public final LinearLayout linearLayout5;

    /**
     * Button from R.id.one_version, passed through the parameter button5. two_version goes through
     * button6.
     */
    public final Button oneVersion;
    /**
     * The ScrollView that bind received, returned by getRoot. bind casts the view to ScrollView
     * only after all children are found, so a root of the wrong type surfaces as
     * ClassCastException, not NullPointerException.
     */
    public final ScrollView rootView;

    /**
     * SeekBar from R.id.seekBarFps2, the only SeekBar in this binding, passed through the
     * parameter seekBar.
     */
    public final SeekBar seekBarFps2;
    /**
     * Each textViewNN field holds the view bound from R.id.textViewNN, but it arrives through a
     * positional parameter. For example, the field textView12 comes from the parameter textView
     * and textView13 from textView2.
     */
    public final TextView textView12;
    public final TextView textView13;
    public final TextView textView14;
    public final TextView textView15;
    public final TextView textView16;
    public final TextView textView17;
    public final TextView textView18;
    public final TextView textView19;
    public final TextView textView20;
    public final TextView textView21;
    public final TextView textView22;
    public final TextView textView23;
    public final TextView textView24;
    /**
     * Last of the fourteen text fields. Its id breaks the consecutive run from textView12 to
     * textView24, so it is fed by the fourteenth text parameter, textView14.
     */
    public final TextView textView38;

    /**
     * From R.id.two_version, the last lookup in bind and the last constructor argument.
     */
    public final Button twoVersion;

    /**
     * Stores each argument in the field of the same position. Parameter names often differ from
     * field names: imageView7 goes to guiRed, imageView9 to imageView7, and textView12 to
     * textView23. Any change must keep this argument order in step with the call in bind. No null
     * checks are made here; only bind guarantees that the views exist.
     */
    public ActivitySettingsBinding(ScrollView scrollView, ImageButton imageButton, Button button, ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, ImageView imageView5, ImageButton imageButton2, ImageView imageView6, Button button3, ImageButton imageButton3, FrameLayout frameLayout, FrameLayout frameLayout2, FrameLayout frameLayout3, FrameLayout frameLayout4, ImageView imageView7, ImageView imageView8, BackBarBinding backBarBinding, ImageView imageView9, Button button4, ImageView imageView10, ImageView imageView11, ImageView imageView12, ImageView imageView13, LinearLayout linearLayout3, LinearLayout linearLayout4, LinearLayout linearLayout5, LinearLayout linearLayout6, Button button5, SeekBar seekBar, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7, TextView textView8, TextView textView9, TextView textView10, TextView textView11, TextView textView12, TextView textView13, TextView textView14, Button button6) {
        this.rootView = scrollView;
        this.callNotif = imageButton;
        this.clearFileLoad = button;
        this.defaultDisplay = imageView;
        this.defaultDisplayAuto = imageView2;
        this.defaultGui = imageView3;
        this.defaultKeyboard = imageView4;
        this.defaultKeyboardNone = imageView5;
        this.deleteGame = imageButton2;
        this.drawLogo = imageView6;
        this.fontGame = button3;
        this.fpsStatus = imageButton3;
        this.frameDisplay = frameLayout;
        this.frameDisplayAuto = frameLayout2;
        this.frameGui = frameLayout3;
        this.frameKeyboard = frameLayout4;
        this.guiRed = imageView7;
        this.guiYellow = imageView8;
        // The only argument that is not a View; it is an already-built BackBarBinding for the
        // header.
        this.headBinding = backBarBinding;
        // The parameter imageView9 feeds the field imageView7, because the parameter imageView7
        // was already used for guiRed above.
        this.imageView7 = imageView9;
        this.installRadio = button4;
        this.keyboardRedBlack = imageView10;
        this.keyboardRedWhite = imageView11;
        this.keyboardYellowBlack = imageView12;
        this.keyboardYellowWhite = imageView13;
        // Shifted by one: the parameter linearLayout3 fills the field linearLayout2, and so on
        // through linearLayout6 into linearLayout5.
        this.linearLayout2 = linearLayout3;
        this.linearLayout3 = linearLayout4;
        this.linearLayout4 = linearLayout5;
        this.linearLayout5 = linearLayout6;
        this.oneVersion = button5;
        this.seekBarFps2 = seekBar;
        // The text parameters are numbered from 1 while the fields keep the layout ids. For
        // example, textView12 goes into the field textView23 below.
        this.textView12 = textView;
        this.textView13 = textView2;
        this.textView14 = textView3;
        this.textView15 = textView4;
        this.textView16 = textView5;
        this.textView17 = textView6;
        this.textView18 = textView7;
        this.textView19 = textView8;
        this.textView20 = textView9;
        this.textView21 = textView10;
        this.textView22 = textView11;
        this.textView23 = textView12;
        this.textView24 = textView13;
        this.textView38 = textView14;
        this.twoVersion = button6;
    }

    /**
     * Returns the root passed first to the constructor. For a binding made by bind or inflate,
     * this is the very view those methods worked on, typed as ScrollView.
     */
    public ScrollView getRoot() {
        return this.rootView;
    }

    /**
     * Resolves each child id in a fixed order, with each lookup nested inside the null check of
     * the one before, so control reaches the constructor only if every view exists. The variable
     * id always holds the id being tried, so a null result unwinds straight to the throw with that
     * id. Example: if call_notif and clear_file_load resolve but default_display does not, id is
     * R.id.default_display and the message ends with that resource's name.
     */
    public static ActivitySettingsBinding bind(View view) {
        // id is reassigned before each lookup rather than declared per step, because the single
        // throw at the end reads it.
        int id = R.id.call_notif;
        // findViewById searches view and its descendants. A widget of another type under this id
        // throws ClassCastException at the cast instead of reaching the missing-view path.
        ImageButton imageButton = (ImageButton) view.findViewById(id);
        if (imageButton != null) {
            id = R.id.clear_file_load;
            Button button = (Button) view.findViewById(id);
            if (button != null) {
                id = R.id.default_display;
                ImageView imageView = (ImageView) view.findViewById(id);
                if (imageView != null) {
                    id = R.id.default_display_auto;
                    ImageView imageView2 = (ImageView) view.findViewById(id);
                    if (imageView2 != null) {
                        id = R.id.default_gui;
                        ImageView imageView3 = (ImageView) view.findViewById(id);
                        if (imageView3 != null) {
                            id = R.id.default_keyboard;
                            ImageView imageView4 = (ImageView) view.findViewById(id);
                            if (imageView4 != null) {
                                id = R.id.default_keyboard_none;
                                ImageView imageView5 = (ImageView) view.findViewById(id);
                                if (imageView5 != null) {
                                    id = R.id.delete_game;
                                    ImageButton imageButton2 = (ImageButton) view.findViewById(id);
                                    if (imageButton2 != null) {
                                        id = R.id.draw_logo;
                                        ImageView imageView6 = (ImageView) view.findViewById(id);
                                        if (imageView6 != null) {
                                            id = R.id.font_game;
                                            Button button2 = (Button) view.findViewById(id);
                                            if (button2 != null) {
                                                id = R.id.fps_status;
                                                ImageButton imageButton3 = (ImageButton) view.findViewById(id);
                                                if (imageButton3 != null) {
                                                    id = R.id.frameDisplay;
                                                    FrameLayout frameLayout = (FrameLayout) view.findViewById(id);
                                                    if (frameLayout != null) {
                                                        id = R.id.frameDisplayAuto;
                                                        FrameLayout frameLayout2 = (FrameLayout) view.findViewById(id);
                                                        if (frameLayout2 != null) {
                                                            id = R.id.frameGui;
                                                            FrameLayout frameLayout3 = (FrameLayout) view.findViewById(id);
                                                            if (frameLayout3 != null) {
                                                                id = R.id.frameKeyboard;
                                                                FrameLayout frameLayout4 = (FrameLayout) view.findViewById(id);
                                                                if (frameLayout4 != null) {
                                                                    id = R.id.gui_red;
                                                                    ImageView imageView7 = (ImageView) view.findViewById(id);
                                                                    if (imageView7 != null) {
                                                                        id = R.id.gui_yellow;
                                                                        ImageView imageView8 = (ImageView) view.findViewById(id);
                                                                        if (imageView8 != null) {
                                                                            // Only the header container is looked up here and
                                                                            // kept as a plain View. Its type is checked later,
                                                                            // by the ConstraintLayout cast inside
                                                                            // BackBarBinding.bind.
                                                                            id = R.id.head;
                                                                            View findChildViewById = view.findViewById(id);
                                                                            if (findChildViewById != null) {
                                                                                // BackBarBinding.bind checks the back button and
                                                                                // text inside the header. If either is missing, it
                                                                                // throws its own NullPointerException naming
                                                                                // R.id.back or R.id.textView2, so the throw below,
                                                                                // with id still at R.id.head, is never reached.
                                                                                BackBarBinding bind = BackBarBinding.bind(findChildViewById);
                                                                                id = R.id.imageView7;
                                                                                ImageView imageView9 = (ImageView) view.findViewById(id);
                                                                                if (imageView9 != null) {
                                                                                    id = R.id.install_radio;
                                                                                    Button button3 = (Button) view.findViewById(id);
                                                                                    if (button3 != null) {
                                                                                        id = R.id.keyboard_red_black;
                                                                                        ImageView imageView10 = (ImageView) view.findViewById(id);
                                                                                        if (imageView10 != null) {
                                                                                            id = R.id.keyboard_red_white;
                                                                                            ImageView imageView11 = (ImageView) view.findViewById(id);
                                                                                            if (imageView11 != null) {
                                                                                                id = R.id.keyboard_yellow_black;
                                                                                                ImageView imageView12 = (ImageView) view.findViewById(id);
                                                                                                if (imageView12 != null) {
                                                                                                    id = R.id.keyboard_yellow_white;
                                                                                                    ImageView imageView13 = (ImageView) view.findViewById(id);
                                                                                                    if (imageView13 != null) {
                                                                                                        // The local linearLayout gets R.id.linearLayout2,
                                                                                                        // and each later local is one lower than its id. The
                                                                                                        // views still reach the matching fields because the
                                                                                                        // constructor call is positional.
                                                                                                        id = R.id.linearLayout2;
                                                                                                        LinearLayout linearLayout = (LinearLayout) view.findViewById(id);
                                                                                                        if (linearLayout != null) {
                                                                                                            id = R.id.linearLayout3;
                                                                                                            LinearLayout linearLayout2 = (LinearLayout) view.findViewById(id);
                                                                                                            if (linearLayout2 != null) {
                                                                                                                id = R.id.linearLayout4;
                                                                                                                LinearLayout linearLayout3 = (LinearLayout) view.findViewById(id);
                                                                                                                if (linearLayout3 != null) {
                                                                                                                    id = R.id.linearLayout5;
                                                                                                                    LinearLayout linearLayout4 = (LinearLayout) view.findViewById(id);
                                                                                                                    if (linearLayout4 != null) {
                                                                                                                        id = R.id.one_version;
                                                                                                                        Button button4 = (Button) view.findViewById(id);
                                                                                                                        if (button4 != null) {
                                                                                                                            id = R.id.seekBarFps2;
                                                                                                                            SeekBar seekBar = (SeekBar) view.findViewById(id);
                                                                                                                            if (seekBar != null) {
                                                                                                                                // The locals textView to textView14 hold
                                                                                                                                // R.id.textView12 to R.id.textView24 and then
                                                                                                                                // R.id.textView38, in that order. The constructor
                                                                                                                                // assigns them by position to the fields named after
                                                                                                                                // their ids.
                                                                                                                                id = R.id.textView12;
                                                                                                                                TextView textView = (TextView) view.findViewById(id);
                                                                                                                                if (textView != null) {
                                                                                                                                    id = R.id.textView13;
                                                                                                                                    TextView textView2 = (TextView) view.findViewById(id);
                                                                                                                                    if (textView2 != null) {
                                                                                                                                        id = R.id.textView14;
                                                                                                                                        TextView textView3 = (TextView) view.findViewById(id);
                                                                                                                                        if (textView3 != null) {
                                                                                                                                            id = R.id.textView15;
                                                                                                                                            TextView textView4 = (TextView) view.findViewById(id);
                                                                                                                                            if (textView4 != null) {
                                                                                                                                                id = R.id.textView16;
                                                                                                                                                TextView textView5 = (TextView) view.findViewById(id);
                                                                                                                                                if (textView5 != null) {
                                                                                                                                                    id = R.id.textView17;
                                                                                                                                                    TextView textView6 = (TextView) view.findViewById(id);
                                                                                                                                                    if (textView6 != null) {
                                                                                                                                                        id = R.id.textView18;
                                                                                                                                                        TextView textView7 = (TextView) view.findViewById(id);
                                                                                                                                                        if (textView7 != null) {
                                                                                                                                                            id = R.id.textView19;
                                                                                                                                                            TextView textView8 = (TextView) view.findViewById(id);
                                                                                                                                                            if (textView8 != null) {
                                                                                                                                                                id = R.id.textView20;
                                                                                                                                                                TextView textView9 = (TextView) view.findViewById(id);
                                                                                                                                                                if (textView9 != null) {
                                                                                                                                                                    id = R.id.textView21;
                                                                                                                                                                    TextView textView10 = (TextView) view.findViewById(id);
                                                                                                                                                                    if (textView10 != null) {
                                                                                                                                                                        id = R.id.textView22;
                                                                                                                                                                        TextView textView11 = (TextView) view.findViewById(id);
                                                                                                                                                                        if (textView11 != null) {
                                                                                                                                                                            id = R.id.textView23;
                                                                                                                                                                            TextView textView12 = (TextView) view.findViewById(id);
                                                                                                                                                                            if (textView12 != null) {
                                                                                                                                                                                id = R.id.textView24;
                                                                                                                                                                                TextView textView13 = (TextView) view.findViewById(id);
                                                                                                                                                                                if (textView13 != null) {
                                                                                                                                                                                    // textView38 is not part of the numbered run; it is
                                                                                                                                                                                    // simply the fourteenth text lookup.
                                                                                                                                                                                    id = R.id.textView38;
                                                                                                                                                                                    TextView textView14 = (TextView) view.findViewById(id);
                                                                                                                                                                                    if (textView14 != null) {
                                                                                                                                                                                        // two_version is checked last, so a missing
                                                                                                                                                                                        // two_version is reported only after every other
                                                                                                                                                                                        // view has been found.
                                                                                                                                                                                        id = R.id.two_version;
                                                                                                                                                                                        Button button5 = (Button) view.findViewById(id);
                                                                                                                                                                                        if (button5 != null) {
                                                                                                                                                                                            // The root cast happens here, after all children are
                                                                                                                                                                                            // found. The arguments must line up with the
                                                                                                                                                                                            // constructor's parameter list, where bind's local
                                                                                                                                                                                            // button2 lands in the slot named button3 and
                                                                                                                                                                                            // button3 in button4.
                                                                                                                                                                                            return new ActivitySettingsBinding((ScrollView) view, imageButton, button, imageView, imageView2, imageView3, imageView4, imageView5, imageButton2, imageView6, button2, imageButton3, frameLayout, frameLayout2, frameLayout3, frameLayout4, imageView7, imageView8, bind, imageView9, button3, imageView10, imageView11, imageView12, imageView13, linearLayout, linearLayout2, linearLayout3, linearLayout4, button4, seekBar, textView, textView2, textView3, textView4, textView5, textView6, textView7, textView8, textView9, textView10, textView11, textView12, textView13, textView14, button5);
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only on the first null lookup, since every successful path returns above.
        // getResourceName turns the numeric id into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Inflates with no parent and without attaching. Without a parent, layout attributes on the
     * layout's root are not turned into LayoutParams, so the container the caller later adds it to
     * decides them.
     */
    public static ActivitySettingsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates R.layout.activity_settings and binds it. getRoot on the result is the inflated view
     * whether or not it was attached.
     */
    public static ActivitySettingsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Always inflates without attaching, so the view gets the parent's layout params when one
        // is given; it is added below only when attachToParent is true.
        View root = layoutInflater.inflate(R.layout.activity_settings, viewGroup, false);
        // When attachToParent is true, viewGroup must not be null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            viewGroup.addView(root);
        }
        // bind runs after the view is attached, so if a required child is missing the exception
        // propagates with the root already added to viewGroup.
        return bind(root);
    }
}
