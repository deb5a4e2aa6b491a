package fr.fenroren.sdk.payment.token;

import fr.fenroren.sdk.payment.model.ItemCatalog;
import fr.fenroren.sdk.payment.model.ItemEntry;
import fr.fenroren.sdk.payment.crypto.Hasher;

import java.util.ArrayList;
import java.util.Iterator;

/**
* This class represents items with Ocs signature verification.
*/
public class Invoice extends SecureBase{
    private String reference;
    private String prefix;
    private String suffix;
    private String currency;
    private String taxCode;

    private ArrayList lineItems;
    private boolean validated = false;
    // Nothing in the SDK marks an invoice rejected.
    private boolean rejected;
	 public static int[] reserved2 = {};
	
	public static  int code022 = 4593;
	 public static  int code032 = 2833;
	 public static  int code042 = 7494;
	 public static  int code052 = 3760;
	 public static  int code062 = 5169;
	 public static  int code072 = 4473;
	 public static  int code082 = 5974;
	 public static  int code092 = 6973;
	 public static  int code102 = 8916;
	 public static  int code112 = 16;
	 public static  int code122 = 5463;
	 public static  int code132 = 79;
	 public static  int code142 = 3263;
	 public static  int code152 = 1776;
	 public static  int code162 = 4566;
	 public static  int code172 = 9900;
	 public static  int code182 = 4897;
	 public static  int code192 = 7295;
	 public static  int code202 = 4075;
	 public static  int code212 = 9879;
	 public static  int code222 = 1091;
	 public static  int code232 = 1642;
	 public static  int code242 = 8815;
	 public static  int code252 = 8989;
	 public static  int code262 = 8007;

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }
	
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    /**
     * Verifies Ocs signature of the entries.
     * @param signature to verify.
     * @return true if the signature matches
     */
    public boolean verifySignature(String signature){
    	if(checkValue>-1){
            String n = fr.fenroren.sdk.payment.invoicesalt.StringDecoder.decodeXor(new byte[]{},20293)+this.checkValue;
    	    String checked = Hasher.hash(n);
            if(!checked.equals(signature)){
            	return false;
            }else return true;	
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(prefix);
        buffer.append(reference);
        ItemCatalog item;
        if (lineItems!=null) {
            for (Iterator it = lineItems.iterator(); it.hasNext(); ) {
                item = (ItemCatalog) it.next();
                String label = item.getLabel();
                buffer.append(label);
                int status = item.getType();
                buffer.append(status);
                buffer.append(taxCode);
                buffer.append(currency);
                ArrayList entries = item.getItems();

                for (Iterator it2 = entries.iterator(); it2.hasNext(); ) {
                    ItemEntry entry = (ItemEntry) it2.next();

                    buffer.append(entry.getKind());
                    buffer.append(entry.getName());
                    buffer.append(entry.getCategory());

                    if (entry.getPrice() != -1)
                        buffer.append(entry.getPrice());
                    if (entry.getDiscount() != -1)
                        buffer.append(entry.getDiscount());
                }
            }
        }
        if (suffix != null) {
            buffer.append(suffix);
        }
        if(!Hasher.hash(buffer.toString()).equals(signature)){
        	return false;
        }else return true;
    }

    /**
     * Returns a boolean telling whether OCS signature has already been verified or not.
     * @return true if already verified
     */
    public boolean isValidated() {
        return validated;
    }

    public boolean isRejected() {
        return rejected;
    }

    /**
     * Gets the first item in the list.
     * @return the first item, or null if there is none
     */
    public ItemCatalog getFirstItem() {
        if (lineItems!=null && !lineItems.isEmpty()) {
            return (ItemCatalog) lineItems.get(0);
        }
        return null;
    }

    /**
     * Get item identifier
     * @return identifier of the first item, or null if there is none
     */
    public String getFirstItemId() {
        return getFirstItem() == null ? null : getFirstItem().getLabel();
    }

    /**
     * Get item description
     * @return description of the first item
     */
    public String getFirstItemDescription() {
        return getFirstItem().getEntry().getName();
    }

    /**
     * Gets the item price.
     * @return price of the first item
     */
    public float getFirstItemPrice() {
        return getFirstItem().getOffset();
    }

    /**
     * Whether the first item is active.
     * @return true if active
     */
    public boolean isFirstItemActive() {
        return getFirstItem().isClosed();
    }

    public void setLineItems(ArrayList lineItems)	{
        this.lineItems = lineItems;
    }
}
