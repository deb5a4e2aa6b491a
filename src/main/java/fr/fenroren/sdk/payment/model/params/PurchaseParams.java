/*
 * Carries a merchant id and a purchase id for a purchase request. The Bundle constructor reads
 * both from the extras by PaymentConstants keys. It passes the merchant id to the setter inherited
 * from PaymentParams and keeps the purchase id in this class. The no-argument constructor leaves
 * both to be set later.
 */
package fr.fenroren.sdk.payment.model.params;

import android.os.Bundle;

import fr.fenroren.sdk.payment.PaymentConstants;

/**
 * <p>Expected parameters: merchant id and purchase id.</p>
 *
 */
public class PurchaseParams extends PaymentParams {
    private String purchaseId;
	 public static int[] reserved = {};
	
	public static  int code02 = 227;
	 public static  int code03 = 7050;
	 public static  int code04 = 9311;
	 public static  int code05 = 2394;
	 public static  int code06 = 1466;
	 public static  int code07 = 8358;
	 public static  int code08 = 7470;
	 public static  int code09 = 8169;
	 public static  int code10 = 3438;
	 public static  int code11 = 8538;
	 public static  int code12 = 6392;
	 public static  int code13 = 6072;
	 public static  int code14 = 1069;
	 public static  int code15 = 8402;
	 public static  int code16 = 9581;
	 public static  int code17 = 2569;
	 public static  int code18 = 7149;
	 public static  int code19 = 3294;
	 public static  int code20 = 2876;
	 public static  int code21 = 3652;
	 public static  int code22 = 6215;
	 public static  int code23 = 4854;
	 public static  int code24 = 5666;
	 public static  int code25 = 5859;
    public static  int code26 = 7138;

    /**
     * Leaves purchaseId null until setPurchaseId is called.
     */
    public PurchaseParams() {
	}
    
    /**
     * Needs a non-null Bundle; a key missing from it leaves that id null instead of failing.
     */
    public PurchaseParams(Bundle extras) {
        final String merchantId = extras.getString(PaymentConstants.MERCHANT_ID_KEY);
        this.setMerchantId(merchantId);
        final String purchaseId = extras.getString(PaymentConstants.PURCHASE_ID_KEY);
        this.setPurchaseId(purchaseId);
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }


}
