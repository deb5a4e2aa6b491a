package fr.fenroren.sdk.payment.model;

import java.util.ArrayList;

/**
 * One schedule of an invoice: its id, schedule type, amount and total, and its price choices.
 */
public class ItemCatalog {
    private String id;
    private int type;
    private float amount;
    private float total;
    private ArrayList<ItemEntry> choices;
    // Nothing in the SDK sets these: they stay null or false.
    private String phone;
    private String payerName;
    private String proposal;
    private boolean closed;

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the id given to setId, so the label and the id are the same value.
     */
    public String getLabel() {
        return id;
    }

    public void setScheduleType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    /**
     * Returns the value given to setAmount.
     */
    public float getOffset() {
        return amount;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public void setChoices(ArrayList<ItemEntry> choices) {
        // Stores the caller's list itself, so later changes to that list show through getItems and
        // getEntry.
        this.choices = choices;
    }

    public ArrayList<ItemEntry> getItems() {
        return choices;
    }

    /**
     * @return the first price choice, or null if there is none
     */
    public ItemEntry getEntry() {
        // The null check comes first so an unset list returns null instead of throwing.
        return choices == null || choices.isEmpty() ? null : choices.get(0);
    }

    public String getPhone() {
        return phone;
    }

    public String getPayerName() {
        return payerName;
    }

    public String getProposal() {
        return proposal;
    }

    public boolean isClosed() {
        return closed;
    }
}
