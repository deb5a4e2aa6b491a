package fr.fenroren.sdk.payment.core.model.params;

import android.os.Bundle;

import fr.fenroren.sdk.payment.PaymentConstants;
import fr.fenroren.sdk.payment.model.params.PaymentParams;

/**
 * <p>Expected parameters: merchant id, product id, price, auto-confirm and, optionally, description,
 * category, schedule (-1 when absent) and catalog price.</p>
 *
 */
public class PaymentRequest extends PaymentParams {
    private final String productId;
    private final float price;
    private final boolean autoConfirm;
    private final String description;
    private final String category;
    private final int schedule;
    private final float catalogPrice;

    /**
     * A missing string key reads as null, a missing float as 0 and a missing boolean as false, so
     * none of them fails here.
     */
    public PaymentRequest(Bundle extras) {
        setMerchantId(extras.getString(PaymentConstants.MERCHANT_ID_KEY));
        productId = extras.getString(PaymentConstants.PRODUCT_ID_KEY);
        price = extras.getFloat(PaymentConstants.PRICE_KEY);
        autoConfirm = extras.getBoolean(PaymentConstants.AUTO_CONFIRM_KEY);
        description = extras.getString(PaymentConstants.PRODUCT_DESCRIPTION_KEY);
        category = extras.getString(PaymentConstants.PRODUCT_CATEGORY_KEY);
        // -1 marks an absent schedule and must not be taken as a real value.
        schedule = extras.getInt(PaymentConstants.PRODUCT_SCHEDULE_KEY, -1);
        // An absent catalog price reads as 0, the same as a real zero price.
        catalogPrice = extras.getFloat(PaymentConstants.CATALOG_PRICE_KEY);
    }

    public String getProductId() {
        return productId;
    }

    public float getPrice() {
        return price;
    }

    public boolean isAutoConfirm() {
        return autoConfirm;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public int getSchedule() {
        return schedule;
    }

    public float getCatalogPrice() {
        return catalogPrice;
    }
}
