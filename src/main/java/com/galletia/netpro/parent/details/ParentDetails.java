/*
 * Holds parent details in plain string and double fields, with setters, a few getters, and
 * one-line alias setters that forward to them. Every string starts empty and both doubles start at
 * 0.0, so a getter returns null only if a setter was given null.
 */
package com.galletia.netpro.parent.details;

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
     * income and balance change only through setIncome and setBalance or the alias setters that
     * call them.
     */
    double income = 0.0;
    double balance = 0.0;

    public String getOccupation() {
        return occupation;
    }

    public void setIncome(double income) {
        this.income = income;
    }
    /**
     * setLatitude stores its argument in income through setIncome, so getIncome returns the value
     * passed here. Each one-line setter below forwards the same way to the setter just above it,
     * for example setTime to nationality and setBusId to surname.
     */
    public void setLatitude(double latitude) { setIncome(latitude); }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }
    public void setBusName(String busName) { setOccupation(busName); }

    public double getIncome() {
        return income;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
    public void setLongitude(double longitude) { setBalance(longitude); }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }
    public void setTime(String time) { setNationality(time); }

    public double getBalance() {
        return balance;
    }

    public void setCity(String city) {
        this.city = city;
    }
    public void setSpeed(String speed) { setCity(speed); }

    public String getEmail() {
        return email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setDate(String date) { setPhone(date); }

    public void setAddress(String address) {
        this.address = address;
    }
    public void setDistance(String distance) { setAddress(distance); }

    public void setSurname(String surname) {
        this.surname = surname;
    }
    public void setBusId(String busId) { setSurname(busId); }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }
    public void setBusUniqueKey(String busUniqueKey) { setGivenName(busUniqueKey); }

    public void setEmail(String email) {
        this.email = email;
    }
    public void setDirection(String direction) { setEmail(direction); }
}
