/*
 * Builds a dialog body with an icon and a title side by side and a subtitle below them, centered
 * above the buttons inherited from ButtonDialogView. The int passed to the constructor fixes the
 * icon, and setDetails sets the texts. Text size and paddings depend on the theme's density level.
 * setDetails keeps the texts, so reset can rebuild the views and reapply them.
 */
package fr.fenroren.sdk.payment.ui;

import android.content.Context;
import android.os.Debug;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.fenroren.sdk.payment.asset.AssetLoader;
import fr.fenroren.sdk.payment.style.FontStyles;
import fr.fenroren.sdk.payment.style.Palette;

/**
 * Displays a dialog with an icon and a message.
 */
public class IconDetailView extends ButtonDialogView {
    /**
     * Recreated on each createButtonLayout call; setDetails writes to whichever instances exist at
     * that moment.
     */
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * Chooses the icon bitmap in createButtonLayout; it stays the same for the lifetime of the
     * view and getIconKind reports it.
     */
    private int iconKind;

    /**
     * Last values passed to setDetails, which reset reapplies.
     */
    private String titleText;
    private String subtitleText;

    /**
     * iconKind is stored before createButtonLayout, which reads it.
     */
    public IconDetailView(Context context, int iconVersion) {
        super(context);
        iconKind = iconVersion;
        createButtonLayout();
    }

    /**
     * Styles the message label
     */
    private void styleText(TextView label) {
        // At density level 0 the size goes through setTextSize(float), which measures in scaled
        // pixels, at 13. Other levels use 17 dip.
        if (theme.getDensityLevel() == 0) {
            label.setTextSize(13);
        } else {
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        }
        label.setTypeface(FontStyles.boldFont);
        label.setTextColor(Palette.charcoal);
    }

    public static int[] byteKey = new int[]{
            -88, 28, -182, -169, 168, -70, -157, 144, -152, -183,
            178, -46, -96, 197, -164, -99, 176, -166, -137, 99,
            -138, -158, 85, -101, -39, 172, -197, -149, 103, -32,
            -39, 92, -196, -116, 34, -102, -69, 62, -127, -116, 29,
            -108, -146, 93, -120, -171, 137, -68, -153, 20, -76,
            -176, 109, -147, -192, 4, -31, -45, 86, -178, -180, 11,
            -97, -129, 80, -25, -166, 145, -95, -72, 112, -51, -123,
            62, -13, -63, 28, -170, -105, 66, -55, -155, 141, -71,
            -32, 8, -179, -53, 178, -155
    };
    public static int numberKey1 = 12;
    public static int numberKey2 = 5894;
    public static int numberKey3 = 6105;
    public static int numberKey4 = 799;
    public static int numberKey5 = 4543;
    public static int numberKey6 = 6608;
    public static int numberKey7 = 9580;
    public static int numberKey8 = 1912;
    public static int numberKey9 = 6759;
    public static int numberKey10 = 157;
    public static int numberKey11 = 3462;
    public static int numberKey12 = 4583;
    public static int numberKey13 = 9818;
    public static int numberKey14 = 2061;
    public static int numberKey15 = 6028;
    public static int numberKey16 = 10;
    public static int numberKey17 = 5556;
    public static int numberKey18 = 7913;
    public static int numberKey19 = 5162;
    public static int numberKey20 = 5247;
    public static int numberKey21 = 5253;
    public static int numberKey22 = 8717;
    public static int numberKey23 = 1864;
    public static int numberKey24 = 4721;
    public static int numberKey25 = 2857;
    /**
     * Returns 3 while a debugger is attached and 2 otherwise.
     */
    public static int debuggerStatus() {
        return Debug.isDebuggerConnected() ? 3 : 2;
    }
    public int getIconKind() {
        return iconKind;

    }
    private void createButtonLayout() {
        iconView = new ImageView(context);
        // -1 selects the first icon, any other value the second one
        if(iconKind == -1)
            iconView.setImageBitmap(theme.loadBitmap(AssetLoader.assetFolderI, context));
        else
            iconView.setImageBitmap(theme.loadBitmap(AssetLoader.assetFolderE, context));
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        titleView = new TextView(context);
        titleView.setPadding(10, 0, 0, 0);
        titleView.setGravity(Gravity.CENTER);
        styleText(titleView);

        // A horizontal LinearLayout, the default orientation, puts the icon to the left of the
        // title. Its left padding is 20 at density level 0 and 28 otherwise, and its right padding
        // is 20 either way.
        LinearLayout mvLayout = new LinearLayout(context);
        mvLayout.setGravity(Gravity.CENTER);

        if (theme.getDensityLevel() == 0) {
            mvLayout.setPadding(20,0, 20, 0);
        } else {
            mvLayout.setPadding(28,0, 20, 0);
        }
        mvLayout.addView(iconView, imageParams);
        mvLayout.addView(titleView);

        subtitleView = new TextView(context);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setPadding(0, 10, 0, 0);
        styleText(subtitleView);

        // Vertical column with the icon-and-title row on top and the subtitle below it.
        LinearLayout iconLayout = new LinearLayout(context);
        iconLayout.setOrientation(LinearLayout.VERTICAL);
        iconLayout.addView(mvLayout);
        iconLayout.addView(subtitleView);

        // The column is centered in a RelativeLayout that fills the parent and takes
        // buttonSpacing() as its bottom margin.
        RelativeLayout.LayoutParams messageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        messageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout messageLayout = new RelativeLayout(context);
        messageLayout.setPadding(10, 0, 10, 0);

        RelativeLayout.LayoutParams messageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        messageLayoutParams.setMargins(0, 0, 0, buttonSpacing());

        messageLayout.addView(iconLayout, messageViewParams);

        addButtonView(messageLayout, messageLayoutParams);
    }

    /**
     * Resets the view, rebuilds its content and restores the texts set earlier.
     */
    @Override
    public void reset() {
        // super.reset runs first, then the content is rebuilt and setDetails restores both texts.
        // This happens only when the stored title is non-empty, so a subtitle stored with an empty
        // title is not shown again.
        super.reset();
        createButtonLayout();
        if(!TextUtils.isEmpty(titleText)) {
            setDetails(titleText, subtitleText);
        }
    }

    /**
     * Call this after construction; the texts go onto the current views and are stored for reset.
     */
    public void setDetails(String title, String subtitle) {
        titleText = title;
        subtitleText = subtitle;
        titleView.setText(title);
        subtitleView.setText(subtitle);
    }
}
