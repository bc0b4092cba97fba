package com.galletia.netpro.parent.details;

/**
 * Plain holder for one summary line. Strings default to "" and the two doubles default to 0.0
 * through Java's field defaults.
 */
public class ParentSummary {

    String reference  = "";
    String description  = "";
    /**
     * No initialiser is needed here, because Java fields of type double start at 0.0.
     */
    double amount ;
    double balance ;
    String code ="";
    String label = "";
    String note = "";

    public String getDescription() {
        return description;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getBalance() {
        return balance;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
