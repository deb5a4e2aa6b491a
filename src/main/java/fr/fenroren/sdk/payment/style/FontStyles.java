package fr.fenroren.sdk.payment.style;

import android.graphics.Typeface;

public class FontStyles {
    /**
     * Static and not final: reassigning changes the font for every later reader.
     */
    public static Typeface boldFont = Typeface.DEFAULT_BOLD;
    public static Typeface regularFont = Typeface.DEFAULT;
}
