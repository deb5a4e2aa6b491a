package fr.fenroren.sdk.payment.model.params;

/**
 * <p>Base of the request parameters: the merchant id.</p>
 *
 */
public abstract class PaymentParams {
    private String merchantId;

    public String getMerchantId() {
        return merchantId;
    }

    /**
     * merchantId is private, so subclass constructors must set it through this method.
     */
    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
}
