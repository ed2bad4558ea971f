/*
 * Builds vCard 3.0 text from the fields set on an instance with generateCode, and parses such text
 * back into a Contact with the static readContact. escape and part are inverses: escape
 * backslash-escapes commas, semicolons, backslashes and newlines, and part undoes this. For
 * example, "Smith, Jr." is written as "Smith\, Jr." and read back unchanged.
 */
package galvezo.qrcode.Utils;

import galvezo.qrcode.Database.Contact;

import java.util.Locale;

/**
 * Writes a card's fields as vCard 3.0 text, the code that the app exports and shows as a QR code,
 * and reads such text back into a Contact.
 */
public class VCardTranslator {

    /**
     * Fields start as empty text, so an unset field writes an empty property rather than the word
     * null.
     */
    private String firstName = "";
    private String lastName = "";
    private String email = "";
    private String phone = "";
    private String mobilePhone = "";
    private String street = "";
    private String zipcode = "";
    private String city = "";
    private String state = "";
    private String country = "";
    private String company = "";
    private String job = "";
    private String website = "";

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
    public void setEmail(String email) {
        this.email = email;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }
    public void setStreet(String street) {
        this.street = street;
    }
    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
    public void setCity(String city) {
        this.city = city;
    }
    public void setState(String state) {
        this.state = state;
    }
    public void setCountry(String country) {
        this.country = country;
    }
    public void setCompany(String company) {
        this.company = company;
    }
    public void setJob(String job) {
        this.job = job;
    }
    public void setWebsite(String website) {
        this.website = website;
    }

    public String generateCode() {
        // Each line ends with CRLF. N gives last;first followed by three empty parts. ADR leaves
        // its first two parts empty, so street, city, state, zipcode and country sit at positions
        // 2 to 6, which are the positions readContact reads. FN joins the names with a space, so
        // two empty names give a single space. The URL is written without escaping, and
        // readContact takes its value whole.
        return "BEGIN:VCARD\r\n"
                + "VERSION:3.0\r\n"
                + "N:" + escape(lastName) + ";" + escape(firstName) + ";;;\r\n"
                + "FN:" + escape(firstName + " " + lastName) + "\r\n"
                + "EMAIL;TYPE=INTERNET:" + escape(email) + "\r\n"
                + "TEL;TYPE=CELL:" + escape(mobilePhone) + "\r\n"
                + "TEL;TYPE=WORK,VOICE:" + escape(phone) + "\r\n"
                + "ADR;TYPE=WORK:;;" + escape(street) + ";" + escape(city) + ";" + escape(state) + ";"
                + escape(zipcode) + ";" + escape(country) + "\r\n"
                + "ORG:" + escape(company) + "\r\n"
                + "TITLE:" + escape(job) + "\r\n"
                + "URL:" + website + "\r\n"
                + "END:VCARD\r\n";
    }

    /**
     * A new, unsaved Contact holding the fields of a vCard such as generateCode writes.
     */
    public static Contact readContact(String code) {
        Contact contact = new Contact();
        // Accepts LF as well as CRLF line endings. Lines without a colon, such as blank ones, are
        // skipped.
        for (String line : code.split("\r?\n")) {
            // The first colon ends the property name, so later colons, as in a URL, stay in the
            // value.
            int colon = line.indexOf(':');
            if (colon < 0)
                continue;
            String name = line.substring(0, colon).toUpperCase(Locale.ROOT);
            String value = line.substring(colon + 1);
            // Splits on semicolons that are not preceded by a backslash. The -1 limit keeps
            // trailing empty parts, so "Doe;John;;;" gives five parts and the positions stay
            // fixed.
            String[] parts = value.split("(?<!\\\\);", -1);
            // The case is chosen by the name before its first parameter, after upper-casing.
            // Unknown properties, BEGIN, VERSION and FN are ignored, and a repeated property
            // overwrites the earlier value.
            switch (name.split(";")[0]) {
                case "N":
                    contact.setLastName(part(parts, 0));
                    contact.setFirstName(part(parts, 1));
                    break;
                case "EMAIL":
                    contact.setEmail(part(parts, 0));
                    break;
                case "TEL":
                    // A TEL whose name contains CELL, as generateCode writes it, is the mobile
                    // number; any other TEL is the phone.
                    if (name.contains("CELL"))
                        contact.setMobile(part(parts, 0));
                    else
                        contact.setPhone(part(parts, 0));
                    break;
                case "ADR":
                    contact.setAddress(part(parts, 2));
                    contact.setCity(part(parts, 3));
                    contact.setState(part(parts, 4));
                    contact.setZipcode(part(parts, 5));
                    contact.setCountry(part(parts, 6));
                    break;
                case "ORG":
                    contact.setCompany(part(parts, 0));
                    break;
                case "TITLE":
                    contact.setJob(part(parts, 0));
                    break;
                case "URL":
                    contact.setUrl(value);
                    break;
            }
        }
        return contact;
    }

    private static String part(String[] parts, int index) {
        if (index >= parts.length)
            return "";
        StringBuilder text = new StringBuilder();
        String part = parts[index];
        for (int i = 0; i < part.length(); i++) {
            char c = part.charAt(i);
            // A backslash makes the next character literal, except n or N, which become a newline.
            // A backslash at the very end is kept as is.
            if (c == '\\' && i + 1 < part.length()) {
                c = part.charAt(++i);
                if (c == 'n' || c == 'N')
                    c = '\n';
            }
            text.append(c);
        }
        return text.toString();
    }

    private static String escape(String text) {
        // Backslashes are doubled first, so the backslashes added for commas, semicolons and
        // newlines are not doubled again. Null becomes empty text.
        return text == null ? "" : text.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;")
                .replace("\n", "\\n");
    }
}
