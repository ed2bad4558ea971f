/*
 * Shows one contact as a form of thirteen text fields that switches between a read-only view and
 * an edit mode, and saves, updates, deletes or exports that contact. onCreate picks the starting
 * contact and mode from the launching intent, fills the fields and wires the two buttons. Their
 * meaning depends on editMode: Save and Cancel while editing, Edit and Delete while viewing. Every
 * handler shares the fields id, contact and editMode, and updateButtonView must run after any
 * change to editMode so that the labels, dimming and focus match it. Records are read and written
 * through ContactDAO's static methods, and the export menu writes the on-screen values to a vCard
 * file and opens it in a viewer.
 */
package galvezo.qrcode;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.material.textfield.TextInputLayout;

import galvezo.qrcode.Database.Contact;
import galvezo.qrcode.Database.ContactDAO;
import galvezo.qrcode.Utils.BaseActivity;
import galvezo.qrcode.Utils.ConstantUtils;
import galvezo.qrcode.Utils.VCardTranslator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class SaveContactActivity extends BaseActivity {

    /**
     * Each wrapper holds one field, and its inner EditText, reached with getEditText(), carries
     * the text that is read on save and export and set on load and cancel.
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
    TextInputLayout websiteET;

    Button saveEditB;
    Button cancelDeleteB;

    /**
     * Stays -1 for a contact not yet stored through ContactDAO; the save handler uses -1 to choose
     * saveNew over updateItem, and the cancel handler uses it to close the screen instead of
     * restoring the fields.
     */
    int id = -1;
    /**
     * Holds the last loaded or saved values, which cancel copies back into the fields.
     */
    Contact contact;
    /**
     * True while the fields accept typing; both button handlers branch on it and updateButtonView
     * reflects it on screen.
     */
    boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_save_contact);

        firstNameET = findViewById(R.id.firstName);
        lastNameET = findViewById(R.id.lastName);
        emailET = findViewById(R.id.email);
        mobileET = findViewById(R.id.mobile);
        phoneET = findViewById(R.id.phone);
        addressET = findViewById(R.id.address);
        zipcodeET = findViewById(R.id.zipcode);
        cityET = findViewById(R.id.city);
        stateET = findViewById(R.id.state);
        countryET = findViewById(R.id.country);
        companyET = findViewById(R.id.company);
        jobET = findViewById(R.id.job);
        websiteET = findViewById(R.id.url);

        saveEditB = findViewById(R.id.save);
        cancelDeleteB = findViewById(R.id.cancel);

        // In edit mode this validates and stores the form; in view mode it only switches to edit
        // mode, and in both cases updateButtonView runs at the end.
        saveEditB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editMode){
                    // Only one error is shown per click: with both names empty, the first name is
                    // flagged and the last name is not checked until the first is filled.
                    if(firstNameET.getEditText().getText().toString().isEmpty())
                    {
                        firstNameET.setError(getResources().getString(R.string.firstNameReq));
                    }
                    else if(lastNameET.getEditText().getText().toString().isEmpty()){
                        lastNameET.setError(getResources().getString(R.string.lastNameReq));
                    }
                    else{
                        // The contact is changed only after both names pass, so a rejected save
                        // leaves untouched the copy that cancel restores.
                        contact.setFirstName(firstNameET.getEditText().getText().toString());
                        contact.setLastName(lastNameET.getEditText().getText().toString());
                        contact.setEmail(emailET.getEditText().getText().toString());
                        contact.setPhone(phoneET.getEditText().getText().toString());
                        contact.setMobile(mobileET.getEditText().getText().toString());
                        contact.setAddress(addressET.getEditText().getText().toString());
                        contact.setZipcode(zipcodeET.getEditText().getText().toString());
                        contact.setCity(cityET.getEditText().getText().toString());
                        contact.setState(stateET.getEditText().getText().toString());
                        contact.setCountry(countryET.getEditText().getText().toString());
                        contact.setCompany(companyET.getEditText().getText().toString());
                        contact.setJob(jobET.getEditText().getText().toString());
                        contact.setUrl(websiteET.getEditText().getText().toString());

                        // A color of -1 means none was assigned yet, so an existing color is kept
                        // across edits and a new one is picked only once.
                        if(contact.getColor() == -1)
                            contact.setColor(ConstantUtils.getRandomMinimalColor(150));

                        // For a new record the id is one past the current largest, so a maximum of
                        // 7 gives 8; it is copied into id before saveNew so that the field and the
                        // stored record agree.
                        if(id == -1){
                            contact.setId(ContactDAO.getMaxId()+1);
                            id = contact.getId();
                            ContactDAO.saveNew(contact);
                            onBackPressed();
                            Toast.makeText(SaveContactActivity.this, getResources().getString(R.string.newRecord), Toast.LENGTH_SHORT).show();
                        }else{
                            // For an existing record the contact is rewritten under the same id,
                            // and the screen drops back to view mode instead of closing.
                            contact.setId(id);
                            ContactDAO.updateItem(id, contact);
                            Toast.makeText(SaveContactActivity.this, getResources().getString(R.string.updateRecord), Toast.LENGTH_SHORT).show();
                            editMode = false;
                        }
                    }
                }else
                {
                    editMode=true;
                }
                updateButtonView();
            }
        });
        // In edit mode this discards the changes; in view mode it asks before deleting.
        cancelDeleteB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(editMode){
                    // A contact that was never stored has no saved values to return to, so the
                    // screen closes.
                    if(id == -1)
                        onBackPressed();
                    else {
                        // Restores the last saved values, undoing any typing since Edit was
                        // pressed.
                        firstNameET.getEditText().setText(contact.getFirstName());
                        lastNameET.getEditText().setText(contact.getLastName());
                        emailET.getEditText().setText(contact.getEmail());
                        phoneET.getEditText().setText(contact.getPhone());
                        mobileET.getEditText().setText(contact.getMobile());
                        addressET.getEditText().setText(contact.getAddress());
                        zipcodeET.getEditText().setText(contact.getZipcode());
                        cityET.getEditText().setText(contact.getCity());
                        stateET.getEditText().setText(contact.getState());
                        countryET.getEditText().setText(contact.getCountry());
                        companyET.getEditText().setText(contact.getCompany());
                        jobET.getEditText().setText(contact.getJob());
                        websiteET.getEditText().setText(contact.getUrl());
                        editMode = false;
                    }
                }else{
                    // Deletion runs only from the Yes button; No just closes the dialog and leaves
                    // the record and the mode unchanged.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SaveContactActivity.this);
                    builder.setTitle(getResources().getString(R.string.confirmDeleteTitle));
                    builder.setMessage(getResources().getString(R.string.confirmDeleteMs));
                    builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The id here is the one read from the intent or assigned by an
                            // earlier save.
                            ContactDAO.deleteRecord(id);
                            onBackPressed();
                            Toast.makeText(SaveContactActivity.this,
                                    getResources().getString(R.string.deleteRecord),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                updateButtonView();
            }
        });



        // There are three start cases. A serialized Contact under record_obj__key opens as a new,
        // pre-filled record in edit mode with id still -1. Otherwise an id under record_id_key is
        // loaded from ContactDAO and shown read-only. With no extras, an empty Contact is edited.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            contact = (Contact) bundle.getSerializable("record_obj__key");
            if(contact == null){
                // If the id key is absent, the default -1 is what gets passed to ContactDAO.get.
                id = bundle.getInt("record_id_key", -1);
                contact = ContactDAO.get(id);
                editMode = false;
            }else{
                editMode = true;
            }
        }else{
            contact = new Contact();
            editMode = true;
        }
        // The fields are filled after the listeners are wired but before updateButtonView, so the
        // first render already shows the chosen contact in the chosen mode.
        firstNameET.getEditText().setText(contact.getFirstName());
        lastNameET.getEditText().setText(contact.getLastName());
        emailET.getEditText().setText(contact.getEmail());
        phoneET.getEditText().setText(contact.getPhone());
        mobileET.getEditText().setText(contact.getMobile());
        addressET.getEditText().setText(contact.getAddress());
        zipcodeET.getEditText().setText(contact.getZipcode());
        cityET.getEditText().setText(contact.getCity());
        stateET.getEditText().setText(contact.getState());
        countryET.getEditText().setText(contact.getCountry());
        companyET.getEditText().setText(contact.getCompany());
        jobET.getEditText().setText(contact.getJob());
        websiteET.getEditText().setText(contact.getUrl());

        updateButtonView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the export item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.exportvcard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Export reads the current field text rather than the stored contact, so unsaved edits are
        // exported as well.
        if (item.getItemId() == R.id.export) {

            VCardTranslator vCardTranslator = new VCardTranslator();
            vCardTranslator.setFirstName(firstNameET.getEditText().getText().toString());
            vCardTranslator.setLastName(lastNameET.getEditText().getText().toString());
            vCardTranslator.setEmail(emailET.getEditText().getText().toString());
            vCardTranslator.setPhone(phoneET.getEditText().getText().toString());
            vCardTranslator.setMobilePhone(mobileET.getEditText().getText().toString());
            vCardTranslator.setStreet(addressET.getEditText().getText().toString());
            vCardTranslator.setZipcode(zipcodeET.getEditText().getText().toString());
            vCardTranslator.setCity(cityET.getEditText().getText().toString());
            vCardTranslator.setState(stateET.getEditText().getText().toString());
            vCardTranslator.setCountry(countryET.getEditText().getText().toString());
            vCardTranslator.setCompany(companyET.getEditText().getText().toString());
            vCardTranslator.setJob(jobET.getEditText().getText().toString());
            vCardTranslator.setWebsite(websiteET.getEditText().getText().toString());

            // The file goes in the app-specific external files directory, named by the first and
            // last name joined, so first name A and last name B give AB.vcf; FileWriter truncates
            // any file already there, so a later export with the same names replaces it.
            File f = new File(getExternalFilesDir(null), vCardTranslator.getFirstName()+vCardTranslator.getLastName()+".vcf");
            FileWriter fw = null;
            try {
                fw = new FileWriter(f);
                fw.write(vCardTranslator.generateCode());
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.exportFailed), Toast.LENGTH_SHORT).show();
                return true;
            } finally {
                // This also runs after the close inside the try, and closing an already closed
                // FileWriter has no effect.
                try { if (fw != null) fw.close(); } catch (IOException e) { e.printStackTrace(); }
            }

            // The file is shared as a content URI from FileProvider under the authority package
            // name plus .provider, and getUriForFile throws if no provider with that authority is
            // set up to serve this directory; the read grant lets the receiving app open that URI.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Get URI and MIME type of file
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", f);
            // The vCard MIME type lets the system offer apps that handle contact cards.
            String mime = "text/x-vcard";
            intent.setDataAndType(uri, mime);
            startActivity(intent);
        }
        // Every item, including a successful export, is also passed to the superclass; only a
        // failed export returns early.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies editMode to the whole form: button labels, full or 0.55 alpha dimming, and whether
     * each field can take focus.
     */
    void updateButtonView() {
        if(editMode){
            saveEditB.setText(getResources().getString(R.string.save));
            cancelDeleteB.setText(getResources().getString(R.string.cancel));
            firstNameET.setAlpha(1.0f);
            lastNameET.setAlpha(1.0f);
            emailET.setAlpha(1.0f);
            phoneET.setAlpha(1.0f);
            mobileET.setAlpha(1.0f);
            addressET.setAlpha(1.0f);
            zipcodeET.setAlpha(1.0f);
            cityET.setAlpha(1.0f);
            stateET.setAlpha(1.0f);
            countryET.setAlpha(1.0f);
            companyET.setAlpha(1.0f);
            jobET.setAlpha(1.0f);
            websiteET.setAlpha(1.0f);
        }
        else
        {
            saveEditB.setText(getResources().getString(R.string.edit));
            cancelDeleteB.setText(getResources().getString(R.string.delete));
            firstNameET.setAlpha(0.55f);
            lastNameET.setAlpha(0.55f);
            emailET.setAlpha(0.55f);
            phoneET.setAlpha(0.55f);
            mobileET.setAlpha(0.55f);
            addressET.setAlpha(0.55f);
            zipcodeET.setAlpha(0.55f);
            cityET.setAlpha(0.55f);
            stateET.setAlpha(0.55f);
            countryET.setAlpha(0.55f);
            companyET.setAlpha(0.55f);
            jobET.setAlpha(0.55f);
            websiteET.setAlpha(0.55f);
        }
        // Clearing both focus flags keeps the EditTexts from taking input in view mode while they
        // stay visible, and setting them true again restores typing in edit mode.
        firstNameET.getEditText().setFocusable(editMode);
        firstNameET.getEditText().setFocusableInTouchMode(editMode);

        lastNameET.getEditText().setFocusable(editMode);
        lastNameET.getEditText().setFocusableInTouchMode(editMode);

        emailET.getEditText().setFocusable(editMode);
        emailET.getEditText().setFocusableInTouchMode(editMode);

        phoneET.getEditText().setFocusable(editMode);
        phoneET.getEditText().setFocusableInTouchMode(editMode);

        mobileET.getEditText().setFocusable(editMode);
        mobileET.getEditText().setFocusableInTouchMode(editMode);

        addressET.getEditText().setFocusable(editMode);
        addressET.getEditText().setFocusableInTouchMode(editMode);

        zipcodeET.getEditText().setFocusable(editMode);
        zipcodeET.getEditText().setFocusableInTouchMode(editMode);

        cityET.getEditText().setFocusable(editMode);
        cityET.getEditText().setFocusableInTouchMode(editMode);

        stateET.getEditText().setFocusable(editMode);
        stateET.getEditText().setFocusableInTouchMode(editMode);

        countryET.getEditText().setFocusable(editMode);
        countryET.getEditText().setFocusableInTouchMode(editMode);

        companyET.getEditText().setFocusable(editMode);
        companyET.getEditText().setFocusableInTouchMode(editMode);

        jobET.getEditText().setFocusable(editMode);
        jobET.getEditText().setFocusableInTouchMode(editMode);

        websiteET.getEditText().setFocusable(editMode);
        websiteET.getEditText().setFocusableInTouchMode(editMode);
    }
}
