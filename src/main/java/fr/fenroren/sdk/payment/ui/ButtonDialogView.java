/*
 * Adds one action button, labelled from PropertiesStore, at the bottom centre of DialogView's
 * button area. Clicks on it go to the listener's onActionButtonClick. Any other click, including
 * one on the action button while no listener is set, is passed to DialogView.onClick. Because
 * DialogView.reset throws away the old button area, reset here builds the button again afterwards,
 * and subclasses can add more buttons through addButtonView.
 */
package fr.fenroren.sdk.payment.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import fr.fenroren.sdk.payment.config.PaymentCore;
import fr.fenroren.sdk.payment.config.PropertiesStore;
import fr.fenroren.sdk.payment.view.ButtonLayout;

public abstract class ButtonDialogView extends DialogView {

	public static int keys3[] = {  };

	public static int constantB4 = 8644;
	public static int constantC = 6989;
	public static int constantD = 5335;
	public static int constantE = 6820;
	public static int constantF = 1026;
	public static int constantG = 345;
	public static int constantH = 1223;
	public static int constantI = 7905;
	public static int constantJ = 7208;
	public static int constantK = 177;
	public static int constantL = 1982;
	public static int constantM = 6092;
	public static int constantN = 8053;
	public static int constantO = 2235;
	public static int constantP = 1036;
	public static int constantQ = 7714;
	public static int constantR = 3667;
	public static int constantS = 7306;
	public static int constantT = 7079;
	public static int constantU = 179;
	public static int constantV = 7619;
	public static int constantW = 8374;
	public static int constantX = 7579;
	public static int constantY = 7371;
	public static int constantZ = 4075;

	/**
	 * Held so onClick can recognise the button by reference; replaced each time initActionButton
	 * runs.
	 */
	private ButtonLayout actionButton;

	public ButtonDialogView(Context context) {
		super(context);
		// Runs after super(context), because it needs the theme and button area that DialogView
		// builds.
		initActionButton();

	}

	@Override
	public void reset() {
		super.reset();
		initActionButton();


	}

	private void initActionButton() {

		actionButton = new ButtonLayout(getContext(),
				PropertiesStore.getValue(PropertiesStore.keyAc), theme, false);
		RelativeLayout.LayoutParams theparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		theparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		theparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		actionButton.setLayoutParams(theparams);
		// The bottom padding is 8 scaled units at density level 0 and 10 otherwise, the same extra
		// terms that buttonSpacing adds.
		if (theme.getDensityLevel() == 0) {
			actionButton.setPadding(0, 0, 0, PaymentCore.scale(8f));
		} else {
			actionButton.setPadding(0, 0, 0, PaymentCore.scale(10f));
		}

		// This view listens for the button, so its clicks reach onClick below.
		actionButton.setOnClickListener(this);

		addToButtonArea(actionButton);

	}

	/**
	 * Applies the given params before adding, so subclasses control where the view sits inside the
	 * RelativeLayout.
	 */
	protected void addButtonView(View view, RelativeLayout.LayoutParams params) {
		view.setLayoutParams(params);
		addToButtonArea(view);
	}

	@Override
	public void onClick(View v) {
		// Identity check against the current button. When no listener is set, the click falls to
		// DialogView.onClick, which acts only on the close button.
		if (v == actionButton && listener != null) {
			listener.onActionButtonClick();
		} else {
			super.onClick(v);
		}

	}

}
