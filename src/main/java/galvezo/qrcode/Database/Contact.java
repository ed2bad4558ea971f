/*
 * Holds one contact's fields as plain properties. ContactDAO fills a Contact from each table row
 * and writes one back field by field, and VCardTranslator.readContact builds one from scanned
 * vCard text. ScanFragment passes the Contact to SaveContactActivity as an Intent extra, which
 * needs it to be Serializable.
 */
package galvezo.qrcode.Database;

import java.io.Serializable;

/**
 * One saved contact, as ContactDAO stores it and SaveContactActivity shows it.
 */
public class Contact implements Serializable {

    /**
     * Key of the contact's row, 0 in a new Contact until set. ContactDAO.toValues writes it as the
     * id column, so saveNew stores the row under this value rather than one SQLite chooses, and
     * updateItem writes it too.
     */
    private int id;
    /**
     * Every text field starts null. ContactDAO stores null as SQL NULL and reads it back as null,
     * and VCardTranslator.escape writes null as empty text.
     */
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String mobile;
    private String address;
    private String zipcode;
    private String city;
    private String state;
    private String country;
    private String company;
    private String job;
    private String url;
    /** -1 until SaveContactActivity gives the contact a colour. */
    private int color = -1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
