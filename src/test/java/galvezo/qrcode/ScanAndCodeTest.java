/*
 * Covers the Scan and My Code tabs: scanned text is routed by its content, and the user's own card
 * is saved, drawn as a QR code and reused. A scanned vCard opens SaveContactActivity prefilled,
 * other text opens nothing, and a registration URL opens RegisterActivity filled from the saved
 * card.
 */
package galvezo.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import galvezo.qrcode.Utils.SPManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanAndCodeTest {

    @Test
    public void scannedVCardOpensAPrefilledContactThatSaveStores() {
        ActivityController<MainActivity> main = App.start(R.id.navigation_scan);
        // The ADR value splits on semicolons into post box, extended, street, city, region,
        // postcode and country; the escaped comma stays inside the street, giving "1 Main St, Unit
        // 2".
        App.scan(main.get(), "BEGIN:VCARD\r\nVERSION:3.0\r\nN:Lee;Ann;;;\r\nFN:Ann Lee\r\nTEL;TYPE=CELL:0400111222\r\n"
                + "ADR;TYPE=WORK:;;1 Main St\\, Unit 2;Perth;WA;6000;Australia\r\nURL:https://ann.example\r\nEND:VCARD\r\n");
        SaveContactActivity save = App.next(main.get(), SaveContactActivity.class);
        assertEquals("Ann|Lee|0400111222|1 Main St, Unit 2|Perth|WA|6000|Australia|https://ann.example",
                String.join("|", App.field(save, R.id.firstName), App.field(save, R.id.lastName),
                        App.field(save, R.id.mobile), App.field(save, R.id.address), App.field(save, R.id.city),
                        App.field(save, R.id.state), App.field(save, R.id.zipcode), App.field(save, R.id.country),
                        App.field(save, R.id.url)));

        // One press of save stores the scanned contact, which then appears in the Records list.
        App.click(save, R.id.save);
        App.click(main.get(), R.id.navigation_records);
        assertEquals(Arrays.asList("A|Ann Lee|0400111222"), App.rows(main));
    }

    @Test
    public void unknownTextOpensNothing() {
        MainActivity main = App.start(R.id.navigation_scan).get();
        App.scan(main, "hello");
        // Neither plain text nor this URL, with another host and action, starts any activity.
        App.scan(main, "https://other.example/WS?actionId=appUserAttend");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void myCardIsStoredShownAsQRCodeAndPrefillsRegistration() throws Exception {
        MainActivity main = App.start(R.id.navigation_code).get();
        App.type(main, R.id.firstName, "Ann");
        App.type(main, R.id.lastName, "Lee");
        App.type(main, R.id.email, "ann@example.com");
        App.type(main, R.id.mobile, "0400111222");
        App.type(main, R.id.company, "Acme");
        App.click(main, R.id.saveB);
        // Saving the card puts each field into SPManager.
        assertEquals("Ann|Lee|ann@example.com|0400111222|Acme", String.join("|", SPManager.getFirstName(),
                SPManager.getLastName(), SPManager.getEmail(), SPManager.getMobile(), SPManager.getCompany()));

        // The shown image's pixels are copied into ARGB ints and decoded with ZXing, proving it is
        // a readable QR code that carries the card as vCard lines.
        Bitmap code = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.codeImage)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String vcard = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        for (String line : new String[]{"N:Lee;Ann;;;", "EMAIL;TYPE=INTERNET:ann@example.com",
                "TEL;TYPE=CELL:0400111222", "ORG:Acme"})
            assertTrue(line, vcard.contains(line + "\r\n"));

        App.click(main, R.id.navigation_scan);
        // No server is running; only the fields prefilled from the saved card are checked, so the
        // register screen is never submitted.
        App.scan(main, "http://127.0.0.1:9/app/WS?actionId=appRegPubUser");
        RegisterActivity register = App.next(main, RegisterActivity.class);
        assertEquals("Ann|Lee|ann@example.com|0400111222", String.join("|", App.field(register, R.id.firstName),
                App.field(register, R.id.lastName), App.field(register, R.id.email), App.field(register, R.id.mobile)));
    }
}
