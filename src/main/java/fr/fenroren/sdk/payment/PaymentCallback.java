package fr.fenroren.sdk.payment;

/**
 * Button callbacks of the payment dialogs: the right ("go on") and left ("cancel") buttons of a
 * two-button dialog, the close button, and the single action button.
 */
public interface PaymentCallback
{
	void onRightButtonClick();

	void onLeftButtonClick();

	/**
	 * The close button is reported apart from the left cancel button.
	 */
	void onCloseButtonClick();

	void onActionButtonClick();
}
