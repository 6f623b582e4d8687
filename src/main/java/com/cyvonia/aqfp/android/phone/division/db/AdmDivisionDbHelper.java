/*
 * Stores administrative division records (code, name, parent code, latitude, longitude) in a
 * per-account SQLite table and reads them back as AdmDivision lists. Each method opens its own
 * transaction. When an exception occurs it is printed and setTransactionSuccessful is skipped, so
 * endTransaction rolls the changes back. The writing methods are synchronized on the helper
 * instance, but getAdmDivisions is not.
 */
package com.cyvonia.aqfp.android.phone.division.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.division.bean.AdmDivision;

import java.util.ArrayList;

public class AdmDivisionDbHelper extends SQLiteOpenHelper {

	private static final int DBVERSION = 1;
	/**
	 * The database file name is the account string plus this suffix, so account "a1" opens
	 * "a1divisioninfo.db".
	 */
	public static final String DB_SUFFIX = "divisioninfo.db";
	public static final String ADMINFO_TB = "areainfo";

	private static final String CODE = "code";
	private static final String NAME = "name";
	private static final String PARENTID = "parent_id";
	private static final String LATITUDE = "lat";
	private static final String LONGITUDE = "lng";


	/**
	 * Each row is keyed on code, so an existing code is deleted and re-inserted. All rows commit
	 * together, or none do if any step throws. An empty list commits an empty transaction.
	 */
	public synchronized void updateBaseInfos(ArrayList<AdmDivision> infos) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			long start = System.currentTimeMillis();
			ContentValues values;
			for (AdmDivision info : infos) {
				values = new ContentValues();
				values.put(CODE, info.getCode());
				values.put(NAME, info.getName());
				values.put(PARENTID, info.getParentCode());
				values.put(LATITUDE, info.getLat());
				values.put(LONGITUDE, info.getLng());
				// The returned row id, or -1 on a failed insert, is only logged.
				long replace = db.replace(ADMINFO_TB, null, values);
				FPLog.i("replace", "" + replace);
			}
			long end = System.currentTimeMillis();
			FPLog.i("useTime", "" + (end - start));
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * Returns null if the query itself throws. If a row read fails mid-loop, it returns the rows
	 * collected so far. Latitude and longitude come back through getDouble from TEXT-affinity
	 * columns.
	 */
	public ArrayList<AdmDivision> getAdmDivisions() {
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		ArrayList<AdmDivision> admDivisions = null;
		try {
			Cursor cursor = db.query(ADMINFO_TB, null, null, null, null, null, null);
			admDivisions = new ArrayList<>();
			AdmDivision admDivision;
			while (cursor.moveToNext()) {
				admDivision = new AdmDivision();
				admDivision.setCode(cursor.getString(cursor.getColumnIndex(CODE)));
				admDivision.setName(cursor.getString(cursor.getColumnIndex(NAME)));
				admDivision.setParentCode(cursor.getString(cursor.getColumnIndex(PARENTID)));
				admDivision.setLat(cursor.getDouble(cursor.getColumnIndex(LATITUDE)));
				admDivision.setLng(cursor.getDouble(cursor.getColumnIndex(LONGITUDE)));
				admDivisions.add(admDivision);
			}
			cursor.close();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return admDivisions;

	}

	/**
	 * Codes with no matching row delete nothing. All deletions commit or roll back as a unit.
	 */
	public synchronized void deleteUselessInfos(ArrayList<AdmDivision> infos) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (AdmDivision info : infos) {
				db.delete(ADMINFO_TB, "code=?", new String[]{info.getCode()});
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void deleteUselessInfo(AdmDivision info) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(ADMINFO_TB, "code=?", new String[]{info.getCode()});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}


	/**
	 * Empties the table but keeps its schema.
	 */
	public synchronized void deleteAllData() {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(ADMINFO_TB, null, null);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}


	/**
	 * The account prefix selects a separate database file, opened at version 1.
	 */
	public AdmDivisionDbHelper(Context context, SQLiteDatabase.CursorFactory form, String account) {
		super(context, account + DB_SUFFIX, form, DBVERSION);
	}


	public AdmDivisionDbHelper(Context context, String account) {
		this(context, null, account);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because code is the primary key, replace() in updateBaseInfos overwrites by code.
		String areaTable = "CREATE table IF NOT EXISTS "
				+ ADMINFO_TB
				+ " ("
				+ CODE + " TEXT unique PRIMARY KEY, "
				+ NAME + " TEXT,"
				+ PARENTID + " TEXT,"
				+ LATITUDE + " TEXT, "
				+ LONGITUDE + " TEXT)";
		db.execSQL(areaTable);

	}


	/**
	 * Empty, so raising DBVERSION would not change an existing table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
