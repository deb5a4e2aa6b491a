/*
 * Shows an animated GifView above a text label inside DialogView's button area. setupContent picks
 * the label by mode: 0, 1 and 2 map to PropertiesStore texts, and any other mode keeps a default
 * string from XorCipher.decode. The mode is stored so that reset can add the label and animation
 * again after DialogView discards the old button area.
 */
package fr.fenroren.sdk.payment.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.fenroren.sdk.payment.config.PropertiesStore;
import fr.fenroren.sdk.payment.asset.AssetLoader;
import fr.fenroren.sdk.payment.style.FontStyles;
import fr.fenroren.sdk.payment.style.Palette;
import fr.fenroren.sdk.payment.view.GifView;
import fr.fenroren.sdk.payment.xorcipher.XorCipher;

public class StatusPanel extends DialogView {

	public static int keys2[] = {  };

	public static int constantB4 = 8760;
	public static int constantC = 5263;
	public static int constantD = 2458;
	public static int constantE = 2983;
	public static int constantF = 9003;
	public static int constantG = 4182;
	public static int constantH = 9685;
	public static int constantI = 7342;
	public static int constantJ = 8021;
	public static int constantK = 1641;
	public static int constantL = 258;
	public static int constantM = 5147;
	public static int constantN = 2909;
	public static int constantO = 3469;
	public static int constantP = 664;
	public static int constantQ = 995;
	public static int constantR = 2414;
	public static int constantS = 5842;
	public static int constantT = 3104;
	public static int constantU = 8971;
	public static int constantV = 7048;
	public static int constantW = 2403;
	public static int constantX = 6042;
	public static int constantY = 5633;
	public static int constantZ = 2484;

	/**
	 * Kept so reset can rebuild with the same label.
	 */
	private int mode;

	public StatusPanel(Context context, int mode) {
		super(context);

		this.mode = mode;

		// Runs after super(context), so the theme and button area already exist.
		setupContent(mode);

	}

	private TextView createLabel(String label) {
		TextView textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		textView.setTypeface(FontStyles.boldFont);
		textView.setTextColor(Palette.charcoal);
		textView.setText(label);
		// 20 raw pixels of bottom padding, not scaled for density.
		textView.setPadding(0, 0, 0, 20);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textView.setLayoutParams(params);

		return textView;
	}

	private void setupContent(int mode) {

		TextView label;
		GifView wait;
		String str;

		// Default label, kept only when mode is not 0, 1 or 2.
		str = XorCipher.decode(new byte[] {  }, 36851);
		switch (mode) {
		case 0:
			str = PropertiesStore.getValue(PropertiesStore.keyAg);

			break;
		case 1:
			str = PropertiesStore.getValue(PropertiesStore.keyAh);
			break;
		case 2:
			str = PropertiesStore.getValue(PropertiesStore.keyAf);
			break;

		}

		label = createLabel(str);
		wait = createWaitView();

		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		// The animation is added first, so it sits above the label in the vertical column.
		layout.addView(wait);
		layout.addView(label);

		addToButtonArea(layout);

	}

	private GifView createWaitView() {
		GifView wait;
		// The GIF bytes are loaded again through the theme on each setup, since reset builds a new
		// view.
		byte waitdata[] = theme.loadBytes(AssetLoader.assetFolderJ, context);


		wait = new GifView(context, waitdata);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		wait.setLayoutParams(params);
		return wait;
	}

	/**
	 * super.reset() discards the old button area; setupContent then adds the label and animation
	 * to the new one.
	 */
	@Override
	public void reset() {
		super.reset();
		setupContent(mode);

	}

}
