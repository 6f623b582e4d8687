/*
 * Stores Poor records in a per-phone SQLite file, named from the phone string plus poor.db, in one
 * table keyed by poorid. Writers build ContentValues from Poor getters and then either replace
 * whole rows or update single columns. Readers map each row back to a new Poor and turn the
 * affirmed column into the select flag. Every public operation is synchronized on the helper and
 * runs in its own transaction, which commits only when setTransactionSuccessful is reached. Most
 * operations rethrow failures as RuntimeException, while getPoor and delPoor swallow them.
 */
package com.cyvonia.aqfp.android.phone.helperpoor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.helperpoor.commom.HelperConstants;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.util.ArrayList;

public class PoorDBHelper extends SQLiteOpenHelper {

	public static final String TAG = "respone poor";

	public static final String DB_SUFFIX = "poor.db";

	public static final String POOR_INFO_TB = "poor";

	public static final String POOR_ID = "poorid";
	public static final String NAME = "name";
	public static final String STATE = "state";
	public static final String CODE = "code";
	public static final String ID_CARD = "idcard";
	public static final String AFFIRMED = "affirmed";
	public static final String PHONETIC = "phonetic";
	public static final String WHOLE_SPELL = "wholespell";
	public static final String SIMPLE_SPELL = "simplespell";
	public static final String MEMO = "memo";


	/**
	 * Passed to SQLiteOpenHelper, so an existing file with a lower stored version makes onUpgrade
	 * run when the database is opened.
	 */
	private static final int DBVERSION = 1;

	/**
	 * Projection used by both queries. Readers find columns by name, so the order here does not
	 * matter.
	 */
	public static final String[] allColumns = new String[] { POOR_ID, NAME, STATE, CODE, AFFIRMED,
			PHONETIC, WHOLE_SPELL, SIMPLE_SPELL };

	/**
	 * Upsert of one record: replace deletes any row with the same poorid before inserting, so
	 * columns left out of the values, such as memo, come back null.
	 */
	public synchronized void replacePoor(Poor user) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();

		try {
			ContentValues v = new ContentValues();
			String poorid = user.getPoorId();
			v.put(POOR_ID, poorid);
			v.put(NAME, user.getName());
			v.put(CODE, user.getCode());
			v.put(STATE, user.getState());
			// The select flag is stored as affirmed 1 or 0, and getPoors reads any non-zero value
			// back as selected.
			if (user.isSelect()) {
				v.put(AFFIRMED, 1);
			} else {
				v.put(AFFIRMED, 0);
			}
			v.put(PHONETIC, user.getPhonetic());
			v.put(WHOLE_SPELL, user.getWholeSpell());
			v.put(SIMPLE_SPELL,user.getSimpleSpell());
			db.replace(POOR_INFO_TB, null, v);
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 
	 * @function 存储帮扶对象信息，并通过handler报告进度
	 * @param ps
	 */
	public synchronized void replacePoors(ArrayList<Poor> ps,Handler handler) {
		// All rows go into one transaction, so a failure on any row rolls back the whole list.
		// Progress reports are throttled by elapsed time.
		long current = System.currentTimeMillis();
		int index = 0;
		int total = ps.size();
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (Poor user : ps) {
				index ++;
				ContentValues v = new ContentValues();
				String poorid = user.getPoorId();
				v.put(POOR_ID, poorid);
				v.put(NAME, user.getName());
				v.put(CODE, user.getCode());
				v.put(STATE, user.getState());
				if (user.isSelect()) {
					v.put(AFFIRMED, 1);
				} else {
					v.put(AFFIRMED, 0);
				}
				v.put(PHONETIC, user.getPhonetic());
				v.put(WHOLE_SPELL, user.getWholeSpell());
				v.put(SIMPLE_SPELL,user.getSimpleSpell());
				db.replace(POOR_INFO_TB, null, v);
				long temp = System.currentTimeMillis();
				// A report goes out only after more than one second since the last one. For
				// example, at record 40 of 200 the integer math gives 20%. An empty list never
				// enters the loop, so total is never 0 here.
				if (temp - current > 1000) {
					String progress = index*100/total+"%";
					// A null handler only skips reporting, and the rows are still written.
					if (null!=handler) {
						Message msg = new Message();
						msg.what = HelperConstants.QUERY_PROGRESS;
						msg.obj = progress;
						handler.sendMessage(msg);
					}
					current = temp;
				}
			}
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 
	 * @return 返回全部用户
	 */
	public synchronized ArrayList<Poor> getPoors() {
		// Rows whose poorid is null or empty are skipped, and an empty table gives an empty list,
		// not null.
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		ArrayList<Poor> result = new ArrayList<Poor>();
		db.beginTransaction();
		try {
			c = db.query(POOR_INFO_TB, allColumns, null, null, null, null, null);
			while (c.moveToNext()) {
				Poor user = new Poor();
				String poorid = c.getString(c.getColumnIndex(POOR_ID));
				if (!StringUtil.isEmpty(poorid)) {
					user.setPoorId(poorid);
					user.setName(c.getString(c.getColumnIndex(NAME)),false);
					user.setCode(c.getString(c.getColumnIndex(CODE)));
					// The state and affirmed columns have TEXT affinity, so numbers come back as
					// text and getInt converts them.
					user.setState(c.getInt(c.getColumnIndex(STATE)));
					int affirmed = c.getInt(c.getColumnIndex(AFFIRMED));
					if (affirmed==0) {
						user.setSelect(false);
					}else {
						user.setSelect(true);
					}
					user.setPhonetic(c.getString(c.getColumnIndex(PHONETIC)));
					user.setWholeSpell(c.getString(c.getColumnIndex(WHOLE_SPELL)));
					user.setSimpleSpell(c.getString(c.getColumnIndex(SIMPLE_SPELL)));
					result.add(user);
				}
			}
			c.close();
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
			// Closing here means the next call's getReadableDatabase or getWritableDatabase opens
			// the file again.
			db.close();
		}
		return result;
	}
	
	/**
	 * Returns null when no row has this id, and since poorid is the primary key at most one row
	 * matches. A query failure is swallowed, and the method returns whatever was built before it.
	 */
	public synchronized Poor getPoor(String id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		Poor user = null;
		db.beginTransaction();
		try {
			c = db.query(POOR_INFO_TB, allColumns, POOR_ID + " =?", new String[] {id}, null, null, null);
			while (c.moveToNext()) {
				user = new Poor();
				String poorid = c.getString(c.getColumnIndex(POOR_ID));
				if (!StringUtil.isEmpty(poorid)) {
					user.setPoorId(poorid);
					user.setName(c.getString(c.getColumnIndex(NAME)),false);
					user.setCode(c.getString(c.getColumnIndex(CODE)));
					user.setState(c.getInt(c.getColumnIndex(STATE)));
					int affirmed = c.getInt(c.getColumnIndex(AFFIRMED));
					if (affirmed==0) {
						user.setSelect(false);
					}else {
						user.setSelect(true);
					}
					user.setPhonetic(c.getString(c.getColumnIndex(PHONETIC)));
					user.setWholeSpell(c.getString(c.getColumnIndex(WHOLE_SPELL)));
					user.setSimpleSpell(c.getString(c.getColumnIndex(SIMPLE_SPELL)));
				}
			}
			db.setTransactionSuccessful();
		} catch (Throwable e) {
		} finally {
			if (c != null) {
				c.close();
			}
			db.endTransaction();
		}
		return user;
	}

	/**
	 * @function 批量标记帮扶对象为已确认
	 */
	public synchronized void updateAffirm(ArrayList<Poor> users) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (Poor user : users) {
				ContentValues values = new ContentValues();
				values.put(AFFIRMED, true);
				db.update(POOR_INFO_TB, values, POOR_ID + " =?", new String[] {user.getPoorId()});
			}
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * @function 批量取消帮扶对象的确认标记
	 */
	public synchronized void cancelAffirm(ArrayList<Poor> users) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (Poor user : users) {
				ContentValues values = new ContentValues();
				values.put(AFFIRMED, false);
				db.update(POOR_INFO_TB, values, POOR_ID + " =?", new String[] {user.getPoorId()});
			}
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * @function 批量删除帮扶对象
	 */
	public synchronized void delPoors(ArrayList<String> ids) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < ids.size(); i++) {
				db.delete(POOR_INFO_TB, POOR_ID + " =?", new String[] {ids.get(i)});
			}
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * @function 删除单个帮扶对象
	 */
	public synchronized void delPoor(String id) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(POOR_INFO_TB, POOR_ID + " =?", new String[] {id});
			db.setTransactionSuccessful();
		} catch (Throwable e) {
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * @function 更新本地数据库中帮扶对象的拼音信息
	 * @param poors
	 */
	public synchronized void updatePoor(ArrayList<Poor> poors) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (Poor p : poors) {
				ContentValues values = new ContentValues();
				values.put(PHONETIC, p.getPhonetic());
				values.put(WHOLE_SPELL, p.getWholeSpell());
				values.put(SIMPLE_SPELL, p.getSimpleSpell());
				db.update(POOR_INFO_TB, values, POOR_ID + " =?", new String[] {p.getPoorId()});
			}
			db.setTransactionSuccessful();
		} catch (Throwable e) {
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}

	public PoorDBHelper(Context context, SQLiteDatabase.CursorFactory factory, String phone) {
		super(context, phone + DB_SUFFIX, factory, DBVERSION);
	}

	public PoorDBHelper(Context context, String phone) {
		this(context, null, phone);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs when the file is first created. The state and affirmed columns are declared TEXT
		// even though numbers are written to them.
		db.execSQL("CREATE table IF NOT EXISTS poor (" + POOR_ID
				+ " TEXT unique PRIMARY KEY, " + NAME + " TEXT, " + CODE + " TEXT, " + STATE + " TEXT, "
				+ AFFIRMED + " TEXT, " + PHONETIC + " TEXT, " + WHOLE_SPELL + " TEXT, "
				+ SIMPLE_SPELL + " TEXT, " + MEMO +" TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
