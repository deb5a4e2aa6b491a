/*
 * Full-screen overlay with a translucent black background. A centred root frame is sized to a logo
 * bitmap; it holds the logo plus a vertical column with a body (top image, check icon, hidden
 * close button, message) above a button area. initViews builds the whole tree, and reset empties
 * the containers, builds again and reapplies the last message. Subclasses add content through
 * addToButtonArea and must add it again after reset. Key events are consumed, and close-button
 * clicks go to the PaymentCallback listener. theme, context, listener, screen size and logo sizes
 * are protected state that subclasses share.
 */
package fr.fenroren.sdk.payment.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Debug;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.fenroren.sdk.payment.PaymentCallback;
import fr.fenroren.sdk.payment.config.PaymentCore;
import fr.fenroren.sdk.payment.config.PropertiesStore;
import fr.fenroren.sdk.payment.asset.AssetLoader;
import fr.fenroren.sdk.payment.style.FontStyles;
import fr.fenroren.sdk.payment.probe.DebugProbe;
import fr.fenroren.sdk.payment.xorcipher.XorCipher;

import java.text.DecimalFormat;

public class DialogView extends FrameLayout implements View.OnClickListener {

	public static int keys[] = {  };

	public static int constantB = 5100;
	public static int constantC = 740;
	public static int constantD = 8986;
	public static int constantE = 8886;
	public static int constantF = 4470;
	public static int constantG = 1213;
	public static int constantH = 6349;
	public static int constantI = 5939;
	public static int constantJ = 9184;
	public static int constantK = 8295;
	public static int constantL = 9749;
	public static int constantM = 3838;
	public static int constantN = 670;
	public static int constantO = 6962;
	public static int constantP = 2042;
	public static int constantQ = 1822;
	public static int constantR = 6541;
	public static int constantS = 6143;
	public static int constantT = 7602;
	public static int constantU = 2381;
	public static int constantV = 6963;
	public static int constantW = 7642;
	public static int constantX = 2688;
	public static int constantY = 7428;
	public static int constantZ = 8914;

	/**
	 * Set to the logo bitmap height by createBottomImage; createTopImage reads and reduces it
	 * earlier in the same build.
	 */
	protected int logoHeight;
	protected int logoWidth;
	/**
	 * Smaller and larger display dimension, so the values do not depend on orientation.
	 */
	protected int screenShort;
	protected int screenLong;
	protected int logoTop;
	/**
	 * May be null; each callback is guarded.
	 */
	protected PaymentCallback listener;
	protected Context context;
	private ImageView topImage;
	private ImageView bottomImage;
	private ImageView closeButton;
	private LinearLayout content;
	private FrameLayout body;
	private FrameLayout root;
	protected PaymentCore theme;
	private TextView messageView;
	private RelativeLayout buttonArea;
	private ImageView logo;
	/**
	 * Last non-empty message, reapplied by reset to the newly built message view.
	 */
	private String message;
	private Bitmap logoBitmap;

	public DialogView(Context context) {
		super(context);
		this.context = context;
		initViews();

	}

	/**
	 * Builds a DecimalFormat on every call, using a pattern that XorCipher.decode produces from a
	 * byte array and a seed.
	 */
	protected String formatNumber(float amountd) {
		String format = XorCipher.decode(new byte[] { }, 6874);
		DecimalFormat decimalFormat = new DecimalFormat(format);
		return decimalFormat.format(amountd);
	}

	/**
	 * Types 2, 4 and 6 map to PropertiesStore texts; any other type returns null.
	 */
	protected static String titleForType(int texttype) {
		String result = null;
		switch(texttype) {
		case 2:
			result = PropertiesStore.getValue(PropertiesStore.keyAI);
			break;
		case 4:
			result = PropertiesStore.getValue(PropertiesStore.keyAM);
			break;
		case 6:
			result = PropertiesStore.getValue(PropertiesStore.keyAK);
			break;
		}

		return result;
	}

	/**
	 * Returns 3 while a debugger is connected and 1 + 1 = 2 otherwise.
	 */
	public static int debuggerStatus() {
		boolean debugged = Debug.isDebuggerConnected();
        if(debugged) {
        	return 3;
        }
		return 1 + 1;
	}


	/**
	 * Same type mapping as titleForType with a second set of keys; null for other types.
	 */
	protected static String subtitleForType(int texttype) {
		String result = null;
		switch(texttype) {
		case 2:
			result = PropertiesStore.getValue(PropertiesStore.keyAJ);
			break;
		case 4:
			result = PropertiesStore.getValue(PropertiesStore.keyAN);
			break;
		case 6:
			result = PropertiesStore.getValue(PropertiesStore.keyAL);

			break;
		}
		return result;
	}

	/**
	 * buttonArea is replaced on every initViews, so views added here before a reset are lost
	 * unless the subclass adds them again.
	 */
	public void addToButtonArea(View alV) {
		buttonArea.addView(alV);

	}

	/**
	 * Empties root, content and body, builds a new tree and reapplies the stored message.
	 * setMessage ignores empty text, so with no stored message the new view keeps its initial
	 * text.
	 */
	public void reset() {
		root.removeAllViews();
		content.removeAllViews();
		body.removeAllViews();
		initViews();		
		setMessage(message);
		invalidate();

	}

	private void initViews() {

		// The theme is read again on every build, and every loadBitmap call below goes through it.
		theme = PaymentCore.peekInstance();

		setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// Alpha 150 of 255 gives black at about 59% opacity.
		setBackgroundColor(Color.argb(150, 0, 0, 0));

		// Must run before createTopImage, which uses screenLong.
		readScreenSize();
		// Loaded before createRoot and createBottomImage, which both size themselves from this
		// bitmap.
		logoBitmap = theme.loadBitmap(AssetLoader.assetFolderA, context);
		root = createRoot();
		content = createContent();
		body = createBody();
		topImage = createTopImage();
		body.addView(topImage);
		bottomImage = createCheckIcon();
		body.addView(bottomImage);
		closeButton = createCloseButton();
		// INVISIBLE keeps its layout space, unlike GONE; showCloseButton reveals it.
		closeButton.setVisibility(View.INVISIBLE);
		body.addView(closeButton);
		messageView = createMessageView();
		body.addView(messageView);

		content.addView(body);

		buttonArea = createButtonLayout();
		content.addView(buttonArea);

		// The logo is added before content, so the FrameLayout draws content on top of it.
		logo = createBottomImage();
		root.addView(logo);
		root.addView(content);
		addView(root);

	}

	private RelativeLayout createButtonLayout() {
		RelativeLayout layout = new RelativeLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL;
		layout.setLayoutParams(params);
		int left;
		int top = 0;
		int right;
		int bottom = 0;
		// Only the top padding differs: 7 at density level 0 and 6 otherwise; the sides are always
		// 8 and the bottom 12.
		if (theme.getDensityLevel() == 0) {
			left = PaymentCore.scale(8f);
			top = PaymentCore.scale(7f);
			right = PaymentCore.scale(8f);
			bottom = PaymentCore.scale(12f);
		} else {
			left = PaymentCore.scale(8f);
			top = PaymentCore.scale(6f);
			right = PaymentCore.scale(8f);
			bottom = PaymentCore.scale(12f);
		}
		layout.setPadding(left, top, right, bottom);
		return layout;
	}

	private ImageView createCheckIcon() {
		Bitmap bitmap = theme.loadBitmap(AssetLoader.assetFolderH, context);
		ImageView view = new ImageView(context);
		view.setImageBitmap(bitmap);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		// Margins from the top-left corner: 8/6 scaled units at density level 0 and 8/10
		// otherwise.
		if (theme.getDensityLevel() == 0) {
			params.leftMargin = PaymentCore.scale(8f);
			params.topMargin = PaymentCore.scale(6f);
		} else {
			params.leftMargin = PaymentCore.scale(8f);
			params.topMargin = PaymentCore.scale(10f);
		}
		view.setLayoutParams(params);

		return view;
	}

	private ImageView createCloseButton() {
		Bitmap bitmap = theme.loadBitmap(AssetLoader.assetFolderG, context);
		ImageView view = new ImageView(context);
		view.setImageBitmap(bitmap);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		if (theme.getDensityLevel() == 0) {
			params.rightMargin = PaymentCore.scale(0f);
			params.topMargin = PaymentCore.scale(2f);
		} else {
			params.rightMargin = PaymentCore.scale(1f);
			params.topMargin = PaymentCore.scale(6f);
		}

		// Routes clicks to onClick, which forwards them to listener.onCloseButtonClick.
		view.setOnClickListener(this);
		view.setLayoutParams(params);
		return view;
	}

	private TextView createMessageView() {
		TextView textView = new TextView(context);
		// message is provided later;
		byte encoded[] = new byte[] {  };
		// Placeholder text; setMessage replaces it once a non-empty message is given.
		textView.setText(DebugProbe.decodeBytes(encoded, 21237));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		textView.setLayoutParams(params);
		return textView;
	}

	private ImageView createTopImage() {
		Bitmap bitmap = theme.loadBitmap(AssetLoader.assetFolderF, context);
		// logoHeight is used as it stands before createBottomImage sets it later in initViews. It
		// is 0 on the first build and the previous logo height after a reset. Example: screenLong
		// 1920, logoHeight 600 and a 100 px bitmap give (1920-600)/2+100 = 760.
		logoTop = (screenLong - logoHeight) / 2 + bitmap.getHeight();
		logoHeight -= bitmap.getHeight();

		ImageView view = new ImageView(context);
		FrameLayout.LayoutParams params = createImageParams();
		// The |= adds horizontal centring to the CENTER that createImageParams sets.
		params.gravity |= Gravity.CENTER_HORIZONTAL;
		view.setImageBitmap(bitmap);
		view.setLayoutParams(params);
		return view;
	}

	private FrameLayout createBody() {
		FrameLayout bodyf = new FrameLayout(context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		bodyf.setLayoutParams(params);
		return bodyf;

	}

	private LinearLayout createContent() {
		LinearLayout contentl = new LinearLayout(context);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.FILL_VERTICAL | Gravity.CENTER_HORIZONTAL;
		contentl.setLayoutParams(params);
		contentl.setOrientation(LinearLayout.VERTICAL);
		return contentl;
	}

	private ImageView createBottomImage() {
		// These sizes are recorded here and overwrite the reduction made in createTopImage.
		logoHeight = logoBitmap.getHeight();
		logoWidth = logoBitmap.getWidth();

		ImageView logolayout = new ImageView(context);

		logolayout.setImageBitmap(logoBitmap);
		FrameLayout.LayoutParams params = createImageParams();
		// Adds vertical fill to the centred gravity so the logo stretches along the height of the
		// root.
		params.gravity |= Gravity.FILL_VERTICAL;
		logolayout.setLayoutParams(params);
		return logolayout;
	}

	private FrameLayout createRoot() {
		FrameLayout rootf = new FrameLayout(context);

		LayoutParams params;
		// The root is exactly as large as the logo bitmap in pixels and is centred in the overlay.
		params = new FrameLayout.LayoutParams(logoBitmap.getWidth(),
				logoBitmap.getHeight());
		params.gravity = Gravity.CENTER;
		rootf.setLayoutParams(params);
		return rootf;
	}

	private FrameLayout.LayoutParams createImageParams() {
		FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		bottomParams.gravity = Gravity.CENTER;
		return bottomParams;
	}

	/**
	 * Example: a 1920x1080 display gives screenShort 1080 and screenLong 1920, just as 1080x1920
	 * does.
	 */
	private void readScreenSize() {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenShort = display.getWidth();
		screenLong = display.getHeight();

		if (screenShort > screenLong) {
			screenLong = display.getWidth();
			screenShort = display.getHeight();
		}

	}

	public void setListener(PaymentCallback listener) {
		this.listener = listener;

	}

	public void setMessage(String message) {
		
		// Null or empty text is ignored, keeping the previous message and style; the white, bold
		// 15 dip style is applied only here.
		if(!TextUtils.isEmpty(message)) {
			this.message = message;
			messageView.setText(message);
			messageView.setTextColor(Color.WHITE);
			messageView.setTypeface(FontStyles.boldFont);
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		}
	}

	protected void showCloseButton() {
		closeButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Sum of two scaled values: 34+8 at density level 0, 44+10 otherwise. The second term matches
	 * the bottom padding of the action button in ButtonDialogView.
	 */
	protected int buttonSpacing() {

		if (theme.getDensityLevel() == 0) {
			return PaymentCore.scale(34f) + PaymentCore.scale(8f);
		} else {
			return PaymentCore.scale(44f) + PaymentCore.scale(10f);
		}
	}

	/**
	 * Marks every key press, back included, as handled, so none is passed on while this view
	 * receives them.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	/**
	 * Consumes key releases the same way as onKeyDown.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only the close button is handled here, and a null listener makes the click a no-op.
		if (v == closeButton) {
			if (listener != null) {
				listener.onCloseButtonClick();
			}
		}

	}

}
