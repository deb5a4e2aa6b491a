/*
 * Builds a dialog body with a bold title and a regular subtitle, read from PropertiesStore keys
 * keyAo and keyAn. Both lines are stacked inside a ScrollView, so text taller than the area can
 * scroll. The scroll view fills the parent with a bottom margin of buttonSpacing() plus 10 and is
 * placed through addButtonView from ButtonDialogView. reset rebuilds everything and reads both
 * texts again.
 */
package fr.fenroren.sdk.payment.ui;

import android.content.Context;
import android.os.Debug;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import fr.fenroren.sdk.payment.config.PropertiesStore;
import fr.fenroren.sdk.payment.style.FontStyles;
import fr.fenroren.sdk.payment.style.Palette;

/**
 * Displays a dialog with two message lines.
 */
public class TwoLineMessageView extends ButtonDialogView {
    /**
     * Both text views are replaced on every initViews call.
     */
    private TextView titleView;
    private TextView subtitleView;

    public TwoLineMessageView(Context context) {
        super(context);
        initViews();
    }


    /**
     * Styles message label
     */
    private void styleText(TextView label, boolean bold) {
        // Both lines use 14 dip and the same color; only the typeface differs, picked by the flag.
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        if (bold) {
            label.setTypeface(FontStyles.boldFont);
        } else {
            label.setTypeface(FontStyles.regularFont);
        }
        label.setTextColor(Palette.charcoal);
    }

    public static int[] byteKey = new int[]{
            133, -101, 80, 84, -118, 67, 149, -178, 163, 100,
            -63, 173, 146, -151, 49, 43, -105, 83, 181, -197,
            116, 143, -41, 5, 192, -59, 190, 89, -68, 139, 181, -5,
            82, 175, -172, 150, 122, -66, 117, 54, -114, 96,
            73, -128, 94, 137, -141, 142, 141, -182, 83, 18,
            -31, 150, 87, -107, 169, 146, -25, 186, 174, -120,
            189, 195, -167, 106, 164, -33, 131, 146, -196, 87,
            166, -17, 137, 60, -23, 191, 22, -49, 147, 154, -113,
            57, 78, -192, 164, 114, -153, 71
    };
    public static int numberKey1 = 6880;
    public static int numberKey2 = 9950;
    public static int numberKey3 = 9839;
    public static int numberKey4 = 9550;
    public static int numberKey5 = 5752;
    public static int numberKey6 = 6781;
    public static int numberKey7 = 1758;
    public static int numberKey8 = 3220;
    public static int numberKey9 = 8871;
    public static int numberKey10 = 9005;
    public static int numberKey11 = 3704;
    public static int numberKey12 = 3367;
    public static int numberKey13 = 8061;
    public static int numberKey14 = 8814;
    public static int numberKey15 = 5574;
    public static int numberKey16 = 4133;
    public static int numberKey17 = 9661;
    public static int numberKey18 = 7216;
    public static int numberKey19 = 1417;
    public static int numberKey20 = 3458;
    public static int numberKey21 = 6803;
    public static int numberKey22 = 7385;
    public static int numberKey23 = 6301;
    public static int numberKey24 = 5829;
    public static int numberKey25 = 9696;
    /**
     * Returns 3 while a debugger is attached and 2 otherwise.
     */
    public static int debuggerStatus() {
       return Debug.isDebuggerConnected() ? 3 : 2;
    }


    /**
     * Sets up UI
     */
    private void initViews() {
        titleView = new TextView(context);
        titleView.setText(PropertiesStore.getValue(PropertiesStore.keyAo));
        styleText(titleView, true);

        subtitleView = new TextView(context);
        subtitleView.setText(PropertiesStore.getValue(PropertiesStore.keyAn));
        styleText(subtitleView, false);

        LinearLayout msgLayout = new LinearLayout(context);
        msgLayout.setOrientation(LinearLayout.VERTICAL);
        // Padding of 10 on the left, right and bottom, and none on top.
        msgLayout.setPadding(10, 0, 10, 10);
        msgLayout.addView(titleView);
        msgLayout.addView(subtitleView);

        // A ScrollView holds a single child, so the two labels go in through msgLayout.
        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(true);

        RelativeLayout.LayoutParams messageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The bottom margin is ten more than buttonSpacing(), on top of msgLayout's own bottom
        // padding of 10.
        messageLayoutParams.setMargins(0, 0, 0, buttonSpacing() + 10);
        scrollView.addView(msgLayout);

        addButtonView(scrollView, messageLayoutParams);
    }

    /**
     * Resets the view and rebuilds its content.
     */
    @Override
    public void reset() {
        // The parent reset runs first, then the content is rebuilt and both texts are read again.
        super.reset();
        initViews();
    }
}
