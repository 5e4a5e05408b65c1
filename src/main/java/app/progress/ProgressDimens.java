package app.progress;

// Dimension resource ids for the progress bar's stroke widths.
public final class ProgressDimens {
    /**
     * Fixed resource id values; they hold only while they agree with the generated resource table
     * they were taken from.
     */
    public static final int default_background_stroke_width = 2131100399;
    public static final int default_stroke_width = 2131100401;
}
