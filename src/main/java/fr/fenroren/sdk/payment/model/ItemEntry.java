package fr.fenroren.sdk.payment.model;

/**
 * One price choice of a schedule.
 */
public class ItemEntry {
    private int type;
    private String label;
    private String category;
    private float price;
    private String priceText;
    private float quantity;
    /**
     * Stays -1 until setDiscount is called, so an unset discount reads as -1, not 0.
     */
    private float discount = -1;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the value given to setType.
     */
    public int getKind() {
        return type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns the value given to setLabel.
     */
    public String getName() {
        return label;
    }

    // Nothing sets a category: the server's choice carries none.
    public String getCategory() {
        return category;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getPrice() {
        return price;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getDiscount() {
        return discount;
    }
}
