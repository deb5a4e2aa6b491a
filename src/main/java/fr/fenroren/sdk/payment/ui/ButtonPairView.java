/*
 * Base dialog with a left and a right button whose labels subclasses pass in. The constructor
 * stores the labels and builds both buttons, and reset rebuilds them after the parent's reset. A
 * click on the right or left button goes to listener as onRightButtonClick or onLeftButtonClick.
 * Clicks on any other view, and clicks made while no listener is set, go to the parent's onClick.
 * Subclasses add their content through attachView, and every key press and release is reported as
 * handled.
 */
package fr.fenroren.sdk.payment.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import fr.fenroren.sdk.payment.config.PaymentCore;
import fr.fenroren.sdk.payment.view.ButtonLayout;

/**
 * Displays a modal dialog with two buttons.
 */
public class ButtonPairView extends DialogView {
    /**
     * Labels are kept so reset can rebuild the buttons with the same text.
     */
    private String leftLabel;
    private String rightLabel;
    private ButtonLayout leftButton;
    private ButtonLayout rightButton;

    /**
     * initViews here is private, so subclass methods of the same name do not override it; each
     * class builds only its own part.
     */
    public ButtonPairView(Context context, String aLabel, String bLabel) {
        super(context);
        leftLabel = aLabel;
        rightLabel = bLabel;
        initViews();
    }

    public static int[] byteKey = new int[]{
            25, -44, 72, 33, -130, 161, 131, -181, 146, 149,
            -119, 78, 155, -115, 136, 132, -158, 115, 153, -171,
            110, 197, -104, 30, 177, -113, 69, 87, -153, 184, 104, -122,
            112, 75, -118, 139, 48, -63, 134, 44, -92, 96, 132, -43,
            35, 162, -160, 75, 31, -104, 185, 152, -37, 32, 93,
            -54, 14, 117, -84, 27, 12, -40, 54, 188, -124, 32,
            174, -119, 147, 117, -149, 128, 143, -180, 164, 162,
            -11, 70, 117, -42, 95, 154, -77, 49, 195, -193, 66, 77,
            -7, 162
    };
    public static int numberKey1 = 7948;
    public static int numberKey2 = 887;
    public static int numberKey3 = 44;
    public static int numberKey4 = 8152;
    public static int numberKey5 = 23;
    public static int numberKey6 = 9723;
    public static int numberKey7 = 4383;
    public static int numberKey8 = 9368;
    public static int numberKey9 = 9239;
    public static int numberKey10 = 7775;
    public static int numberKey11 = 983;
    public static int numberKey12 = 3193;
    public static int numberKey13 = 4521;
    public static int numberKey14 = 9592;
    public static int numberKey15 = 5501;
    public static int numberKey16 = 1221;
    public static int numberKey17 = 5108;
    public static int numberKey18 = 7712;
    public static int numberKey19 = 5441;
    public static int numberKey20 = 6691;
    public static int numberKey21 = 1195;
    public static int numberKey22 = 1762;
    public static int numberKey23 = 9429;
    public static int numberKey24 = 9628;
    public static int numberKey25 = 5222;

    private void initViews() {
        // The left button is anchored to the bottom-left corner of the button area and inset from
        // the left and bottom edges.
        leftButton = new ButtonLayout(getContext(), leftLabel, theme, true);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftButton.setLayoutParams(leftParams);
        if (theme.getDensityLevel() == 0) {
            // Padding goes through PaymentCore.scale. Density level 0 gets the smaller insets,
            // 14 and 8 instead of 20 and 10.
            leftButton.setPadding(PaymentCore.scale(14), 0, 0, PaymentCore.scale(8));
        } else {
            leftButton.setPadding(PaymentCore.scale(20), 0, 0, PaymentCore.scale(10));
        }
        leftButton.setOnClickListener(this);
        leftButton.setFocusable(true);
        addToButtonArea(leftButton);

        // The right button mirrors the left one at the bottom-right corner, inset from the right
        // and bottom edges, with the same density-dependent sizes.
        rightButton = new ButtonLayout(getContext(), rightLabel, theme, false);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (theme.getDensityLevel() == 0) {
            rightButton.setPadding(0, 0, PaymentCore.scale(14), PaymentCore.scale(8));
        } else {
            rightButton.setPadding(0, 0, PaymentCore.scale(20), PaymentCore.scale(10));
        }
        rightButton.setLayoutParams(rightParams);
        rightButton.setOnClickListener(this);
        rightButton.setFocusable(true);
        // The right button is the one that starts with focus.
        rightButton.requestFocus();
        addToButtonArea(rightButton);
    }

    @Override
    public void reset() {
        // The parent reset runs first, then both buttons are rebuilt with the stored labels;
        // subclasses call this before they add their own content again.
        super.reset();
        initViews();
    }

    /**
     * Applies the layout params to the view and adds it to the button area.
     */
    protected void attachView(View view, RelativeLayout.LayoutParams params) {
        // The params are set before the view is added, so the button area lays the view out with
        // them.
        view.setLayoutParams(params);
        addToButtonArea(view);
    }

    /**
     * Handles a button click
     *
     * @param v the button view that was clicked
     */
    @Override
    public void onClick(View v) {
        // Identity comparison against the current button instances; after reset these fields refer
        // to the new buttons, so clicks on the old ones fall through.
        if (v == rightButton && listener != null) {
            listener.onRightButtonClick();
        } else if (v == leftButton && listener != null) {
            listener.onLeftButtonClick();
        } else {
            // Reached for any other view, and for either button when no listener is set.
            super.onClick(v);
        }
    }

    /**
     * Consumes all key events.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true reports every key press as handled, back included.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key releases are handled the same way, so neither a press nor a release is passed on.
        return true;
    }
}
