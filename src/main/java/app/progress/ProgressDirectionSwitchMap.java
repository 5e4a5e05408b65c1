/*
 * Builds a lookup table from gradient-direction ordinals to the case numbers 1 to 4 for the four
 * directions it lists. The table is filled once, when the class is initialized.
 */
package app.progress;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

// Switch-case indices for the progress bar's gradient directions.
public final class ProgressDirectionSwitchMap {
    /**
     * Sized to cover every GradientDirection constant; any constant not set in the static block
     * keeps the default 0.
     */
    public static final int[] $SwitchMap$com$mikhaellopez$circularprogressbar$CircularProgressBar$GradientDirection = new int[CircularProgressBar.GradientDirection.values().length];

    static {
        // Each entry is indexed by ordinal rather than a fixed position, so the numbers 1 to 4
        // stay attached to the same directions even if the enum is reordered.
        $SwitchMap$com$mikhaellopez$circularprogressbar$CircularProgressBar$GradientDirection[CircularProgressBar.GradientDirection.LEFT_TO_RIGHT.ordinal()] = 1;
        $SwitchMap$com$mikhaellopez$circularprogressbar$CircularProgressBar$GradientDirection[CircularProgressBar.GradientDirection.RIGHT_TO_LEFT.ordinal()] = 2;
        $SwitchMap$com$mikhaellopez$circularprogressbar$CircularProgressBar$GradientDirection[CircularProgressBar.GradientDirection.TOP_TO_BOTTOM.ordinal()] = 3;
        $SwitchMap$com$mikhaellopez$circularprogressbar$CircularProgressBar$GradientDirection[CircularProgressBar.GradientDirection.BOTTOM_TO_END.ordinal()] = 4;
    }
}
