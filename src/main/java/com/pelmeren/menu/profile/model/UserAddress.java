/*
 * Holds a postal address and round-trips it through Gson. getJsonString and fromJsonString convert
 * to and from text, and getJson gives a tree form. createCopy, equals and hashCode are all built
 * on the serialized string, so they agree with each other. isValid checks the required fields for
 * non-blank content.
 */
package com.pelmeren.menu.profile.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A postal address of the user (shipping or billing). The server sends it as a JSON object; the
 * local database keeps it as a JSON string.
 */
public class UserAddress {

    /**
     * Every field is a String. A default Gson leaves null fields out of the JSON, so a null field
     * and an absent key read back the same way.
     */
    @Expose @SerializedName("fullName") private String fullName;
    @Expose @SerializedName("email") private String email;
    @Expose @SerializedName("phoneNumber") private String phoneNumber;
    @Expose @SerializedName("addressLine1") private String addressLine1;
    @Expose @SerializedName("addressLine2") private String addressLine2;
    @Expose @SerializedName("city") private String city;
    @Expose @SerializedName("zip") private String zip;
    @Expose @SerializedName("county") private String county;
    @Expose @SerializedName("country") private String country;

    /**
     * Null, empty or unreadable JSON gives null.
     */
    public static UserAddress fromJsonString(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // Keys missing from the JSON leave their fields null, and keys the class does not
            // declare are ignored.
            return new Gson().fromJson(json, UserAddress.class);
        } catch (Exception e) {
            // Any failure, such as malformed text or a JSON array instead of an object, becomes
            // null instead of an exception.
            return null;
        }
    }

    public String getJsonString() {
        return new Gson().toJson(this);
    }

    public JsonObject getJson() {
        // getAsJsonObject holds because an object of this class always serializes to a JSON
        // object.
        return new Gson().toJsonTree(this).getAsJsonObject();
    }

    public UserAddress createCopy() {
        // Makes a deep copy by serializing and parsing again. Since every field is a String, the
        // copy shares nothing mutable with the original. It gives null only if the round trip
        // fails.
        return fromJsonString(getJsonString());
    }

    /**
     * The fields the address dialog makes mandatory are all filled (the second address line and the
     * country are not checked).
     */
    public boolean isValid() {
        // Blank means null or whitespace only, so for example a city of "  " makes the address
        // invalid.
        return isFilled(fullName) && isFilled(email) && isFilled(phoneNumber) && isFilled(addressLine1)
                && isFilled(city) && isFilled(zip) && isFilled(county);
    }

    private static boolean isFilled(String value) {
        return value != null && !value.trim().isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserAddress)) {
            return false;
        }
        // Compares the serialized forms, so two addresses are equal exactly when each field
        // matches, with nulls on both sides counting as a match.
        return getJsonString().equals(((UserAddress) o).getJsonString());
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal objects have equal JSON strings and so equal hash codes.
        // Because a setter changes the hash, an address must not be changed while it is stored in
        // a hash-based set or used as a map key.
        return getJsonString().hashCode();
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
