/*
 * Stores Contact objects in one SQLite table with one column per Contact property, through a
 * single static SQLiteOpenHelper that setup creates and every other method uses. Reads go through
 * query, which maps each cursor row to a Contact by column position. Writes go through toValues,
 * which maps a Contact to column values by name. The row key is the Contact's own id rather than
 * one SQLite assigns, and getMaxId reports the highest key in use.
 */
package galvezo.qrcode.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the saved contacts in the SQLite file contacts.db. setup must run before any other call.
 */
public class ContactDAO {

    private static final String TABLE = "contacts";
    /**
     * query reads each column by its index in this array, so the order here must match the
     * positions in query: id at 0, color at 14.
     */
    private static final String[] COLUMNS = {"id", "firstName", "lastName", "email", "phone", "mobile",
            "address", "zipcode", "city", "state", "country", "company", "job", "url", "color"};

    /**
     * Shared by all methods and null until setup runs, so any other call before setup throws
     * NullPointerException.
     */
    private static SQLiteOpenHelper HELPER;

    public static void setup(Context context) {
        // Closes the previous helper before replacing it, which releases the database it had open.
        if (HELPER != null)
            HELPER.close();
        // The application context keeps the helper from holding on to the calling Activity. With
        // version 1, onCreate runs only when contacts.db does not exist yet.
        HELPER = new SQLiteOpenHelper(context.getApplicationContext(), "contacts.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (id INTEGER PRIMARY KEY, firstName TEXT, lastName TEXT,"
                        + " email TEXT, phone TEXT, mobile TEXT, address TEXT, zipcode TEXT, city TEXT,"
                        + " state TEXT, country TEXT, company TEXT, job TEXT, url TEXT, color INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * All contacts, ordered by first and then last name.
     */
    public static List<Contact> getList() {
        return query(null, null);
    }

    /**
     * The contact with this id, or null when there is none.
     */
    public static Contact get(int id) {
        // id is the primary key, so the list holds at most one contact.
        List<Contact> list = query("id = ?", idArgs(id));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The highest id in use, or 0 when nothing is stored.
     */
    public static int getMaxId() {
        try (Cursor cursor = HELPER.getReadableDatabase().rawQuery("SELECT MAX(id) FROM contacts", null)) {
            // MAX yields one row even for an empty table; that row holds NULL, which getInt reads
            // as 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public static void saveNew(Contact contact) {
        // insertOrThrow throws SQLException when the insert fails instead of returning -1, for
        // example when a row with the same id already exists.
        HELPER.getWritableDatabase().insertOrThrow(TABLE, null, toValues(contact));
    }

    public static void updateItem(int id, Contact contact) {
        // The values include the contact's own id, so if it differs from the id argument, the row
        // moves to that new key.
        HELPER.getWritableDatabase().update(TABLE, toValues(contact), "id = ?", idArgs(id));
    }

    public static void deleteRecord(int id) {
        HELPER.getWritableDatabase().delete(TABLE, "id = ?", idArgs(id));
    }

    private static String[] idArgs(int id) {
        return new String[]{String.valueOf(id)};
    }

    private static List<Contact> query(String selection, String[] selectionArgs) {
        List<Contact> list = new ArrayList<>();
        // COLLATE NOCASE sorts names without regard to case, so "anna" comes before "Bob". The
        // try-with-resources closes the cursor even if a getter throws.
        try (Cursor cursor = HELPER.getReadableDatabase().query(TABLE, COLUMNS, selection, selectionArgs,
                null, null, "firstName COLLATE NOCASE, lastName COLLATE NOCASE")) {
            while (cursor.moveToNext()) {
                Contact contact = new Contact();
                contact.setId(cursor.getInt(0));
                contact.setFirstName(cursor.getString(1));
                contact.setLastName(cursor.getString(2));
                contact.setEmail(cursor.getString(3));
                contact.setPhone(cursor.getString(4));
                contact.setMobile(cursor.getString(5));
                contact.setAddress(cursor.getString(6));
                contact.setZipcode(cursor.getString(7));
                contact.setCity(cursor.getString(8));
                contact.setState(cursor.getString(9));
                contact.setCountry(cursor.getString(10));
                contact.setCompany(cursor.getString(11));
                contact.setJob(cursor.getString(12));
                contact.setUrl(cursor.getString(13));
                contact.setColor(cursor.getInt(14));
                list.add(contact);
            }
        }
        return list;
    }

    private static ContentValues toValues(Contact contact) {
        ContentValues values = new ContentValues();
        values.put("id", contact.getId());
        values.put("firstName", contact.getFirstName());
        values.put("lastName", contact.getLastName());
        values.put("email", contact.getEmail());
        values.put("phone", contact.getPhone());
        values.put("mobile", contact.getMobile());
        values.put("address", contact.getAddress());
        values.put("zipcode", contact.getZipcode());
        values.put("city", contact.getCity());
        values.put("state", contact.getState());
        values.put("country", contact.getCountry());
        values.put("company", contact.getCompany());
        values.put("job", contact.getJob());
        values.put("url", contact.getUrl());
        values.put("color", contact.getColor());
        return values;
    }
}
