/*
 * Read-only snapshot of a user account. In ProfileManager it is built from the JSON reply of a
 * login or a correct secret answer.
 */
package com.rz.pregnancy.tracker.models;

public class User {
    private int userId;
    private String motherName;
    private String userName;
    private String email;
    private String dateBirth;
    /**
     * An int, filled from the postal_code key with JSONObject.getInt.
     */
    private int postalCode;
    private String partnerName;
    private String partnerEmail;

    /**
     * Arguments come in the order id, mother name, user name, email, birth date, postal code,
     * partner name, partner email.
     */
    public User(int uId, String mn, String un, String e, String db, int pc, String pn, String pe) {
        this.userId = uId;
        this.motherName = mn;
        this.userName = un;
        this.email = e;
        this.dateBirth = db;
        this.postalCode = pc;
        this.partnerName = pn;
        this.partnerEmail = pe;
    }

    public int getUserId() {
        return userId;
    }

    public String getMotherName() {
        return motherName;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public String getDateBirth() {
        return dateBirth;
    }

    public int getPostalCode() {
        return postalCode;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getPartnerEmail() {
        return partnerEmail;
    }
}
