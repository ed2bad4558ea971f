/*
 * Lets the user edit their own card and shows it as a QR code. onCreateView fills each field from
 * SPManager and draws the code. The save button writes every field back to SPManager and draws the
 * code again. showCode reads from SPManager, not from the fields, so the picture shows the last
 * saved card and not unsaved edits. When a field is added, the form, the SPManager calls and the
 * VCardTranslator setters must change together.
 */
package galvezo.qrcode.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import galvezo.qrcode.R;
import galvezo.qrcode.Utils.SPManager;
import galvezo.qrcode.Utils.VCardTranslator;

/**
 * The my code tab: the user's own card, kept in SPManager and shown as the QR code of its vCard.
 */
public class CodeFragment extends Fragment {

    /**
     * Each TextInputLayout wraps the EditText that getEditText returns. The layout must give every
     * one of these ids an EditText, or the getEditText calls below return null.
     */
    TextInputLayout firstNameET;
    TextInputLayout lastNameET;
    TextInputLayout emailET;
    TextInputLayout mobileET;
    TextInputLayout phoneET;
    TextInputLayout addressET;
    TextInputLayout zipcodeET;
    TextInputLayout cityET;
    TextInputLayout stateET;
    TextInputLayout countryET;
    TextInputLayout companyET;
    TextInputLayout jobET;
    TextInputLayout urlET;
    ImageView codeImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_code, container, false);
        firstNameET = root.findViewById(R.id.firstName);
        lastNameET = root.findViewById(R.id.lastName);
        emailET = root.findViewById(R.id.email);
        mobileET = root.findViewById(R.id.mobile);
        phoneET = root.findViewById(R.id.phone);
        addressET = root.findViewById(R.id.address);
        zipcodeET = root.findViewById(R.id.zipcode);
        cityET = root.findViewById(R.id.city);
        stateET = root.findViewById(R.id.state);
        countryET = root.findViewById(R.id.country);
        companyET = root.findViewById(R.id.company);
        jobET = root.findViewById(R.id.job);
        urlET = root.findViewById(R.id.url);
        codeImage = root.findViewById(R.id.codeImage);

        // showCode also reads SPManager, so on first display the form and the code show the same
        // card.
        firstNameET.getEditText().setText(SPManager.getFirstName());
        lastNameET.getEditText().setText(SPManager.getLastName());
        emailET.getEditText().setText(SPManager.getEmail());
        mobileET.getEditText().setText(SPManager.getMobile());
        phoneET.getEditText().setText(SPManager.getPhone());
        addressET.getEditText().setText(SPManager.getAddress());
        zipcodeET.getEditText().setText(SPManager.getZipcode());
        cityET.getEditText().setText(SPManager.getCity());
        stateET.getEditText().setText(SPManager.getState());
        countryET.getEditText().setText(SPManager.getCountry());
        companyET.getEditText().setText(SPManager.getCompany());
        jobET.getEditText().setText(SPManager.getJob());
        urlET.getEditText().setText(SPManager.getURL());
        showCode();

        root.findViewById(R.id.saveB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every field is saved, even when empty, so clearing a field removes it from the
                // card. Text is stored as typed, without trimming.
                SPManager.setFirstName(firstNameET.getEditText().getText().toString());
                SPManager.setLastName(lastNameET.getEditText().getText().toString());
                SPManager.setEmail(emailET.getEditText().getText().toString());
                SPManager.setMobile(mobileET.getEditText().getText().toString());
                SPManager.setPhone(phoneET.getEditText().getText().toString());
                SPManager.setAddress(addressET.getEditText().getText().toString());
                SPManager.setZipcode(zipcodeET.getEditText().getText().toString());
                SPManager.setCity(cityET.getEditText().getText().toString());
                SPManager.setState(stateET.getEditText().getText().toString());
                SPManager.setCountry(countryET.getEditText().getText().toString());
                SPManager.setCompany(companyET.getEditText().getText().toString());
                SPManager.setJob(jobET.getEditText().getText().toString());
                SPManager.setURL(urlET.getEditText().getText().toString());
                // Must come after the setters, because showCode reads SPManager rather than the
                // fields.
                showCode();
            }
        });
        return root;
    }

    void showCode() {
        // A fresh translator each time, so no value from an earlier card carries over. The saved
        // mobile becomes the CELL number, the saved phone becomes the work number, and the address
        // becomes the street part of ADR.
        VCardTranslator vCardTranslator = new VCardTranslator();
        vCardTranslator.setFirstName(SPManager.getFirstName());
        vCardTranslator.setLastName(SPManager.getLastName());
        vCardTranslator.setEmail(SPManager.getEmail());
        vCardTranslator.setMobilePhone(SPManager.getMobile());
        vCardTranslator.setPhone(SPManager.getPhone());
        vCardTranslator.setStreet(SPManager.getAddress());
        vCardTranslator.setZipcode(SPManager.getZipcode());
        vCardTranslator.setCity(SPManager.getCity());
        vCardTranslator.setState(SPManager.getState());
        vCardTranslator.setCountry(SPManager.getCountry());
        vCardTranslator.setCompany(SPManager.getCompany());
        vCardTranslator.setJob(SPManager.getJob());
        vCardTranslator.setWebsite(SPManager.getURL());
        try {
            // Encodes the vCard text as a 600 by 600 pixel QR bitmap. If encoding fails, for
            // example because the text is too long for a QR code, the trace is printed and the
            // image keeps its previous picture.
            codeImage.setImageBitmap(new BarcodeEncoder().encodeBitmap(vCardTranslator.generateCode(),
                    BarcodeFormat.QR_CODE, 600, 600));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
