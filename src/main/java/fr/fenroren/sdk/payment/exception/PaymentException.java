/*
 * Carries a numeric error code and message, both handed to the superclass, plus an optional
 * ErrorType set after construction. The message-only constructor supplies a default code.
 * isRetryable is static and judges a raw code, so callers can test a code with or without an
 * exception instance.
 */
package fr.fenroren.sdk.payment.exception;

public class PaymentException extends VersioningException {
    public static int[] codeTable = {-135, 160, -125, -98, 75, -154, -163, 47, -63, -64, 72, -189, -161, 152, -139, -176, 57, -86, -155, 169, -76, -66, 101, -174, -165, 168, -156, -29, 39, -19, -21, 70, -120, -164, 149, -122, -30, 46, -80, -35, 80, -142, -177, 75, -116, -198, 160, -184, -28, 1, -62, -142, 124, -68, -145, 52, -58, -51, 4, -195, -167, 140, -83, -81, 44, -51, -81, 187, -127, -177, 198, -155, -138, 139, -105, -62, 79, -164, -66, 163, -193, -144, 31, -47, -196, 34, -88, -43, 45, -141};
    public static int constantC3 = 7272;
    public static int constantD3 = 9542;
    public static int constantE3 = 5351;
    public static int constantF3 = 1225;
    public static int constantG3 = 6557;
    public static int constantH3 = 8415;
    public static int constantI3 = 9277;
    public static int constantJ3 = 774;
    public static int constantK3 = 4976;
    public static int constantL3 = 1664;
    public static int constantM3 = 7725;
    public static int constantN3 = 77;
    public static int constantO3 = 4597;
    public static int constantP3 = 1355;
    public static int constantQ3 = 7882;
    public static int constantR3 = 1148;
    public static int constantS3 = 136;
    public static int constantT3 = 1055;
    public static int constantU3 = 7693;
    public static int constantV3 = 8628;
    public static int constantW3 = 8030;
    public static int constantX3 = 4039;
    public static int constantY3 = 8528;
    public static int constantZ3 = 838;
    public static int constantAa = 820;

    /**
     * Neither constructor sets this, so it is null until setDetail runs, and getDetail must be
     * expected to return null.
     */
    private ErrorType detail;

    public PaymentException(int code, String message) {
        super(code, message);
    }

    public PaymentException(String message) {
        // Message-only exceptions all share code 9999, which isRetryable reports as not retryable.
        this(9999, message);
    }

    /**
     * Tells if an error code is one of 1, 10 or 404
     *
     * @param code Error code
     * @return True if it is retryable
     */
    public static boolean isRetryable(int code) {
        // Only exact matches count: 2, 11, 405, 0 and negative codes all return false.
        return (code == 1
                || code == 10
                || code == 404);
    }

    public ErrorType getDetail() {
        return detail;
    }

    public void setDetail(ErrorType detail) {
        // No check is made, so passing null clears a detail set earlier.
        this.detail = detail;
    }

}
