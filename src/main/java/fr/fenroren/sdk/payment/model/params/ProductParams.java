package fr.fenroren.sdk.payment.model.params;

import android.os.Bundle;

import fr.fenroren.sdk.payment.PaymentConstants;

/**
 * <p>Expected parameters: merchant id and product id.</p>
 *
 */
public class ProductParams extends PaymentParams {
    private final String productId;

    public ProductParams(Bundle extras) {
        // A null Bundle throws; missing keys leave merchant and product ids null.
        setMerchantId(extras.getString(PaymentConstants.MERCHANT_ID_KEY));
        productId = extras.getString(PaymentConstants.PRODUCT_ID_KEY);
    }

    public String getProductId() {
        return productId;
    }
}
