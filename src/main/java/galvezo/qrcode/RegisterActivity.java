/*
 * Collects a public-user registration form, checks it field by field and sends it to a web service
 * on a background thread. The service URL comes from the "urlKey" extra or falls back to a
 * default. setupViews parses its query parameters into hashMap, and when an org parameter is
 * present it shows it as the company and removes it from registerUrl. The service result reaches
 * registerRespond on the UI thread. On success a dialog builds an attendance URL from the same
 * parameters and hands it back to the caller as the activity result under the same "urlKey".
 */
package galvezo.qrcode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import galvezo.qrcode.Database.PubRegWSVO;
import galvezo.qrcode.Utils.ConstantUtils;
import galvezo.qrcode.Utils.SPManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterActivity extends AppCompatActivity {
    TextInputLayout firstNameET, lastNameET,emailET, passwordET, cPasswordET, mobileET, phoneET,
    address1, stateET, cityET, zipcodeET;
    Spinner genderSp, salutationSp, countrySp;
    TextInputEditText address2;
    Button registerB;
    TextView company, errorMsg;
    private List<String> salutationOptions;
    /**
     * Rewritten in setupViews when the query carries org, and a submit can only happen after
     * setupViews has run, so the request thread reads the rewritten value.
     */
    String registerUrl = "https://registration.example/app/WS?actionId=appRegPubUser";
    Map<String,String> hashMap;
    /**
     * Codes sent to the service: each holds the key-array entry matching the visible spinner
     * choice, not the displayed text.
     */
    String salutationCode ="",countryCode="",gender="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.register));
        if (getIntent().getExtras() != null ) {
            Bundle bundle =  getIntent().getExtras();
            // Bundle.getString with a default falls back only when the key is missing or maps to
            // null. setupViews later needs the string to contain "/WS?" followed by a query.
            this.registerUrl = bundle.getString("urlKey", "https://registration.example/app/WS?actionId=appRegPubUser");
        }
        setupViews();
    }
    /**
     * Treats the action-bar up arrow as back, and returning true reports the navigation as
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    void setupViews() {
        firstNameET = findViewById(R.id.firstName);
        lastNameET = findViewById(R.id.lastName);
        emailET = findViewById(R.id.email);
        mobileET = findViewById(R.id.mobile);
        phoneET = findViewById(R.id.phone);
        passwordET = findViewById(R.id.password);
        cPasswordET = findViewById(R.id.cPassword);
        genderSp = findViewById(R.id.genderSP);
        salutationSp = findViewById(R.id.salutationSp);
        countrySp = findViewById(R.id.countrySp);
        stateET = findViewById(R.id.state);
        cityET = findViewById(R.id.city);
        zipcodeET = findViewById(R.id.zipcode);
        address1 = findViewById(R.id.address1);
        address2 = findViewById(R.id.address2);
        registerB = findViewById(R.id.registerB);
        company = findViewById(R.id.company);
        errorMsg = findViewById(R.id.errorMsg);
        // The three spinner helpers give gender, salutationCode and countryCode their index-0 keys
        // here, so a submit before any selection still sends values.
        setGenderSp();
        setSalutationSp();
        setCountrySp();
        // Runs on both gaining and losing focus, so the email is lowercased and trimmed whenever
        // focus moves in or out of the field.
        emailET.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                emailET.getEditText().setText(emailET.getEditText().getText().toString().toLowerCase().trim());
            }
        });
        registerB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Normalizes again because the field may still have focus when the button is
                // pressed, and the checks below read these cleaned values.
                emailET.getEditText().setText(emailET.getEditText().getText().toString().toLowerCase().trim());
                mobileET.getEditText().setText(mobileET.getEditText().getText().toString().trim());
                String email, mobile;
                final PubRegWSVO wsvo = new PubRegWSVO();
                // The checks run in a fixed order and stop at the first failure, whose message
                // alone is shown in errorMsg. The request is sent only when every check passes,
                // and each passing step has already copied its value into wsvo.
                if (firstNameET.getEditText().getText().toString().equals("")
                        || lastNameET.getEditText().getText().toString().equals("")) {
                    errorMsg.setText(getResources().getString(R.string.nameEmpty));
                }
                //1. name
                else {
                    wsvo.setGivenName(firstNameET.getEditText().getText().toString());
                    wsvo.setSurname(lastNameET.getEditText().getText().toString());
                    //2. email
                    email = emailET.getEditText().getText().toString();
                    if (email.equals("") || !email.contains("@") || !email.contains(".")) {
                        errorMsg.setText(getResources().getString(R.string.emailEmpty));
                    } else {
                        wsvo.setUserName(emailET.getEditText().getText().toString());
                        //3.mobile
                        mobile = mobileET.getEditText().getText().toString();
                        // Length is counted after the trim above, so "12345 " becomes "12345" and
                        // fails while "123456" passes. Characters other than digits are not
                        // rejected.
                        if (mobile.equals("") || !(mobile.length() >= 6)) {
                            errorMsg.setText(getResources().getString(R.string.mobileEmpty));
                        } else {
                            wsvo.setMobile(mobile);
                            //4. password
                            if (!passwordET.getEditText().getText().toString()
                                    .equals(cPasswordET.getEditText().getText().toString())
                                    || cPasswordET.getEditText().getText().toString().equals("")) {
                                errorMsg.setText(getResources().getString(R.string.passwordEmpty));
                            } else {
                                // Reached only when password and confirmation match and the
                                // confirmation is non-empty, so an empty password never gets here.
                                // Strength is then judged by ConstantUtils.
                                if (!ConstantUtils.checkPasswordStrongEnough(passwordET.getEditText().getText().toString())) {
                                    errorMsg.setText(getResources().getString(R.string.weakPassword));
                                } else {
                                    wsvo.setPassword(passwordET.getEditText().getText().toString());
                                    //other parameters
                                    if (zipcodeET.getEditText().getText().toString().equals("")) {
                                        errorMsg.setText(getResources().getString(R.string.zipcodeEmpty));
                                    } else {
                                        // Phone, state, city, both address lines and company are
                                        // optional and are sent as typed, empty strings included.
                                        wsvo.setPostcode(zipcodeET.getEditText().getText().toString());
                                        wsvo.setGender(gender);
                                        wsvo.setSalutation(salutationCode);
                                        wsvo.setBhPhone1(phoneET.getEditText().getText().toString());
                                        wsvo.setCountry(countryCode);
                                        wsvo.setState(stateET.getEditText().getText().toString());
                                        wsvo.setSuburb(cityET.getEditText().getText().toString());
                                        wsvo.setAddressLine1(address1.getEditText().getText().toString());
                                        wsvo.setAddressLine2(address2.getText().toString());
                                        wsvo.setOrg(company.getText().toString());
                                        // Disabled before the request so a second tap cannot start
                                        // a duplicate registration. Both the result path and the
                                        // exception path re-enable it.
                                        registerB.setEnabled(false);
                                        // The network call runs off the main thread. Every view
                                        // change it causes is posted back with runOnUiThread,
                                        // because views may only be touched on the UI thread.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    final ConstantUtils.Pair<Integer, String> result = ConstantUtils.registerAccount(registerUrl, wsvo);
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            registerB.setEnabled(true);
                                                            registerRespond(result);
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    // Any exception from the call ends as the generic
                                                    // unknown-error message and never reaches
                                                    // registerRespond.
                                                    e.printStackTrace();
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            registerB.setEnabled(true);
                                                            errorMsg.setText(getString(R.string.unknownError));
                                                        }
                                                    });
                                                }
                                            }
                                        }).start();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        //setting params info
        hashMap = new HashMap<>();
        // Splits at the literal "/WS?", with the regex escaping the question mark. For example,
        // "base/WS?actionId=appRegPubUser&org=Acme" gives parts[0] "base" and parts[1]
        // "actionId=appRegPubUser&org=Acme". Without "/WS?" and a query after it, parts[1] does
        // not exist.
        String[] parts = registerUrl.split("/WS\\?");
        String[] params = parts[1].split("&");
        for (String item : params) {
            String[] param = item.split("=");
            // Items with no "=" or with more than one are dropped, and a repeated key keeps its
            // last value.
            if (param.length == 2) {
                hashMap.put(param[0], param[1]);
            }
        }

        //setting params value to the views.
        if (hashMap.get("org") != null) {
            // hashMap keeps the org entry even after registerUrl loses it, so the success dialog's
            // attendance URL still carries org.
            company.setText(hashMap.get("org"));
            registerUrl = parts[0] + "/WS?";
            // Rebuilds the query from hashMap in its iteration order, which need not match the
            // original order. Continuing the example, registerUrl becomes
            // "base/WS?actionId=appRegPubUser", and the "?" test below puts "&" only between
            // pairs.
            for (int i = 0; i < hashMap.keySet().size(); i++) {
                String key = (String) hashMap.keySet().toArray()[i];
                if (!key.equals("org")) {
                    if(!registerUrl.endsWith("?")){
                        registerUrl = registerUrl + "&";
                    }
                    registerUrl = registerUrl + key + "=" + hashMap.get(key);
                }
            }
        }
        // Pre-fills the name, email and mobile fields from values read through SPManager, which
        // MainActivity sets up at start.
        firstNameET.getEditText().setText(SPManager.getFirstName());
        lastNameET.getEditText().setText(SPManager.getLastName());
        emailET.getEditText().setText(SPManager.getEmail());
        mobileET.getEditText().setText(SPManager.getMobile());
    }

    /**
     * Displays genderValues but stores the genderKeys entry at the same position, so the two
     * arrays must stay aligned and genderKeys must be at least as long as genderValues.
     */
    void setGenderSp(){
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, getResources().getStringArray(R.array.genderValues));
        arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_item);
        genderSp.setAdapter(arrayAdapter);
        genderSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                gender = getResources().getStringArray(R.array.genderKeys)[position];
                System.out.println("Gender:"+gender);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Set directly so gender holds a value even before the selection callback has run.
        gender = getResources().getStringArray(R.array.genderKeys)[0];
    }
    /**
     * Same value/key pairing and index-0 default as setGenderSp, using the salutation arrays.
     */
    void setSalutationSp(){
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, getResources().getStringArray(R.array.salutationValues));
        arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_item);
        salutationSp.setAdapter(arrayAdapter);
        salutationSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                salutationCode = getResources().getStringArray(R.array.salutationKeys)[position];
                System.out.println("Salutation:"+salutationCode);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        salutationCode = getResources().getStringArray(R.array.salutationKeys)[0];

    }
    /**
     * Same value/key pairing and index-0 default as setGenderSp, using the country arrays.
     */
    void setCountrySp(){
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item, getResources().getStringArray(R.array.countryValues));
        arrayAdapter.setDropDownViewResource(R.layout.spinner_drop_item);
        countrySp.setAdapter(arrayAdapter);
        countrySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                countryCode = getResources().getStringArray(R.array.countryKeys)[position];
                System.out.println("CountryCode:"+countryCode);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        countryCode = getResources().getStringArray(R.array.countryKeys)[0];
    }

    /**
     * 0 = OK, 9 = account already exists, anything else is shown as an unknown error.
     */
    void registerRespond( ConstantUtils.Pair<Integer, String> result) {
        // Case 100 produces exactly the same output as default.
        switch (result.getObj1()) {
            case 0:
                // Credentials and the signed-in flag are stored only on code 0, and the error
                // codes leave SPManager untouched.
                SPManager.setSignEmail(this.emailET.getEditText().getText().toString());
                SPManager.setPassword(this.passwordET.getEditText().getText().toString());
                SPManager.setSignedIn(true);
                // The user id is the text between the first "[" and the first "]" of the message,
                // so "Registered [4711]" yields "4711". The message must contain both, in that
                // order, or substring throws.
                registerSuccessDialog(result.getObj2().substring(result.getObj2().indexOf("[") + 1, result.getObj2().indexOf("]")));
                break;
            case 9:
                // Only the error paths turn the message text red.
                errorMsg.setTextColor(getResources().getColor(R.color.red));
                errorMsg.setText(getResources().getString(R.string.accountExist));
                break;
            case 100:
                errorMsg.setText(getString(R.string.unknownError));
                errorMsg.setTextColor(getResources().getColor(R.color.red));
                break;
            default:
                errorMsg.setText(getString(R.string.unknownError));
                errorMsg.setTextColor(getResources().getColor(R.color.red));
        }
    }
    void registerSuccessDialog(final String userId) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Not cancelable, so leaving the dialog goes through OK, which sets the result and
        // finishes.
        dialog.setCancelable(false);
        dialog.setTitle(getResources().getString(R.string.registerSuccess));
        dialog.setMessage(getResources().getString(R.string.registerSuccessMsg1) + " "
                + userId + getResources().getString(R.string.registerSuccessMsg2));
        dialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts a new query with actionId=appUserAttend and then appends every other
                // stored pair, org included. For example, the map {actionId=appRegPubUser,
                // org=Acme} gives "base/WS?actionId=appUserAttend&org=Acme".
                String url = registerUrl.split("/WS\\?")[0] + "/WS?actionId=appUserAttend";
                for (int i = 0; i < hashMap.keySet().size(); i++) {
                    String key = (String) hashMap.keySet().toArray()[i];
                    if (!key.equals("actionId")) {
                        url = url + "&";
                        url = url + key + "=" + hashMap.get(key);
                    }
                }
                System.out.println(url);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("urlKey",url);
                intent.putExtras(bundle);
                // The attendance URL goes back under "urlKey", the same extra this activity reads
                // when it starts.
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        dialog.show();
    }
}
