package fr.fenroren.sdk.payment.model.params;

import android.os.Bundle;

import fr.fenroren.sdk.payment.PaymentConstants;

/**
 * <p>Expected parameters: merchant id, product id, proposal id, price and, optionally, auto-confirm.</p>
 *
 */
public class PaymentDetails extends PaymentParams {
    private final String productId;
    private final String proposalId;
    private final float price;
    private final boolean autoConfirmSet;
    private final boolean autoConfirm;

    /**
     * A null Bundle throws NullPointerException; missing string keys leave the ids null.
     */
    public PaymentDetails(Bundle extras) {
        setMerchantId(extras.getString(PaymentConstants.MERCHANT_ID_KEY));
        productId = extras.getString(PaymentConstants.PRODUCT_ID_KEY);
        proposalId = extras.getString(PaymentConstants.PROPOSAL_ID_KEY);
        // getFloat gives 0.0 when the key is absent or holds another type.
        price = extras.getFloat(PaymentConstants.PRICE_KEY);
        // Needed because getBoolean gives false for a missing key, so false alone cannot tell
        // absent from off.
        autoConfirmSet = extras.containsKey(PaymentConstants.AUTO_CONFIRM_KEY);
        autoConfirm = extras.getBoolean(PaymentConstants.AUTO_CONFIRM_KEY);
    }

    public String getProductId() {
        return productId;
    }

    public String getProposalId() {
        return proposalId;
    }

    public float getPrice() {
        return price;
    }

    public boolean isAutoConfirmSet() {
        return autoConfirmSet;
    }

    public boolean isAutoConfirm() {
        return autoConfirm;
    }
}
