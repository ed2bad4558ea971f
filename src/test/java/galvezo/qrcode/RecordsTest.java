/*
 * Drives the Records tab and SaveContactActivity through the UI: adding contacts, the name checks
 * on save, editing, deleting and exporting a vCard. Each test starts MainActivity on Records and
 * adds contacts through the screens, then reads back both the list rows and ContactDAO, so what is
 * shown and what is stored are checked against each other. Rows are compared as strings of
 * initial, full name and mobile, for example "A|Ann Lee|0400111222".
 */
package galvezo.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import galvezo.qrcode.Database.ContactDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    @Test
    public void addedContactsShowInTheListAndStayAfterARestart() {
        ActivityController<MainActivity> main = App.start(R.id.navigation_records);
        App.addContact(main, "Bob", "Ray", "0400333444");
        // The toast confirms the first save before the second contact is added.
        assertEquals("Contact saved", ShadowToast.getTextOfLatestToast());
        App.addContact(main, "Ann", "Lee", "0400111222");

        // Bob is added before Ann, yet Ann's row is expected first, so the list is ordered by name
        // and not by insertion.
        assertEquals(Arrays.asList("A|Ann Lee|0400111222", "B|Bob Ray|0400333444"), App.rows(main));
        // Two adds are expected to give ids 1 and 2, so the highest id is 2; the first contact
        // must also have been given a colour other than -1.
        assertEquals(2, ContactDAO.getMaxId());
        assertTrue(ContactDAO.get(1).getColor() != -1);
        // A freshly started activity must show the same rows, which holds only if the contacts
        // outlive the first activity.
        assertEquals(App.rows(main), App.rows(App.start(R.id.navigation_records)));
    }

    @Test
    public void saveChecksFirstThenLastNameAndStoresNothing() {
        ActivityController<MainActivity> main = App.start(R.id.navigation_records);
        App.click(main.get(), R.id.addB);
        SaveContactActivity save = App.next(main.get(), SaveContactActivity.class);
        // Only the last name is filled, so the first-name check must fire.
        App.type(save, R.id.lastName, "Lee");
        App.click(save, R.id.save);
        assertEquals("First name is required", save.firstNameET.getError().toString());

        App.type(save, R.id.firstName, "Ann");
        // With the first name filled and the last name cleared, the error moves to the last-name
        // field.
        App.type(save, R.id.lastName, "");
        App.click(save, R.id.save);
        assertEquals("Last name is required", save.lastNameET.getError().toString());
        // After both rejected saves the screen is still open and nothing was stored.
        assertTrue(!save.isFinishing() && ContactDAO.getList().isEmpty());
    }

    @Test
    public void editSavesAndCancelPutsBackTheSavedValues() {
        ActivityController<MainActivity> main = App.start(R.id.navigation_records);
        App.addContact(main, "Ann", "Lee", "0400111222");
        // An existing row opens read only: the save button reads Edit and the fields take no
        // focus.
        SaveContactActivity save = App.openRow(main, 0);
        assertEquals("Edit", App.text(save, R.id.save));
        assertTrue(!save.firstNameET.getEditText().isFocusable());

        // The first press switches to editing, and the second stores Anna and turns the button
        // back into Edit.
        App.click(save, R.id.save);
        App.type(save, R.id.firstName, "Anna");
        App.click(save, R.id.save);
        assertEquals("Edit", App.text(save, R.id.save));
        assertEquals("Anna", ContactDAO.get(1).getFirstName());

        // Cancel while editing drops the typed Zed and 999, puts back the stored Anna and mobile,
        // and the cancel button reads Delete again.
        App.click(save, R.id.save);
        App.type(save, R.id.firstName, "Zed");
        App.type(save, R.id.mobile, "999");
        App.click(save, R.id.cancel);
        assertEquals("Anna", App.field(save, R.id.firstName));
        assertEquals("0400111222", App.field(save, R.id.mobile));
        assertEquals("Delete", App.text(save, R.id.cancel));
        assertEquals(Arrays.asList("A|Anna Lee|0400111222"), App.rows(main));
    }

    @Test
    public void deleteAsksAndYesRemovesTheContact() {
        ActivityController<MainActivity> main = App.start(R.id.navigation_records);
        App.addContact(main, "Ann", "Lee", "0400111222");
        App.addContact(main, "Bob", "Ray", "0400333444");
        SaveContactActivity save = App.openRow(main, 0);

        // In view mode the cancel button asks before deleting; answering no leaves both contacts.
        App.click(save, R.id.cancel);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle();
        assertEquals(2, ContactDAO.getList().size());

        // Answering yes closes the screen and removes id 1, so only Bob's row is left.
        App.click(save, R.id.cancel);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertTrue(save.isFinishing());
        assertNull(ContactDAO.get(1));
        assertEquals(Arrays.asList("B|Bob Ray|0400333444"), App.rows(main));
    }

    @Test
    public void exportWritesTheVCardAndHandsItToAViewer() throws Exception {
        ActivityController<MainActivity> main = App.start(R.id.navigation_records);
        App.addContact(main, "Ann", "Lee", "0400111222");
        SaveContactActivity save = App.openRow(main, 0);
        // These fields are typed without pressing Edit or save, and the export below is expected
        // to contain them, so it uses what the fields show.
        App.type(save, R.id.email, "ann@example.com");
        App.type(save, R.id.address, "1 Main St, Unit 2");
        App.type(save, R.id.city, "Perth");
        App.type(save, R.id.company, "Acme");
        shadowOf(save).clickMenuItem(R.id.export);

        // The file name joins first and last name with no space, and the file goes in the app's
        // external files directory.
        String vcf = new String(Files.readAllBytes(new File(save.getExternalFilesDir(null), "AnnLee.vcf").toPath()));
        // Each line must end in CRLF; N lists last name before first, and the comma in the address
        // is written as backslash-comma.
        for (String line : new String[]{"BEGIN:VCARD", "VERSION:3.0", "N:Lee;Ann;;;", "FN:Ann Lee",
                "EMAIL;TYPE=INTERNET:ann@example.com", "TEL;TYPE=CELL:0400111222",
                "ADR;TYPE=WORK:;;1 Main St\\, Unit 2;Perth;;;", "ORG:Acme", "END:VCARD"})
            assertTrue(line, vcf.contains(line + "\r\n"));

        // The file is handed to a viewer as a content URI of the app's provider, with read
        // permission granted on the intent.
        Intent viewer = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("text/x-vcard", viewer.getType());
        assertEquals("content://galvezo.qrcode.provider/vcards/AnnLee.vcf", viewer.getData().toString());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
