/*
 * Collects registration fields as name/value pairs, and ConstantUtils.registerAccount form-encodes
 * them in iteration order as the POST body. Each setter puts one entry under the name the service
 * expects.
 */
package galvezo.qrcode.Database;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one registration, posted to the registration web service under these names.
 */
public class PubRegWSVO {

    /**
     * LinkedHashMap keeps the order in which fields were first set. Setting a field again replaces
     * its value but keeps its place, and a field never set is left out of the body.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    /**
     * The fields that were set, by their web service names, in the order they were set.
     */
    public Map<String, String> getParams() {
        // Returns the map itself, not a copy, so changes made through it change what is posted.
        return params;
    }

    public void setGivenName(String givenName) {
        params.put("givenName", givenName);
    }

    public void setSurname(String surname) {
        params.put("surname", surname);
    }

    public void setUserName(String userName) {
        params.put("userName", userName);
    }

    public void setPassword(String password) {
        params.put("password", password);
    }

    public void setMobile(String mobile) {
        params.put("mobile", mobile);
    }

    public void setBhPhone1(String bhPhone1) {
        params.put("bhPhone1", bhPhone1);
    }

    public void setGender(String gender) {
        params.put("gender", gender);
    }

    public void setSalutation(String salutation) {
        params.put("salutation", salutation);
    }

    public void setPostcode(String postcode) {
        params.put("postcode", postcode);
    }

    public void setCountry(String country) {
        params.put("country", country);
    }

    public void setState(String state) {
        params.put("state", state);
    }

    public void setSuburb(String suburb) {
        params.put("suburb", suburb);
    }

    public void setAddressLine1(String addressLine1) {
        params.put("addressLine1", addressLine1);
    }

    public void setAddressLine2(String addressLine2) {
        params.put("addressLine2", addressLine2);
    }

    public void setOrg(String org) {
        params.put("org", org);
    }
}
