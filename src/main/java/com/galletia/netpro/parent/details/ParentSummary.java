/*
 * Stores summary values in plain fields, with alias setters and getters that forward to the named
 * ones, so each alias pair reads and writes the same field. The two doubles start at 0.0 by Java
 * default and the strings start empty.
 */
package com.galletia.netpro.parent.details;

public class ParentSummary {

    String reference  = "";
    String description  = "";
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
    public void setId(String id) { setReference(id); }

    public void setAmount(double amount) {
        this.amount = amount;
    }
    public void setLatitude(double latitude) { setAmount(latitude); }

    public double getAmount() {
        return amount;
    }
    /**
     * getLatitude and setLatitude both go through amount, so a value set by either name is read
     * back by both getAmount and getLatitude.
     */
    public double getLatitude() { return getAmount(); }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
    public void setLongitude(double longitude) { setBalance(longitude); }

    public double getBalance() {
        return balance;
    }
    public double getLongitude() { return getBalance(); }

    public void setCode(String code) {
        this.code = code;
    }
    public void setBusId(String busId) { setCode(busId); }
    /**
     * Reads code directly, which is the field that both setBusId and setCode write.
     */
    public String getBusId() { return code; }

    public void setLabel(String label) {
        this.label = label;
    }
    public void setDatetime(String datetime) { setLabel(datetime); }

    public void setNote(String note) {
        this.note = note;
    }
    public void setSchoolId(String schoolId) { setNote(schoolId); }
}
