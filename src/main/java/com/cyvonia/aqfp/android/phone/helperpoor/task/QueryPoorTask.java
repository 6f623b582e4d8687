/*
 * Fetches the poor-household list and keeps a local SQLite copy of it in step with a server
 * version. The caller runs query(version), which posts that version to the server and runs the
 * request on the thread pool. onPostExecute then reads a download URL, a new version and a list of
 * poor ids from the reply. It either downloads and unpacks a zip holding poor.db, or falls back to
 * whatever poor.db is already on disk. Results reach the Handler as what 0 with the id list, what
 * 1 with an error text, or what 2 with a progress string like "45%".
 */
package com.cyvonia.aqfp.android.phone.helperpoor.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.asynctask.AsyncTask;
import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.Heads;
import com.cyvonia.aqfp.android.phone.base.transfer.listener.FileListener;
import com.cyvonia.aqfp.android.phone.base.transfer.util.DownFile;
import com.cyvonia.aqfp.android.phone.base.util.BaseAsyncTask;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.ReqUrl;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.connect.HttpJson;
import com.cyvonia.aqfp.android.phone.helperpoor.utils.PoorUtil;
import com.cyvonia.aqfp.android.phone.helperpoor.utils.VersionUtil;
import com.cyvonia.aqfp.android.phone.poor.model.Poor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class QueryPoorTask extends BaseAsyncTask
{

	/**
	 * The download is saved under this name in the download directory, and unpacking it must
	 * produce a file named by dbName in that same directory.
	 */
	private final String zipName = "poor.zip";
	private final String dbName = "poor.db";
	private String path = "";
	private Handler mHandler;
	private VersionUtil versionUtil;
	private long newVersion;
	/**
	 * Stays empty; setPoorList publishes it when no local database file exists.
	 */
	private ArrayList<Poor> list;
	/**
	 * Filled from the "poorids" array of a successful reply and sent as the obj of every what 0
	 * message.
	 */
	private ArrayList<String> poorIds;

	public QueryPoorTask(Context context, Handler handle,
			HashMap<UUID, AsyncTask<HttpJson, Integer, JSONObject>> fpTaskMap)
	{
		super(context, handle, fpTaskMap);
		mHandler = handle;
		versionUtil = new VersionUtil(mContext, FPApp.getInstance().getPoorVersionKey());
		list = new ArrayList<Poor>();
		poorIds = new ArrayList<String>();
	}

	@Override
	protected void onPostExecute(JSONObject jobject)
	{
		super.onPostExecute(jobject);
		// A cancelled request is reported as a failure (what 1) and nothing is loaded.
		if (isCancelled())
		{
			if (mHandler != null)
			{
				Message msg = new Message();
				msg.what = 1;
				msg.obj = "请求失败";
				mHandler.sendMessage(msg);
			}

		}
		else
		{
			if (Helper.check(jobject))
			{
				// This local path is the download URL and hides the field of the same name, which
				// onSuccess later sets to the unpacked database file.
				String path = jobject.optString("url");
				newVersion = jobject.optLong("version");
				JSONArray array = jobject.optJSONArray("poorids");
				if (array != null && array.length() > 0)
				{
					for (int i = 0; i < array.length(); i++)
					{
						// Each element is cast to String, so the server must send the ids as JSON
						// strings.
						poorIds.add((String) array.opt(i));
					}
				}
				if (!StringUtil.isEmpty(path))
				{
					fileDownloadStart(path, null, zipName);
				}
				else
				{
					// 需要更新本地缓存数据，但是网络请求路径为空时
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							setPoorList();
						}
					}).start();

				}

			}
			else
			{
				// On a rejected reply the local data is still loaded before the explanation is
				// sent. newVersion was never assigned on this path, so setPoorList stores its
				// default 0.
				final String message = jobject.optString("explanation", "");
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						setPoorList();
						if (mHandler != null)
						{
							Message msg = new Message();
							msg.what = 1;
							msg.obj = message;
							mHandler.sendMessage(msg);
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Loads poors from the poor.db already in the download directory, publishes them to FPApp and
	 * reports what 0. It ends by storing newVersion, which is forced to 0 when there is no file or
	 * reading it fails.
	 */
	private void setPoorList()
	{
		/**
		 * 判断本地数据库是否存在
		 */
		String pathName = FileUtils.getImageDownPathDir()
				+ File.separator + dbName;
		File file = new File(pathName);
		if (file.exists())
		{
			try
			{
				/**
				 * 根据版本号更新本地数据
				 */
				SQLiteDatabase database = FPApp.getInstance()
						.getPoorDbHelper();
				// The open database is kept on FPApp and reused, so the file is opened only on the
				// first load.
				if (database == null)
				{
					database = SQLiteDatabase.openDatabase(
							pathName, null,
							SQLiteDatabase.OPEN_READWRITE);
					FPApp.getInstance().setPoorDbHelper(
							database);
				}
				ArrayList<Poor> list = PoorUtil.getPoors(database,
						versionUtil);
				FPApp.getInstance().setPoors(list);
				if (mHandler != null)
				{
					Message msg = new Message();
					msg.obj = poorIds;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			}
			catch (Exception e)
			{
				/**
				 * 本地数据库存在，但读取时出错
				 */
				newVersion = 0;
				// newVersion was reset just above, so the version stored at the end of this method
				// is 0.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = "获取本地数据库时失败";
				mHandler.sendMessage(msg);

			}
		}
		else
		{
			// 没有数据的情况下使用
			FPApp.getInstance().setPoors(list);
			// With no local data the version is reset to 0.
			newVersion = 0;
			// 获取数据成功
			if (mHandler != null)
			{
				Message msg = new Message();
				msg.obj = poorIds;
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		}
		// Runs on every path through this method, including after a read error.
		versionUtil.setVersion(newVersion);
	}

	@Override
	protected JSONObject doInBackground(HttpJson... params)
	{
		return super.doInBackground(params);
	}

	/**
	 * Sends a what 2 progress message.
	 */
	private void pudateProgress(String progress)
	{

		Message msg = new Message();
		msg.what = 2;
		msg.obj = progress;
		mHandler.sendMessage(msg);
	}

	/**
	 * Posts {"version": version} as a UTF-8 JSON body to the QueryPoors URL. Any error while
	 * building the request is reported as what 1 and the task is not started.
	 */
	public void query(long version)
	{
		try
		{
			HttpPost post = new HttpPost(FPApp.getInstance().getReqUrl()
					.req(ReqUrl.Path.QueryPoors));
			JSONObject in = new JSONObject();
			in.put("version", version);
			StringEntity entity = new StringEntity(in.toString(), "utf-8");
			post.setEntity(entity);
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpJson(
					post));
		}
		catch (Exception e)
		{
			Message msg = new Message();
			msg.what = 1;
			msg.obj = "请求发生错误";
			if (mHandler != null)
			{
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 文件下载开始
	 * 
	 * @param fileName
	 *            下载后的文件名
	 */
	private void fileDownloadStart(String url, ArrayList<Heads> headList, final String fileName)
	{
		// Queues a download of url under fileName with the shared download controller. The
		// listener unpacks the zip, loads the poors and stores the new version.
		DownFile fileDown = new DownFile(url, fileName, headList, new FileListener()
		{

			int progress = 0;
			long startSec = System.currentTimeMillis();

			@Override
			public void onSuccess(String filePath, byte[] bytes)
			{
				// The path given to the callback is not used; the zip is looked up at its fixed
				// location in the download directory.
				String zipPathName = FileUtils.getImageDownPathDir()
						+ File.separator + zipName;
				File zipFile = new File(zipPathName);
				if (zipFile.exists())
				{
					try
					{
						// Unpacks into the download directory, which must leave poor.db at the
						// path built next.
						PoorUtil.UnZipFolder(zipPathName,
								FileUtils.getImageDownPathDir());
						path = FileUtils.getImageDownPathDir()
								+ File.separator
								+ dbName;
						/**
						 * 从本地数据库中取poor数据
						 */
						SQLiteDatabase database = FPApp.getInstance()
								.getPoorDbHelper();
						if (database == null)
						{
							database = SQLiteDatabase.openDatabase(path,
									null,
									SQLiteDatabase.OPEN_READWRITE);
							FPApp.getInstance().setPoorDbHelper(
									database);
						}
						FPApp.getInstance().setPoors(
								(PoorUtil.getPoors(database,
										versionUtil)));

						// The version is stored only after the poors have loaded, so an unzip or
						// read error leaves the old stored version in place.
						versionUtil.setVersion(newVersion);
						// 100% is only reached here, because onProgress scales download progress
						// to at most 90%.
						pudateProgress("100%");
						if (mHandler != null)
						{
							Message msg = new Message();
							msg.obj = poorIds;
							msg.what = 0;
							mHandler.sendMessage(msg);
						}
					}
					catch (Exception e)
					{
						if (mHandler != null)
						{
							Message msg = new Message();
							msg.obj = "获取本地数据库时发生错误";
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					}
				}
				else
				{
					if (mHandler != null)
					{
						Message msg = new Message();
						msg.obj = "文件存储路径错误";
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				}
			}

			@Override
			public void onProgress(int byteCount, int totalSize)
			{
				// Progress is reported at most about once per second.
				if ((System.currentTimeMillis() - startSec) > 1000)
				{
					FPLog.v("respone", "byteCount" + byteCount + " totalSize="
							+ totalSize);
					// Download progress is scaled to 0 to 90, so 500 of 1000 bytes gives 45. The
					// 90L makes the multiplication run in long, so it cannot overflow int on large
					// files.
					progress = (int) (byteCount * 90L / totalSize);
					startSec = System.currentTimeMillis();
					if (mHandler != null)
					{
						Message msg = new Message();
						msg.what = 2;
						msg.obj = progress + "%";
						mHandler.sendMessage(msg);
					}
				}
			}

			@Override
			public void onFailure(Exception exception, String fileName)
			{
				Message msg = new Message();
				msg.what = 1;
				// The listener's fileName argument is sent as the failure text.
				msg.obj = fileName;
				if (mHandler != null)
				{
					mHandler.sendMessage(msg);
				}

			}
		});
		// The current time in milliseconds serves as the id under which the task is registered and
		// then started.
		String threadId = "" + System.currentTimeMillis();
		fileDown.setThreadID(threadId);
		FPApp.getInstance().getDownFileRunnableControlInst()
				.addTask(fileDown);
		FPApp.getInstance().getDownFileRunnableControlInst().start(threadId);
	}

}
