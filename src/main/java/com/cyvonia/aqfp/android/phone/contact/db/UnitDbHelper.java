/*
 * Keeps the flat list of units (code, parent code and name) in a per-user SQLite file keyed by
 * code. Writes replace rows by code inside one transaction. deleteAllData clears the table, so a
 * caller can empty it and then refill it with updateUnits for a full refresh. Reads return
 * UnitBeans with only their codes and name filled, so tree links must be built from parentCode
 * afterwards.
 */
package com.cyvonia.aqfp.android.phone.contact.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvonia.aqfp.android.phone.contact.bean.UnitBean;

import java.util.ArrayList;

public class UnitDbHelper extends SQLiteOpenHelper {

    private static final String DBNAME     = "unitlist.db";

    private static final String TB_UNITLIST = "unitlist";

    private static final int    DBVERSION  = 1;

    private static final String CODE       = "code";

    private static final String PARENTCODE = "parentcode";

    private static final String NAME       = "name";

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // code is unique, so a unit appears once and a second write with the same code replaces
        // the first.
        sqLiteDatabase.execSQL("CREATE table IF NOT EXISTS unitlist (code TEXT unique PRIMARY KEY, parentcode TEXT, name TEXT)");

    }
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public UnitDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        // The caller picks the file name and version directly; no user prefix is added.
        super(context, name, factory, version);
    }

    public UnitDbHelper(Context context, SQLiteDatabase.CursorFactory factory, String username) {
        // The user name prefix gives each user a separate file, for example "u1unitlist.db".
        super(context, username + DBNAME, factory, DBVERSION);
    }

    public UnitDbHelper(Context context, String username) {
        this(context, null, username);
    }

    public synchronized void updateUnits(ArrayList<UnitBean> unitbeens) {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            for (int i = 0; i < unitbeens.size(); i++) {
                ContentValues values = new ContentValues();
                UnitBean bean = unitbeens.get(i);
                values.put(CODE, bean.getCode());
                values.put(PARENTCODE, bean.getParentCode());
                values.put(NAME, bean.getUnitName());
                // This is an upsert on code. A failure on any unit skips setTransactionSuccessful,
                // so the whole batch is rolled back.
                database.replace(TB_UNITLIST, null, values);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public synchronized void deleteAllData() {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            // A null where clause removes every row in the table.
            database.delete(TB_UNITLIST, null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public synchronized ArrayList<UnitBean> getAllUnits() {
        ArrayList<UnitBean> unitBeen = new ArrayList<UnitBean>();
        SQLiteDatabase database = getReadableDatabase();
        database.beginTransaction();
        try {
            // Child lists and parent references on each bean are left empty here, so callers that
            // need the tree must link beans by matching parentCode to code.
            Cursor cursor = database.query(TB_UNITLIST, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                UnitBean unitBean = new UnitBean();
                unitBean.setUnitName(cursor.getString(cursor.getColumnIndex(NAME)));
                unitBean.setCode(cursor.getString(cursor.getColumnIndex(CODE)));
                unitBean.setParentCode(cursor.getString(cursor.getColumnIndex(PARENTCODE)));
                unitBeen.add(unitBean);
            }
            cursor.close();
            // Marked successful only after every row is read. An exception here returns the units
            // gathered so far.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return unitBeen;
    }

}
