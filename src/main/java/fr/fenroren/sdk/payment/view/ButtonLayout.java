/*
 * Builds a button-like FrameLayout that stacks an icon bitmap under a bold 17dip label, both
 * centered. The label's text color follows the layout's selected, pressed and focused states
 * through a ColorStateList. The constructor arguments choose between two color arrays. The static
 * debuggerLevel and exitIfTampered pair lets callers end the process when a debugger is attached.
 */
package fr.fenroren.sdk.payment.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import fr.fenroren.sdk.payment.config.PaymentCore;
import fr.fenroren.sdk.payment.asset.AssetLoader;
import fr.fenroren.sdk.payment.style.FontStyles;
import fr.fenroren.sdk.payment.style.Palette;
import fr.fenroren.sdk.payment.debugmode.DebuggerCheck;

public class ButtonLayout extends FrameLayout {

	public static int[] slots=new int[0];
	public static int valueZ = 4989, valueY = 2533, valueX = 2435, valueW = 5751, valueV = 8101, valueU = 7421, valueT = 8186, valueS = 2702, valueR = 4818, valueQ = 4961, valueP = 5453, valueO = 3702, valueN = 9862, valueM = 9147, valueL = 8170, valueK = 5611, valueJ = 9678, valueI = 879, valueH = 650, valueG = 2805, valueF = 5295, valueE = 5418, valueD = 817, valueC = 6679, valueB = 357;
	public static final String hiddenString = DebuggerCheck.decode(new byte[0], 4880);
	/**
	 * A ColorStateList takes the first entry that matches the current state. The last spec, new
	 * int[1], holds a single 0 and acts as the fallback that matches any state.
	 */
	protected int[][] stateList = new int[][]{new int[] { android.R.attr.state_selected }, new int[] { android.R.attr.state_pressed }, new int[] { android.R.attr.state_focused }, new int[1]};
	/**
	 * Index-aligned with stateList. The pressed state uses -43776, while selected, focused and the
	 * fallback share one palette gray.
	 */
	protected int[] normalColors = new int[]{Palette.darkGray, -43776, Palette.darkGray, Palette.darkGray};
	protected int[] alternateColors = new int[]{Palette.mediumGray, -43776, Palette.mediumGray, Palette.mediumGray};

	private ImageView iconView;
	private TextView labelView;

	public ButtonLayout(Context context, String text, PaymentCore manager, Boolean useAlternateColorScheme) {
		super(context);

		// Load icon
		Bitmap bitmap = manager.loadBitmap(AssetLoader.assetFolderD, context);
		iconView = new ImageView(context);
		iconView.setImageBitmap(bitmap);

		// Load label
		labelView = new TextView(context);
		labelView.setText(text);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		labelView.setTypeface(FontStyles.boldFont);
		// The label takes its drawable state from this layout, so pressing anywhere on the button
		// recolors the text.
		labelView.setDuplicateParentStateEnabled(true);
		// A null Boolean would throw when it is unboxed here.
		if(useAlternateColorScheme) {
			labelView.setTextColor(new ColorStateList(stateList, alternateColors));
		} else {
			labelView.setTextColor(new ColorStateList(stateList, normalColors));
		}

		// Build layout
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		addView(iconView, layoutParams);
		addView(labelView, layoutParams);
	}

	
	public static int debuggerLevel() {
    		return android.os.Debug.isDebuggerConnected() ? 3 : 2;
	    }
	
	/**
	 * Only levels above 2 exit, which is the value debuggerLevel returns while a debugger is
	 * attached. Levels of 2 and below return normally.
	 */
	public static void exitIfTampered(int tamperedLevel) {
    		if(tamperedLevel > 2) {
    			System.exit(0);
    		}
	    }
	
}
