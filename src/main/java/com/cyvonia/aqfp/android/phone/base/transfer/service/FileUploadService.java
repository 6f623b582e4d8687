/*
 * Uploads a batch of local files handed over in the start intent and broadcasts each file's state
 * as it changes. Every file moves through a chain of handlers: FileMD5Handler receives the content
 * MD5 and asks for an upload URL; UrlHandler starts the transfer; finiHandler, and NotifyHandler
 * for types 2 and 3, lead to a rename; RenameFinishHandler marks the file done. Video thumbnails
 * run the same chain as separate files. The service-wide counter rises once per started chain, and
 * the service stops itself when isCanStopService brings it back to zero.
 */
package com.cyvonia.aqfp.android.phone.base.transfer.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.cyvonia.aqfp.android.phone.base.app.FPApp;
import com.cyvonia.aqfp.android.phone.base.transfer.FileUtils;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.aqfp.android.phone.base.transfer.bean.Heads;
import com.cyvonia.aqfp.android.phone.base.transfer.listener.FileListener;
import com.cyvonia.aqfp.android.phone.base.transfer.task.CreateFileMD5AsyncTask;
import com.cyvonia.aqfp.android.phone.base.transfer.task.DoGetUpLoadUrlTask;
import com.cyvonia.aqfp.android.phone.base.transfer.task.FileUpNotifyServerTask;
import com.cyvonia.aqfp.android.phone.base.transfer.task.RenameTask;
import com.cyvonia.aqfp.android.phone.base.transfer.util.FileUpload;
import com.cyvonia.aqfp.android.phone.base.transfer.util.JSONParseHelper;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;

import java.io.File;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件上传Service 
 */
public class FileUploadService extends Service {

	/**
	 * 文件上传进度更新
	 */
	public final static String FILETUPLOAD_UPDATE_FILTER = "fileupload_update_filter";
	/** 上传进度广播 */
	private Intent uploadProgressIntent;
	/** 开启的线程数量 */
	private int count = 0;
	
	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Starts one MD5 task per eligible file, queuing a video's thumbnail before the video itself,
	 * and broadcasts each bean's starting state.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The "list" extra must be an ArrayList of FileBean; a missing extra skips the loop.
		ArrayList<FileBean> uploadFiles = (ArrayList<FileBean>) intent.getSerializableExtra("list");
		uploadProgressIntent = new Intent(FILETUPLOAD_UPDATE_FILTER);
		//需要上传的任务列表
		if (uploadFiles != null) {
			for (int i = 0; i < uploadFiles.size(); i++) {
				FileBean uploadFile = uploadFiles.get(i);
				// Status 1 is set before the first broadcast, so listeners see the file as in
				// progress right away.
				uploadFile.setStatus(1);
				//首先计算视频缩略图MD5，之后再计算视频MD5
				if (uploadFile.isVideo) {
					FileBean thumbPicFile = uploadFile.getVideoThumbFile();
					// Thumbnails without a path or already at status 2, the value set on
					// completion, are broadcast but not uploaded again.
					if (thumbPicFile != null && !StringUtil.isEmpty(thumbPicFile.getPath()) && thumbPicFile.getStatus() != 2) {
						// One count per started chain; the finish, failure and rename handlers
						// lower it through isCanStopService.
						count ++;
						CreateFileMD5AsyncTask task = new CreateFileMD5AsyncTask(new FileMD5Handler(thumbPicFile), thumbPicFile.getPath());
						task.execute(0);
					}
					sendFileUploadProgressBroad(thumbPicFile);
				}
				sendFileUploadProgressBroad(uploadFile);
				if (uploadFile != null && !StringUtil.isEmpty(uploadFile.getPath()) && uploadFile.getStatus() != 2) {
					count ++;
					//生成MD5
					CreateFileMD5AsyncTask task = new CreateFileMD5AsyncTask(new FileMD5Handler(uploadFile), uploadFile.getPath());
					task.execute(0);
				}
			}
		}
		// If the process is killed, the system restarts the service and delivers the last intent
		// again, so the list is re-read.
		return Service.START_REDELIVER_INTENT;
	}
	
	/**
	 * 判断服务能否停止
	 */
	private void isCanStopService() {
		// Decrements without going below zero, then stops when no chains remain. Example: two
		// files give count 2; the first finish leaves 1, and the second leaves 0 and calls
		// stopSelf.
		if (count>0) {
			count--;
		}
		if (count == 0) {
			stopSelf();
		}
	}
	
	/**
	 * 发送上传广播
	 * @param uploadFile
	 */
	private void sendFileUploadProgressBroad(FileBean uploadFile) {
		// The same Intent object is reused, so each broadcast carries only the latest bean under
		// "filebean".
		uploadProgressIntent.putExtra("filebean", uploadFile);
		//发送广播，更新界面
		sendBroadcast(uploadProgressIntent);
	}
	
	/**
	 * 出错或上传失败时,更新上传文件状态,发送广播
	 * @param waitUploadFile
	 */
	private void updateFailAndBroadcast(FileBean waitUploadFile) {
		if (waitUploadFile != null) {
			// Status 3 marks a failed upload before the toast and broadcast.
			waitUploadFile.setStatus(3);
			T.showLong(FPApp.getInstance(), "文件上传失败");
			sendFileUploadProgressBroad(waitUploadFile);
		}
		// Counts down even when the bean is null, so a failed chain still lets the service stop.
		isCanStopService();
	}
	
	/**
	 * 给上传完毕的图片/视频缩略图重命名
	 * @param file
	 * @param fileId
	 */
	private void renamePic(FileBean file, String fileId){
		// Builds the file-id based name and renames the file and its "small_" copy off the
		// caller's thread; RenameFinishHandler then finishes the bean.
		if(file != null){
			String newname = FileUtils.createFidFileName(file.getType(), fileId);
			RenameTask task = new RenameTask(FPApp.getInstance(), new RenameFinishHandler(file, fileId), file.getType());
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String, String>> nameMapList = getNameMapList(file.isVideo, file.getType(), FileUtils.getPicName(file.getPath()), newname);
			task.execute(nameMapList);
		}
	}
	
	/**
	 * 生成重命名用的新旧路径列表
	 * @param isVideo
	 * @param type
	 * @param oldname
	 * @param newname
	 * @return ArrayList<HashMap<String, String>> 
	 */
	private ArrayList<HashMap<String, String>> getNameMapList(boolean isVideo, int type, String oldname, String newname){
		// Returns an empty list if either name is empty. Otherwise the first map holds the main
		// file's old and new paths, in the video or picture folder depending on isVideo.
		ArrayList<HashMap<String, String>> nameMapList = new ArrayList<HashMap<String,String>>();
		if(!StringUtil.isEmpty(oldname) && !StringUtil.isEmpty(newname)){
			HashMap<String, String> map = new HashMap<String, String>();
			if(isVideo){
				map.put("oldpath", FileUtils.getVideoPath(oldname));
				map.put("newpath", FileUtils.getVideoPath(newname));
			}else{
				map.put("oldpath", FileUtils.getPicPath(oldname));
				map.put("newpath", FileUtils.getPicPath(newname));
			}
			nameMapList.add(map);
			try{
				// A "small_" copy in the picture folder is renamed as well, and only if it exists
				// on disk.
				File smallPic = new File(FileUtils.getPicPath("small_"+oldname));
				if(smallPic.exists()){
					HashMap<String, String> mapSmall = new HashMap<String, String>();
					mapSmall.put("oldpath", FileUtils.getPicPath("small_"+oldname));
					mapSmall.put("newpath", FileUtils.getPicPath("small_"+newname));
					nameMapList.add(mapSmall);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return nameMapList;
	}
	
	/**
	 * 文件重命名完成后更新状态handler
	 */
	private class RenameFinishHandler extends Handler{
		
		private FileBean filebean;
		private String newfileid;
		
		public RenameFinishHandler(FileBean filebean, String newfileid){
			this.filebean = filebean;
			this.newfileid = newfileid;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Every message, whatever its what value, is treated as a finished rename.
			switch (msg.what) {
			default:
				//如果修改视频名称，则修改path，移动到Video文件夹
				if(filebean.isVideo){
					// The bean's path must now point at the renamed file, using the same name
					// createFidFileName produced in renamePic.
					filebean.setPath(FileUtils.getVideoPath(FileUtils.createFidFileName(filebean.getType(), newfileid)));
				}else{//如果修改图片名称，则修改path，移动到Pictrue文件夹
					filebean.setPath(FileUtils.getPicPath(FileUtils.createFidFileName(filebean.getType(), newfileid)));
				}
				filebean.setStatus(2);
				filebean.setProgress(100);
				// The server file id is kept on the bean so listeners receiving status 2 can read
				// it.
				filebean.newfileid = newfileid;
				sendFileUploadProgressBroad(filebean);
				isCanStopService();
				break;
			}
			super.handleMessage(msg);
		}
		
	}
	
	/**
	 * 获取upLoadUrlhandler，包括上传完毕handler，重命名handler
	 */
	private class UrlHandler extends Handler {
		
		private FileBean waitUploadFile = null;
		
		/**
		 * Holds the bean whose upload URL is requested; the same bean is passed on to the upload
		 * listener and finiHandler.
		 */
		public UrlHandler(FileBean file) {
			waitUploadFile = file;
		}
		
		/**
		 * 文件上传完毕后的handler
		 */
		Handler finiHandler = new Handler() {
			
			// Runs after the transfer succeeds, with the new file id in msg.obj. Types 2 and 3
			// first notify the server and rename only after NotifyHandler reports success; other
			// types rename directly.
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				FPLog.v("respone", "文件上传成功后给服务器发送结束处理");
				//类型2、3需要通知服务器新的文件ID
				if (waitUploadFile.getType() == 2
						|| waitUploadFile.getType() == 3) {
					// When the id is not a String, only a toast is shown, through a ToastHandler
					// on the main looper.
					if (msg.obj != null && msg.obj instanceof String){
						String fileId = (String)msg.obj;
						//通知服务器上传成功后的新文件ID
						FileUpNotifyServerTask fileNotifyServerTask = new FileUpNotifyServerTask(FPApp.getInstance(),
								new NotifyHandler(waitUploadFile, fileId), null);
						
						fileNotifyServerTask.doNotify(waitUploadFile, fileId);
					}else{
						ToastHandler mHandler =  new ToastHandler();
						Message message = new Message();
						message.obj = "fileid为空";
						mHandler.sendMessage(message);
					}
				} else {//其他类型直接重命名
					if (msg.obj != null && msg.obj instanceof String){
						String fileId = (String)msg.obj;
						renamePic(waitUploadFile, fileId);
					}else{
						// Without an id there is nothing to rename, so the bean is marked done at
						// status 2 and progress 100, and the chain is counted down here.
						waitUploadFile.setStatus(2);
						waitUploadFile.setProgress(100);
						sendFileUploadProgressBroad(waitUploadFile);
						isCanStopService();
					}
				}
				
			}
			
		};
		
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			
			// Expects a JSONObject from the URL request. The upload starts only when the server
			// accepts the request and returns both "fileid" and "url"; "heads" is optional.
			if (msg != null && msg.obj != null) {
				JSONObject result = (JSONObject) msg.obj;
				if (result != null) {
					// A rejected response sets status 3 and shows the server's "explanation" text.
					if (Helper.check(result)) {
						String fileId = result.optString("fileid");
						String url = result.optString("url");
						JSONArray heads = result.optJSONArray("heads");
						if (!StringUtil.isEmpty(fileId)) {
							ArrayList<Heads> headsList = null;
							//拿到heads
							if (heads != null) {
								headsList = JSONParseHelper.getHeads(heads);
							}
							//拿到上传路径
							if (!StringUtil.isEmpty(url)) {
								//拿到文件本地路径
								String filePath = waitUploadFile.getPath();
								if (!StringUtil.isEmpty(filePath)) {
									File file = new File(filePath);
									// The returned URL is passed as the upload target, and the
									// file id travels with the upload to finiHandler.
									fileUploadStart(waitUploadFile, url, file, headsList, fileId);
								}
							}else{//返回的url为空，上传失败
						    	updateFailAndBroadcast(waitUploadFile);
							}
						}else{
			    			updateFailAndBroadcast(waitUploadFile);
			    		}
					} else {
						if (waitUploadFile != null) {
							waitUploadFile.setStatus(3);
							sendFileUploadProgressBroad(waitUploadFile);
						}
						String explanation = result.optString("explanation");
						if (explanation != null) {
							T.showShort(FPApp.getInstance(), explanation);
						}
						//判断service能否被停止
						isCanStopService();
					}
				}else{
					updateFailAndBroadcast(waitUploadFile);
				}
			}else{
				updateFailAndBroadcast(waitUploadFile);
			}
		}
		
		/**
		 * 执行文件上传
		 * @param uploadFile
		 * @param filePath 上传地址
		 * @param file
		 * @param headsList
		 * @param newfileid
		 */
		private void fileUploadStart(
				final FileBean uploadFile, 
				String filePath, 
				File file, 
				ArrayList<Heads> headsList,
				final String newfileid) {
			
			// The bean's id becomes the runnable id, which is the key for adding, starting and
			// removing the task in the app's runnable control.
			uploadFile.setRunnableId(uploadFile.getId());
			FileUpload fileUpload = new FileUpload(filePath, file, headsList, new FileListener() {
				
				int progress = 0;
				
				// startSec and progress belong to this upload's listener only, so each file
				// throttles its own updates.
				long startSec = System.currentTimeMillis();

				@Override
				public void onSuccess(String objectKey, byte[] result) {
					FPApp.getInstance().getSimpleFileRunnableControlInst().removeTask(uploadFile.getRunnableId());
					Message msg = new Message();
					msg.what = 0;//成功
					msg.obj = newfileid;
					finiHandler.sendMessage(msg);
				}

				@Override
				public void onProgress(int byteCount, int totalSize) {
					// Progress is broadcast at most about once per second.
					if (System.currentTimeMillis() - startSec > 1000) {
						// The long multiply avoids int overflow. Example: 30,000,000 of
						// 120,000,000 bytes gives 3,000,000,000L/120,000,000 = 25.
						progress = (int) (byteCount*100L/totalSize);
						uploadFile.setStatus(1);
						uploadFile.setProgress(progress);
						startSec = System.currentTimeMillis();
						sendFileUploadProgressBroad(uploadFile);
					}
				}

				@Override
				public void onFailure(Exception ossException, String fail) {
					FPApp.getInstance().getSimpleFileRunnableControlInst().removeTask(uploadFile.getRunnableId());
					uploadFile.setStatus(3);
					if(ossException != null){
						// An InterruptedIOException is reported as status 7 with the "cancelled"
						// toast; any other failure keeps status 3.
						if(ossException instanceof InterruptedIOException){
							uploadFile.setStatus(7);
						}
					}
					sendFileUploadProgressBroad(uploadFile);
					String toastStr = "文件上传失败";
					if(uploadFile.getStatus() == 7){
						toastStr = "文件取消上传";
					}
					// The toast goes through a handler bound to the main looper, so this callback
					// can post it from any thread.
					ToastHandler mHandler = new ToastHandler();
					Message msg = new Message();
					msg.obj = toastStr;
					mHandler.sendMessage(msg);
					isCanStopService();
				}
				
			});
			// The task is registered and started only when the runnable id is non-empty.
			if(!StringUtil.isEmpty(uploadFile.getRunnableId())){
				fileUpload.setThreadId(uploadFile.getRunnableId());
				FPApp.getInstance().getSimpleFileRunnableControlInst().addTask(fileUpload);
				FPApp.getInstance().getSimpleFileRunnableControlInst().start(uploadFile.getRunnableId());
			}
		}
	}
	
	/**
	 * Toast显示handler
	 *
	 */
	private class ToastHandler extends android.os.Handler{
		
		
		public ToastHandler(){
			// Binds to the main looper explicitly, so it can be built on a thread that has no
			// Looper of its own.
			super(FileUploadService.this.getMainLooper());
		}
		
		@Override
		public void handleMessage(Message msg) {
			if(msg != null){
				String toastStr = (String) msg.obj;
				if(!StringUtil.isEmpty(toastStr)){
					T.showLong(FPApp.getInstance() ,toastStr);
				}
			}
		}
		
	}

	
	
	private class NotifyHandler extends Handler {
		
		private String newfileid;
		
		private FileBean fileBean;
		
		public NotifyHandler(FileBean bean, String fileid) {
			this.fileBean = bean;
			this.newfileid = fileid;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 means the server accepted the new file id; any other value fails the file.
			if (msg.what == 0) {
				renamePic(fileBean, newfileid);
			} else {
				updateFailAndBroadcast(fileBean);
			}
		}
	}
	
	/**
	 * Receives the MD5 string in msg.obj. An empty or missing value fails the file; otherwise the
	 * file's size and type are sent with it to request an upload URL.
	 */
	private class FileMD5Handler extends Handler {
		
		private FileBean waitUploadFile;
		
		public FileMD5Handler(FileBean file) {
			waitUploadFile = file;
		}

		@Override
		public void handleMessage(Message msg) {
			if(msg != null){
				String md5 = (String)msg.obj;
				if(!StringUtil.isEmpty(md5)){
					//拿到文件大小
					long size = FileUtils.getFileSizes(waitUploadFile.getPath());
					// The URL request reports back to a new UrlHandler that holds this same bean.
					DoGetUpLoadUrlTask getupLoadUr = new DoGetUpLoadUrlTask(FileUploadService.this, new UrlHandler(waitUploadFile), null);
					/**
					 * @param filemd5 文件内容 MD5
					 * @param filesize 文件大小
					 * @param filetype 文件的用途类型 用于服务器存储
					 */
					getupLoadUr.getUpLoadUrl(md5, size, waitUploadFile.getType());
				}else{
					updateFailAndBroadcast(waitUploadFile);
				}
			}else{
				updateFailAndBroadcast(waitUploadFile);
			}
		}
		
	};
	
}
