/*
 * Builds a two-button dialog body that shows an invoice's first item. The body holds a large price
 * line, an optional quantity line and a description line, stacked in a centred column above the
 * button row. The constructor hands two PropertiesStore strings to ButtonPairView, stores the
 * invoice and then builds the text views. bindTexts fills those views from PropertiesStore format
 * strings. reset runs the parent reset and then builds the texts again, so the invoice must stay
 * available for the whole life of the view.
 */
package fr.fenroren.sdk.payment.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.fenroren.sdk.payment.config.PropertiesStore;
import fr.fenroren.sdk.payment.token.Invoice;
import fr.fenroren.sdk.payment.style.FontStyles;
import fr.fenroren.sdk.payment.style.Palette;

public class AmountDialogView extends ButtonPairView {

	public static int keys4[] = {  };

	public static int constantB5 = 8428;
	public static int constantC = 5047;
	public static int constantD = 63;
	public static int constantE = 6954;
	public static int constantF = 7729;
	public static int constantG = 4714;
	public static int constantH = 4962;
	public static int constantI = 1373;
	public static int constantJ = 9886;
	public static int constantK = 661;
	public static int constantL = 3977;
	public static int constantM = 8134;
	public static int constantN = 882;
	public static int constantO = 9878;
	public static int constantP = 4613;
	public static int constantQ = 9841;
	public static int constantR = 5707;
	public static int constantS = 1032;
	public static int constantT = 5257;
	public static int constantU = 4800;
	public static int constantV = 2151;
	public static int constantW = 2121;
	public static int constantX = 5868;
	public static int constantY = 5552;
	public static int constantZ = 2275;

	/**
	 * Invoice whose first item supplies every text; kept so reset can rebuild from it.
	 */
	private Invoice amountInfo;

	private TextView amountText;

	private TextView dateText;

	private TextView countText;

	public AmountDialogView(Context context, Invoice alAmount) {
		super(context, 
				PropertiesStore.getValue(PropertiesStore.keyAe),
				PropertiesStore.getValue(PropertiesStore.keyAb));
		
		// createAmountViews reads this field, so it is called only after the assignment.
		this.amountInfo = alAmount;
		

		createAmountViews();

	}

	private void createAmountViews() {

		// 24 dip for the amount; the same variable is reused at 17 dip for both the count and date
		// lines.
		int txtSize = 24;
		amountText = new TextView(context);
		amountText.setGravity(Gravity.CENTER);
		amountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize);
		amountText.setTypeface(FontStyles.boldFont);
		amountText.setTextColor(Palette.charcoal);
		
		txtSize = 17;
		countText = new TextView(context);
		// Starts GONE so it takes no room; bindTexts makes it visible only when it receives a
		// count format.
		countText.setVisibility(View.GONE);
		countText.setGravity(Gravity.CENTER);
		countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize);
		countText.setTypeface(FontStyles.boldFont);
		countText.setTextColor(Palette.charcoal);
		
		dateText = new TextView(context);
		dateText.setGravity(Gravity.CENTER);
		dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize);
		dateText.setTypeface(FontStyles.boldFont);
		dateText.setTextColor(Palette.charcoal);

		LinearLayout textArea = new LinearLayout(context);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textArea.setOrientation(LinearLayout.VERTICAL);
		textArea.addView(amountText);
		textArea.addView(countText);
		textArea.addView(dateText);

		RelativeLayout textWrapper = new RelativeLayout(context);
		textWrapper.setPadding(10, 0, 10, 0);
		RelativeLayout.LayoutParams wrapperParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// The bottom margin keeps the text clear of the button row: scale(34)+scale(8) at density
		// level 0.
		wrapperParams.setMargins(0, 0, 0, buttonSpacing());
		
		textWrapper.addView(textArea, textParams);

		attachView(textWrapper, wrapperParams);

		// The count format is passed only when the first item is active; otherwise null is passed
		// and the count line stays hidden.
		if(amountInfo.isFirstItemActive()) {
			bindTexts(PropertiesStore.getValue(PropertiesStore.keyAP), 
					PropertiesStore.getValue(PropertiesStore.keyAQ), PropertiesStore.getValue(PropertiesStore.keyAO));
		} else {
			bindTexts(PropertiesStore.getValue(PropertiesStore.keyAP), 
					PropertiesStore.getValue(PropertiesStore.keyAQ), null);
		}

	}

	/**
	 * Ends the whole process with exit code 0 when fcount is above 2: 3 exits, while 2 returns
	 * normally.
	 */
	public static void exitIfTooMany(int fcount) {
		
		if(fcount > 2) {
			System.exit(0);
		}
	}

	private void bindTexts(String titleFmt, String dateFmt, String countFmt) {

		// With no invoice or no title format, the views keep whatever text they already had.
		if(amountInfo == null || titleFmt == null) 
			return;

		// The price goes through formatNumber before it is placed into the title format; the date
		// line takes the first item's description.
		amountText.setText(String.format(titleFmt, formatNumber(amountInfo.getFirstItem().getEntry().getPrice())));
		dateText.setText(String.format(dateFmt, amountInfo.getFirstItemDescription()));
		if(countFmt != null) {
			// The quantity is narrowed to int before it is compared and formatted.
			int count = (int) amountInfo.getFirstItem().getEntry().getQuantity();
			
			// Counts above 1 use subtitleForType's text and 0 or 1 use titleForType's; both give
			// null for types other than 2, 4 and 6.
			if(count > 1) {
				countText.setText(String.format(countFmt, count, subtitleForType(amountInfo.getFirstItem().getType())));
			} else {
				countText.setText(String.format(countFmt, count, titleForType(amountInfo.getFirstItem().getType())));
			}
			countText.setVisibility(View.VISIBLE);
			
		}

	}

	/**
	 * Calls super.reset() first and then adds the amount texts again, so they go into the layout
	 * the parent reset produced.
	 */
	@Override
	public void reset() {
		super.reset();
		
		createAmountViews();

	}

	public Invoice getInvoice() {
        return amountInfo;
	}

}
