/*
 * Starts the ZXing scanner limited to QR codes and receives its result in onActivityResult. open
 * then dispatches the scanned text. Text starting with BEGIN:VCARD is parsed into a Contact for
 * SaveContactActivity. Any other text is searched for an actionId that picks a registration
 * screen.
 */
package galvezo.qrcode.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import galvezo.qrcode.R;
import galvezo.qrcode.RegisterActivity;
import galvezo.qrcode.SaveContactActivity;
import galvezo.qrcode.SimpleRegisterActivity;
import galvezo.qrcode.Utils.VCardTranslator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The scan tab: scans a QR code and opens what it holds, a vCard as a new contact or a
 * registration URL in its registration screen.
 */
public class ScanFragment extends Fragment {

    /**
     * Finds actionId either right after /WS? or after an &, and group 2 is its value up to the
     * next &. For ".../WS?lang=en&actionId=appRegPubUser&k=1", group 2 is "appRegPubUser". The
     * greedy group makes a later actionId win over an earlier one.
     */
    private static final Pattern ACTION_ID = Pattern.compile("/WS\\?(.*&)?actionId=([^&]*)");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_scan, container, false);
        root.findViewById(R.id.scanB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentIntegrator.forSupportFragment(ScanFragment.this)
                        .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                        .initiateScan();
            }
        });
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // A null result means the request was not the scanner's, so it goes to the superclass.
        // Null contents mean the scanner returned no text, and nothing opens.
        if (result == null)
            super.onActivityResult(requestCode, resultCode, data);
        else if (result.getContents() != null)
            open(result.getContents());
    }

    void open(String code) {
        if (code.startsWith("BEGIN:VCARD")) {
            Intent intent = new Intent(getActivity(), SaveContactActivity.class);
            intent.putExtra("record_obj__key", VCardTranslator.readContact(code));
            startActivity(intent);
            return;
        }
        Matcher matcher = ACTION_ID.matcher(code);
        if (!matcher.find())
            return;
        // Any other actionId, or text with no match, opens nothing. The registration screens
        // receive the whole scanned text under urlKey.
        if (matcher.group(2).equals("appRegPubUser"))
            startActivity(new Intent(getActivity(), RegisterActivity.class).putExtra("urlKey", code));
        else if (matcher.group(2).equals("appRegUserSimple"))
            startActivity(new Intent(getActivity(), SimpleRegisterActivity.class).putExtra("urlKey", code));
    }
}
