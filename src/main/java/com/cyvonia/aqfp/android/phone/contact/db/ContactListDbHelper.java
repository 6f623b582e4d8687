/*
 * Stores the contact list in a per-user SQLite file with one row per person, keyed by personid.
 * Batch writes and deletes each run in a single transaction, so a failure part way rolls back the
 * whole batch. Reads rebuild Contact objects, parsing the codes column back from JSON array text
 * into a string list. The mutating methods and getContacts are synchronized on the helper
 * instance, so those calls never overlap on the same helper.
 */
package com.cyvonia.aqfp.android.phone.contact.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.contact.bean.Contact;

import java.util.ArrayList;

import org.json.JSONArray;

public class ContactListDbHelper extends SQLiteOpenHelper {

    private static final String DBNAME                    = "contactlist.db";

    private static final String TB_CONTACTLIST            = "contactlist";

    private static final int    DBVERSION                 = 1;

    public static final String  PERSONID                  = "personid";

    public static final String  FILEID                    = "fileid";

    public static final String  NAME                      = "name";

    public static final String  UNITCODE                  = "unit";

    /**
     * Column that holds the division codes as JSON array text, for example ["a","b"], as written
     * by updateContactList from getCodesString.
     */
    public static final String  DIVISIONCODE              = "codes";

    public static final String  PHONE                     = "phone";

    public static final String  PHONETIC                  = "phonetic";

    public static final String  WHOLESPELL                = "wholespell";
    public static final String  SIMPLESPELL               = "simplespell";

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // personid is the primary key, so each person has at most one row. This conflict rule is
        // what lets replace() act as an upsert.
        sqLiteDatabase
                .execSQL("CREATE table IF NOT EXISTS contactlist (personid TEXT unique PRIMARY KEY, fileid TEXT, name TEXT, unit TEXT, codes TEXT, phonetic TEXT,phone TEXT, wholespell TEXT,simplespell TEXT)");

    }
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public ContactListDbHelper(Context context, SQLiteDatabase.CursorFactory factory,
            String username) {
        // The user name is prefixed to the file name, so user "u1" gets "u1contactlist.db" and
        // each user's contacts live in a separate database.
        super(context, username + DBNAME, factory, DBVERSION);
    }

    public ContactListDbHelper(Context context, String username) {
        this(context, null, username);
    }

    public synchronized void updateContactList(ArrayList<Contact> al) {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            for (int i = 0; i < al.size(); i++) {
                ContentValues values = new ContentValues();
                values.put(PERSONID, al.get(i).getId());
                values.put(FILEID, al.get(i).getFileid());
                values.put(NAME, al.get(i).getName());
                values.put(UNITCODE, al.get(i).getUnit());
                values.put(DIVISIONCODE, al.get(i).getCodesString());
                values.put(PHONE, al.get(i).getPhone());
                values.put(PHONETIC, al.get(i).getPhonetic());
                values.put(WHOLESPELL, al.get(i).getWholeSpell());
                values.put(SIMPLESPELL, al.get(i).getSimpleSpell());
                // replace() inserts the row, or deletes and re-inserts it if the personid already
                // exists. Because every column is supplied, the row is fully overwritten. The
                // value returned is the row id, or -1 on failure.
                long updateResult = database.replace(TB_CONTACTLIST, null, values);
                System.out.println(updateResult);
            }
            // This is reached only if every row was written. Any exception skips it, so
            // endTransaction rolls back the entire batch and the table keeps its earlier contents.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public synchronized void updateFileId(String personId, String fileId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put(FILEID, fileId);
            String where = PERSONID + " =? ";
            String[] whereValue = { personId };
            // This only changes an existing row. If no row matches personId, nothing is written
            // and no error is raised.
            db.update(TB_CONTACTLIST, cv, where, whereValue);
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            FPLog.v("result", e.toString());
        }
        finally {
            db.endTransaction();
        }
    }

    public synchronized void deleteContactList(ArrayList<String> deleteList) {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();

        try {
            for (int i = 0; i < deleteList.size(); i++) {
                // An id with no row deletes 0 rows and does not stop the loop. Duplicate ids in
                // the list are harmless, because the second delete also removes 0 rows.
                long deleteResult = database.delete(TB_CONTACTLIST, PERSONID + " =?",
                        new String[] { deleteList.get(i) });
                System.out.println(deleteResult);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public int getContactCount() {
        SQLiteDatabase db2 = getReadableDatabase();
        Cursor cursor = db2.rawQuery("select count(*) from contactlist", null);
        int count = 0;
        // count(*) always yields one row, so the fallback of 0 is only for an unexpected empty
        // cursor.
        if (cursor.moveToFirst())
            count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    public synchronized ArrayList<Contact> getContacts() {
        ArrayList<Contact> al = new ArrayList<Contact>();
        SQLiteDatabase database = getReadableDatabase();
        database.beginTransaction();
        Cursor cursor = null;
        try {
            // With all arguments null, this reads every column of every row, in no particular
            // order.
            cursor = database.query(TB_CONTACTLIST, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                Contact contact = new Contact();
                contact.setId(cursor.getString(cursor.getColumnIndex(PERSONID)));
                contact.setFileid(cursor.getString(cursor.getColumnIndex(FILEID)));
                contact.setName(cursor.getString(cursor.getColumnIndex(NAME)));
                contact.setUnit(cursor.getString(cursor.getColumnIndex(UNITCODE)));
                contact.setPhonetic(cursor.getString(cursor.getColumnIndex(PHONETIC)));
                contact.setWholeSpell(cursor.getString(cursor.getColumnIndex(WHOLESPELL)));
                contact.setSimpleSpell(cursor.getString(cursor.getColumnIndex(SIMPLESPELL)));
                String temp_codes = cursor.getString(cursor.getColumnIndex(DIVISIONCODE));
                // A null codes column, or an empty array "[]", leaves the contact's codes
                // untouched, so setCodes is only called with at least one element.
                if(temp_codes != null) {
                    // The stored JSON text is parsed as is. Elements come back as strings via
                    // optString.
                    String codes2 = temp_codes;
                    JSONArray jsonArray = new JSONArray(codes2);
                    if (jsonArray.length() > 0) {
                        ArrayList<String> strings = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            strings.add(jsonArray.optString(i));
                        }
                        contact.setCodes(strings);
                    }
                }
                contact.setPhone(cursor.getString(cursor.getColumnIndex(PHONE)));
                al.add(contact);
            }
            cursor.close();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
        }
        return al;
    }

}
