package com.cyvonia.aqfp.android.phone.helperpoor.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.helperpoor.db.PoorDBHelper;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 帮扶对象数据包(poor.zip, 内含 poor.db)的解压与读取
 */
public class PoorUtil
{

	/**
	 * Reads every household of the poor table (PoorDBHelper's columns). A row without stored
	 * pinyin gets it from its name. If the table cannot be read, the stored version is set back
	 * to 0, so the next query downloads the data again, and the error is thrown on.
	 */
	public static ArrayList<Poor> getPoors(SQLiteDatabase database,
			VersionUtil versionUtil)
	{
		ArrayList<Poor> result = new ArrayList<Poor>();
		Cursor c = null;
		try
		{
			c = database.query(PoorDBHelper.POOR_INFO_TB, PoorDBHelper.allColumns, null,
					null, null, null, null);
			while (c.moveToNext())
			{
				String poorid = c.getString(c.getColumnIndex(PoorDBHelper.POOR_ID));
				if (StringUtil.isEmpty(poorid))
				{
					continue;
				}
				Poor poor = new Poor();
				poor.setPoorId(poorid);
				String phonetic = c.getString(c.getColumnIndex(PoorDBHelper.PHONETIC));
				poor.setName(c.getString(c.getColumnIndex(PoorDBHelper.NAME)),
						StringUtil.isEmpty(phonetic));
				if (!StringUtil.isEmpty(phonetic))
				{
					poor.setPhonetic(phonetic);
					poor.setWholeSpell(c.getString(c.getColumnIndex(PoorDBHelper.WHOLE_SPELL)));
					poor.setSimpleSpell(c.getString(c.getColumnIndex(PoorDBHelper.SIMPLE_SPELL)));
				}
				poor.setCode(c.getString(c.getColumnIndex(PoorDBHelper.CODE)));
				poor.setState(c.getInt(c.getColumnIndex(PoorDBHelper.STATE)));
				poor.setSelect(c.getInt(c.getColumnIndex(PoorDBHelper.AFFIRMED)) != 0);
				result.add(poor);
			}
		}
		catch (RuntimeException e)
		{
			versionUtil.setVersion(0);
			throw e;
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}
		return result;
	}

	/**
	 * 解压 zipFileString 到 outPathString 目录, keeping the entries' folders.
	 */
	public static void UnZipFolder(String zipFileString, String outPathString) throws Exception
	{
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
		try
		{
			ZipEntry entry;
			byte[] buffer = new byte[8192];
			while ((entry = inZip.getNextEntry()) != null)
			{
				File file = new File(outPathString, entry.getName());
				String outCanonical = new File(outPathString).getCanonicalPath() + File.separator;
				if (!(file.getCanonicalPath() + File.separator).startsWith(outCanonical))
				{
					throw new IOException("Zip entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory())
				{
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try
				{
					int len;
					while ((len = inZip.read(buffer)) != -1)
					{
						out.write(buffer, 0, len);
					}
				}
				finally
				{
					out.close();
				}
			}
		}
		finally
		{
			inZip.close();
		}
	}
}
