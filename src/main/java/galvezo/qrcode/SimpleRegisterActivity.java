/*
 * Collects a name, a mobile number entered twice and an optional email, validates them, and sends
 * a registration request to a web-service URL on a background thread. The URL comes from the
 * launching intent's urlKey extra or a built-in default, and setupViews rewrites it without its
 * org parameter while keeping all parsed parameters in hashMap. On a success code the generated
 * password and sign-in email are saved through SPManager and a dialog is shown. Confirming the
 * dialog returns an attendance URL, built from the same parameters, to the caller as the activity
 * result.
 */
package galvezo.qrcode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import galvezo.qrcode.Database.PubRegWSVO;
import galvezo.qrcode.Utils.ConstantUtils;
import galvezo.qrcode.Utils.SPManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SimpleRegisterActivity extends AppCompatActivity {
    String registerUrl ="https://app-host.example/app/WS?actionId=appRegUserSimple";
    TextInputLayout nameET, mobileET, emailET, cMobileET;
    Spinner salutationSp;
    Button registerB;
    TextView errorMsg;
    Map<String,String> hashMap;
    String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_register);

        //Enable the home button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.register));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The default here matches the field initializer, so a bundle without urlKey leaves
            // the URL unchanged.
            registerUrl = extras.getString("urlKey","https://app-host.example/app/WS?actionId=appRegUserSimple");
        }
        // setupViews must run after registerUrl has been taken from the extras, because it parses
        // and rewrites that URL.
        setupViews();
    }
    //method to handle home button pressed
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    void setupViews() {
        nameET = findViewById(R.id.name);
        mobileET = findViewById(R.id.mobile);
        cMobileET = findViewById(R.id.cMobile);
        emailET = findViewById(R.id.email);
        registerB = findViewById(R.id.registerB);
        errorMsg = findViewById(R.id.errorMsg);
        mobileET.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // hasFocus is ignored, so the text is trimmed both when the field gains focus and
                // when it loses focus.
                mobileET.getEditText().setText(mobileET.getEditText().getText().toString().trim());
            }
        });
        cMobileET.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                cMobileET.getEditText().setText(cMobileET.getEditText().getText().toString().trim());
            }
        });
        emailET.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                emailET.getEditText().setText(emailET.getEditText().getText().toString().toLowerCase().trim());
            }
        });
        registerB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Normalized again here because the user may tap the button without the email
                // field ever losing focus.
                emailET.getEditText().setText(emailET.getEditText().getText().toString().toLowerCase().trim());
                PubRegWSVO pubRegWSVO = new PubRegWSVO();
                if (nameET.getEditText().getText().toString().equals("")){
                    errorMsg.setText(getResources().getString(R.string.nameEmpty));
                    return ;
                }
                String name = nameET.getEditText().getText().toString();
                // Names over 50 characters are split: a 60-character name gives the first 50
                // characters as given name and the last 10 as surname.
                if(name.length()>50){
                    pubRegWSVO.setGivenName(name.substring(0,50));
                    pubRegWSVO.setSurname(name.substring(50));
                }else{
                    pubRegWSVO.setGivenName(name);
                    pubRegWSVO.setSurname("");
                }
                if (mobileET.getEditText().getText().toString().equals("") || cMobileET.getEditText().getText().toString().equals("")){
                    errorMsg.setText(getResources().getString(R.string.mobileEmpty));
                    return;
                }
                String mobile = mobileET.getEditText().getText().toString().trim();
                // Both numbers are compared after trimming, so trailing spaces alone do not cause
                // a mismatch.
                if(!mobile.equals(cMobileET.getEditText().getText().toString().trim())){
                    errorMsg.setText(getResources().getString(R.string.mobileMatch));
                    return;
                }
                String email = emailET.getEditText().getText().toString();
                // With no email, the username is made from the mobile number; registerRespond
                // builds the same value again for the saved sign-in email, so the two must stay in
                // step.
                if(email.equals("")){
                    pubRegWSVO.setUserName(mobile+"@users.example");
                }else if(!email.contains("@") || !email.contains(".")){
                    errorMsg.setText(getResources().getString(R.string.emailEmpty));
                    return;
                }else{
                    pubRegWSVO.setUserName(emailET.getEditText().getText().toString());
                }
                // A random UUID string becomes the password; it is kept in the field so
                // registerRespond can store it after success.
                password = UUID.randomUUID().toString();
                pubRegWSVO.setPassword(password);
                pubRegWSVO.setMobile(mobile);
                pubRegWSVO.setSalutation("");
                pubRegWSVO.setCountry("");
                // Disabling the button stops a second tap from starting another request while this
                // one runs; both result paths re-enable it.
                registerB.setEnabled(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // The network call runs off the main thread; its result and any
                            // exception are handed back through runOnUiThread, since views may
                            // only be touched there.
                            final ConstantUtils.Pair res = ConstantUtils.registerAccount(registerUrl,pubRegWSVO);
                            runOnUiThread(new Runnable() {
                                public void run(){
                                    registerB.setEnabled(true);
                                    registerRespond(res);
                                }
                            });
                        }catch (Exception e){
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                public void run(){
                                    registerB.setEnabled(true);
                                    errorMsg.setText(getString(R.string.unknownError));
                                }
                            });
                        }
                    }
                }).start();
            }
        });
        hashMap=new HashMap<>();


        // Splits on the literal "/WS?" so parts[0] is the base and parts[1] the query; parameters
        // that do not split into exactly one key and one value are not stored.
        String[] parts = registerUrl.split("/WS\\?");

        String[] params = parts[1].split("&");

        for (String item:params) {
            String[] param = item.split("=");
            if(param.length==2){
                hashMap.put(param[0], param[1]);
            }
        }
        // rebuild the register URL without the "org" parameter
        if(hashMap.get("org")!=null){
            // The rebuilt query lists the remaining keys in HashMap iteration order, which need
            // not match the original order; for example actionId=x&org=y&lang=z becomes actionId
            // and lang only, in either order.
            registerUrl = parts[0]+"/WS?";
            for (int i = 0; i < hashMap.keySet().size(); i++) {
                String key=(String) hashMap.keySet().toArray()[i];
                if(!key.equals("org")){
                    // An ampersand is added before every parameter except the first, which follows
                    // the question mark directly.
                    if(!registerUrl.endsWith("?"))    registerUrl+="&";

                    registerUrl+=key+"="+hashMap.get(key);
                }
            }
        }
    }

    void registerRespond(ConstantUtils.Pair<Integer,String> response){
        // getObj1 holds the result code: 0 is success, 9 means the account already exists, and 100
        // or any other value shows the generic error.
        int errCode=response.getObj1();
        switch (errCode){
            case 0:
                // success
                String mobile= mobileET.getEditText().getText().toString();
                String email= emailET.getEditText().getText().toString();
                SPManager.setSignEmail(email.equals("") ? mobile+"@users.example" : email);
                SPManager.setPassword(password);
                // The sign-in email, password and signed-in flag are written only in this success
                // branch, so a failed attempt does not store them.
                SPManager.setSignedIn(true);
                registerSuccessDialog();
                break;
            case 9:
                //account exist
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
                // unknown error
        }
    }



    void registerSuccessDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed with back or an outside tap, so leaving it goes through
        // the OK handler.
        dialog.setCancelable(false);
        dialog.setTitle(getResources().getString(R.string.registerSuccess));
        dialog.setMessage(getResources().getString(R.string.registerSuccessMsg));
        dialog.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        String[] parts = registerUrl.split("/WS\\?");
                        // The attendance URL reuses the base and swaps the action: every parsed
                        // parameter except actionId is appended, and because hashMap still holds
                        // org, org is included here even though registerUrl had it removed.
                        String url = parts[0]+ "/WS?actionId=appUserAttendSimple";

                        for (int i = 0; i < hashMap.keySet().size(); i++) {
                            String key=(String) hashMap.keySet().toArray()[i];
                            if(key.equals("actionId"))    continue;

                            url +="&";

                            url+=key+"="+hashMap.get(key);

                        }
                        System.out.println(url);

                        Intent returnIntent = new Intent();

                        Bundle bundle = new Bundle();

                        bundle.putString("urlKey" , url);
                        // Add the desired data to the intent

                        returnIntent.putExtras(bundle);

                        // Set the result for the originating activity

                        setResult(RESULT_OK, returnIntent);
                        // finish returns RESULT_OK with the urlKey extra to the activity that
                        // started this one for a result.
                        finish();
                    }
                });
        dialog.show();
    }
}
