package com.galletia.netpro.parent.details;

/**
 * Plain holder for one parent's profile. Every String field starts as "" and each double as 0.0,
 * so a field never set reads back empty or zero rather than null. Only some fields have getters.
 */
public class ParentDetails {

    String surname = "";
    String givenName = "";
    String email = "";
    String address = "";
    String occupation = "";
    String nationality = "";
    String city = "";
    String phone = "";
    /**
     * Amounts are kept as double, so fractional values may carry binary rounding when summed or
     * compared.
     */
    double income = 0.0;
    double balance = 0.0;

    public String getOccupation() {
        return occupation;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public double getIncome() {
        return income;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public double getBalance() {
        return balance;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmail() {
        return email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
