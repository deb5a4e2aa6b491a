package fr.fenroren.sdk.payment.style;

/**
 * Text colours of the payment dialogs: body text, and the labels of the main and alternate buttons.
 */
public class Palette {
    /**
     * ARGB ints with alpha 0xFF, so each colour is fully opaque.
     */
    public static int charcoal = 0xFF333333;
    public static int darkGray = 0xFF555555;
    public static int mediumGray = 0xFF8A8A8A;
}
