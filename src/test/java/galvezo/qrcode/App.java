package galvezo.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app as a user does: tabs, fields, buttons, the scanner and the screens they open. */
final class App {

    static ActivityController<MainActivity> start(int tab) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.nav_view)).setSelectedItemId(tab);
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds, for work that a screen does on its own thread. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The screen that from started last, brought up as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Presses the scan tab's button and hands text back as what the camera read. */
    static void scan(MainActivity main, String text) {
        click(main, R.id.scanB);
        Intent scanner = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, text));
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextInputLayout) activity.findViewById(id)).getEditText().setText(text);
    }

    static String field(Activity activity, int id) {
        return ((TextInputLayout) activity.findViewById(id)).getEditText().getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Comes back to the records tab and reads its rows as "initial|name|number". */
    static List<String> rows(ActivityController<MainActivity> main) {
        main.pause().resume();
        idle();
        RecyclerView list = main.get().findViewById(R.id.recordsList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.contactTitle)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.contactName)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.contactNumber)).getText());
        }
        return rows;
    }

    /** Adds a contact through the records tab's add button and SaveContactActivity. */
    static void addContact(ActivityController<MainActivity> main, String first, String last, String mobile) {
        click(main.get(), R.id.addB);
        SaveContactActivity save = next(main.get(), SaveContactActivity.class);
        type(save, R.id.firstName, first);
        type(save, R.id.lastName, last);
        type(save, R.id.mobile, mobile);
        click(save, R.id.save);
        assertTrue(save.isFinishing());
    }

    /** Taps the row at position in the records list and opens the contact. */
    static SaveContactActivity openRow(ActivityController<MainActivity> main, int position) {
        rows(main);
        ((RecyclerView) main.get().findViewById(R.id.recordsList)).getChildAt(position).performClick();
        return next(main.get(), SaveContactActivity.class);
    }
}
