/*
 * Carries a user profile: an int user id and fourteen strings, including Firebase UID, contact
 * details, birth date, device, location and internet provider. Only UID, photo, name, email,
 * mobile, device OS and device id have setters. The other fields are fixed by the full
 * constructor, or stay null after the empty one.
 */
package com.dalritec.pojo;

public class UserInfoItem {

    /**
     * Stays 0 unless the fifteen-argument constructor sets it, since it has no setter.
     */
    private int muserId;
    private String mfirebaseUID;
    private String mphoto;
    private String mname;
    private String memail;
    private String mmobile;
    private String mgender;
    private String mdob;
    private String mdeviceOs;
    private String mdeviceId;
    private String mcity;
    private String mstate;
    private String mcountry;
    private String mcountrycode;
    private String minternetprovider;

    /**
     * Leaves every string null and the user id 0; afterwards only the seven settable fields can be
     * filled in.
     */
    public UserInfoItem() {
    }

    /**
     * Copies all fifteen arguments by position. Fourteen of them are strings, so swapped arguments
     * still compile, and callers must keep this exact order.
     */
    public UserInfoItem(int userId, String firebaseUID, String photo, String name, String email, String mobile, String gender, String dob, String deviceOs, String deviceId, String city, String state, String country, String countrycode, String internetprovider) {
        this.muserId = userId;
        this.mfirebaseUID = firebaseUID;
        this.mphoto = photo;
        this.mname = name;
        this.memail = email;
        this.mmobile = mobile;
        this.mgender = gender;
        this.mdob = dob;
        this.mdeviceOs = deviceOs;
        this.mdeviceId = deviceId;
        this.mcity = city;
        this.mstate = state;
        this.mcountry = country;
        this.mcountrycode = countrycode;
        this.minternetprovider = internetprovider;
    }

    public int getMuserId() {
        return muserId;
    }

    public String getMfirebaseUID() {
        return mfirebaseUID;
    }

    public void setMfirebaseUID(String firebaseUID) {
        this.mfirebaseUID = firebaseUID;
    }

    public String getMphoto() {
        return mphoto;
    }

    public void setMphoto(String photo) {
        this.mphoto = photo;
    }

    public String getMname() {
        return mname;
    }

    public void setMname(String name) {
        this.mname = name;
    }

    public String getMemail() {
        return memail;
    }

    public void setMemail(String email) {
        this.memail = email;
    }

    public String getMmobile() {
        return mmobile;
    }

    public void setMmobile(String mobile) {
        this.mmobile = mobile;
    }

    public String getMgender() {
        return mgender;
    }

    public String getMdob() {
        return mdob;
    }

    public String getMdeviceOs() {
        return mdeviceOs;
    }

    public void setMdeviceOs(String deviceOs) {
        this.mdeviceOs = deviceOs;
    }

    public String getMdeviceId() {
        return mdeviceId;
    }

    public void setMdeviceId(String deviceId) {
        this.mdeviceId = deviceId;
    }

    public String getMcity() {
        return mcity;
    }

    public String getMstate() {
        return mstate;
    }

    public String getMcountry() {
        return mcountry;
    }

    public String getMcountrycode() {
        return mcountrycode;
    }

    public String getMinternetprovider() {
        return minternetprovider;
    }
}
