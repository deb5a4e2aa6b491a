/*
 * Builds a dialog body with a close button, a logo bitmap and a message from PropertiesStore keyH.
 * The logo and message sit in one row that is centered above the buttons of ButtonDialogView. The
 * text is read at build time, so reset only has to rebuild the views. Side paddings depend on the
 * theme's density level. The static exitIfInvalid ends the process for any value above 2.
 */
package fr.fenroren.sdk.payment.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.fenroren.sdk.payment.config.PropertiesStore;
import fr.fenroren.sdk.payment.asset.AssetLoader;
import fr.fenroren.sdk.payment.style.FontStyles;
import fr.fenroren.sdk.payment.style.Palette;

/**
 * Displays a dialog with an icon and a message.
 */
public class IconMessageView extends ButtonDialogView {

    /**
     * Both views are replaced on each initViews call.
     */
    private ImageView logoView;
    private TextView messageView;

    public IconMessageView(Context context) {
        super(context);
        initViews();
    }


    /**
     * Styles the message label
     */
    private void styleLabel(TextView label) {
        // Same size, font and color at every density level, unlike the density-dependent label
        // style in IconDetailView.
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        label.setTypeface(FontStyles.boldFont);
        label.setTextColor(Palette.charcoal);
    }

    public static int[] byteKey = new int[]{
            97, -39, 169, 193, -191, 164, 96, -50, 73, 58,
            -15, 57, 113, -43, 102, 80, -124, 189, 121, -76,
            43, 106, -132, 160, 76, -76, 66, 120, -4, 71, 161, -147,
            141, 134, -58, 71, 185, -184, 145, 92, -64, 195, 81, -159,
            182, 73, -179, 126, 102, -2, 111, 94, -95, 77, 125,
            -7, 127, 166, -69, 28, 143, -178, 99, 60, -189, 163, 108,
            -78, 19, 123, -84, 66, 152, -14, 20, 95, -118, 76, 151,
            -176, 141, 159, -69, 186, 98, -1, 32, 175, -181, 77
    };
    public static int numberKey1 = 5684;
    public static int numberKey2 = 4027;
    public static int numberKey3 = 955;
    public static int numberKey4 = 1494;
    public static int numberKey5 = 3690;
    public static int numberKey6 = 7841;
    public static int numberKey7 = 7614;
    public static int numberKey8 = 9796;
    public static int numberKey9 = 4553;
    public static int numberKey10 = 4498;
    public static int numberKey11 = 712;
    public static int numberKey12 = 5923;
    public static int numberKey13 = 8900;
    public static int numberKey14 = 1603;
    public static int numberKey15 = 5881;
    public static int numberKey16 = 7692;
    public static int numberKey17 = 5359;
    public static int numberKey18 = 499;
    public static int numberKey19 = 657;
    public static int numberKey20 = 6954;
    public static int numberKey21 = 4317;
    public static int numberKey22 = 6340;
    public static int numberKey23 = 8299;
    public static int numberKey24 = 8890;
    public static int numberKey25 = 6552;
    /**
     * Calls System.exit(0) for any value above 2. With the debuggerStatus methods of the other
     * views, 3 (debugger attached) exits and 2 returns normally.
     */
    public static void exitIfInvalid(int lk) {
        if(lk > 2) System.exit(0);
    }

    /**
     * Sets up UI
     */
    private void initViews() {
        showCloseButton();
        logoView = new ImageView(context);
        logoView.setImageBitmap(theme.loadBitmap(AssetLoader.assetFolderI, context));
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A right padding of 10 keeps the logo apart from the message.
        logoView.setPadding(0,0,10,0);

        messageView = new TextView(context);
        messageView.setText(PropertiesStore.getValue(PropertiesStore.keyH));
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        styleLabel(messageView);

        // Horizontal row by default, with the logo on the left and the message on the right.
        LinearLayout sdkLayout = new LinearLayout(context);
        sdkLayout.addView(logoView, logoParams);
        sdkLayout.addView(messageView);
        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        messageParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        RelativeLayout messageLayout = new RelativeLayout(context);
        // Side padding is 22 at density level 0 and 30 otherwise; it applies to the full-size
        // container around the centered row.
        if (theme.getDensityLevel() == 0) {
            messageLayout.setPadding(22, 0, 22, 0);
        } else {
            messageLayout.setPadding(30, 0, 30, 0);
        }

        // Full-size params with buttonSpacing() as the bottom margin; addButtonView places the
        // container with them.
        RelativeLayout.LayoutParams messageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        messageLayoutParams.setMargins(0, 0, 0, buttonSpacing());
        messageLayout.addView(sdkLayout, messageParams);

        addButtonView(messageLayout, messageLayoutParams);
    }

    /**
     * Resets the view and rebuilds its content.
     */
    @Override
    public void reset() {
        // The parent reset runs first, then the whole row is rebuilt and the message is read from
        // PropertiesStore again.
        super.reset();
        initViews();
    }
}
