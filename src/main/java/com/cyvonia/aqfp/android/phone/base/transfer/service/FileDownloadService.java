/*
 * Downloads a batch of files in the background. The service takes a list of file beans from the
 * start Intent and asks for a download URL for each id. A per-file UrlHandler receives the JSON
 * reply on the main looper and then gives a DownFile task to the app-wide runnable controller.
 * Every status change is broadcast with the bean attached. The count field tracks how many files
 * are still outstanding: each success, failure or skipped file lowers it through isCanStopService,
 * and the service stops itself when it reaches zero.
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
import com.cyvonia.aqfp.android.phone.base.transfer.common.DbConst;
import com.cyvonia.aqfp.android.phone.base.transfer.common.FileTransferConsts;
import com.cyvonia.aqfp.android.phone.base.transfer.listener.FileListener;
import com.cyvonia.aqfp.android.phone.base.transfer.task.DoGetDownloadUrlTask;
import com.cyvonia.aqfp.android.phone.base.transfer.util.DownFile;
import com.cyvonia.aqfp.android.phone.base.transfer.util.JSONParseHelper;
import com.cyvonia.aqfp.android.phone.base.transfer.util.Toolkit;
import com.cyvonia.aqfp.android.phone.base.util.FPLog;
import com.cyvonia.aqfp.android.phone.base.util.Helper;
import com.cyvonia.aqfp.android.phone.base.util.StringUtil;
import com.cyvonia.aqfp.android.phone.base.util.T;

import java.io.InterruptedIOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description : 下载文件的服务
 */
public class FileDownloadService extends Service {

    /**
     * 设置广播使用的Intent变量
     */
    public static final String FILETDOWNLOAD_UPDATE_FILTER = "filedownload_update_filter";

    private Intent downloadProgressIntent;
    private int count = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started with startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command replaces this single Intent. After that, every later broadcast,
        // including those for files from earlier commands, reuses it.
        downloadProgressIntent = new Intent(FILETDOWNLOAD_UPDATE_FILTER);
        ArrayList<FileBean> files = (ArrayList<FileBean>) intent.getSerializableExtra(FileTransferConsts.LIST);
        FileBean mFileBean = null;
        if (files != null) {
            // The count goes up by the size of the whole list before any work begins. That way
            // each file, including one with no id, accounts for exactly one decrement later.
            count += files.size();
            for (int i = 0; i < files.size(); i++) {
                mFileBean = files.get(i);
                if (!StringUtil.isEmpty(mFileBean.getId())) {
                    // Each file gets its own handler bound to its bean, so the asynchronous URL
                    // reply is matched to the right file.
                    DoGetDownloadUrlTask mDoGetDownloadUrlTask = new DoGetDownloadUrlTask(this, new UrlHandler(mFileBean), null);
                    mDoGetDownloadUrlTask.getDownloadUrl(mFileBean.getId());
                } else {
                    // A file with no id never asks for a URL, so it is counted off at once. If
                    // every file lacks an id, the service stops here.
                    isCanStopService();
                }
            }
        }
        // If the process is killed, the system restarts the service and delivers the last Intent
        // again, which starts those downloads over.
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * The handler is built on the main looper, so the URL reply and the broadcasts it sends run on
     * the main thread.
     */
    private class UrlHandler extends Handler {
        private FileBean downloadFile = null;


        public UrlHandler(FileBean downloadFile) {
            super(getMainLooper());
            this.downloadFile = downloadFile;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String url = null;
            String fileName = null;
            JSONObject result = null;
            // There are four outcomes. A reply that passes the check and has a URL starts the
            // download. A reply that passes but has an empty URL fails the file. A reply that
            // fails the check shows its explanation and fails the file. A missing or non-JSON
            // reply fails the file and stops the service.
            if (msg != null && msg.obj != null && msg.obj instanceof JSONObject) {
                result = (JSONObject) msg.obj;
                if (result != null) {
                    if (Helper.check(result)) {
                        url = result.optString(FileTransferConsts.URL);
                        JSONArray heads = result.optJSONArray(FileTransferConsts.HEADS);
                        if (!StringUtil.isEmpty(url)) {
                            ArrayList<Heads> headsList = null;
                            if (heads != null) {
                                headsList = JSONParseHelper.getHeads(heads);
                            }
                            if (downloadFile != null) {
                                // The local file name is built from the bean's type and id.
                                fileName = FileUtils.createFidFileName(downloadFile.getType(), downloadFile.getId());
                                fileDownloadStart(downloadFile, url, headsList, fileName);
                            }
                        } else {
                            if (downloadFile != null) {
                                downloadFile.setStatus(DbConst.FILE_DOWNLOAD_FAIL);
                                sendFileDownloadProgressBroad(downloadFile);
                            }
                            isCanStopService();
                        }
                    } else {
                        String explanation = result.optString("explanation");
                        if (!StringUtil.isEmpty(explanation)) {
                            T.showShort(FPApp.getInstance(), explanation);
                        }
                        if (downloadFile != null) {
                            downloadFile.setStatus(DbConst.FILE_DOWNLOAD_FAIL);
                            sendFileDownloadProgressBroad(downloadFile);
                        }
                        isCanStopService();
                    }
                }
            } else {

                if (downloadFile != null) {
                    downloadFile.setStatus(DbConst.FILE_DOWNLOAD_FAIL);
                    sendFileDownloadProgressBroad(downloadFile);
                }
                // This branch calls stopSelf directly instead of isCanStopService, so count is
                // left unchanged.
                stopSelf();
            }

        }
    }


    private void fileDownloadStart(final FileBean downloadFile, String url, ArrayList<Heads> heads, String name) {

        Toolkit.createDownRecorderFile(this);
        // The runnable id is the file id. The controller uses it as the key to add, start and
        // later remove this download.
        downloadFile.setRunnableId(downloadFile.getId());
        DownFile download = new DownFile(url, name, heads, new
                FileListener() {
                    // This state belongs to each listener: the last percentage reported and the
                    // time of the last broadcast.
                    int pro = 0;
                    long start = System.currentTimeMillis();

                    @Override
                    public void onSuccess(String objectKey, byte[] fileByteArray) {
                        //移除下载任务并通知下载完成
                        FPApp.getInstance().getDownFileRunnableControlInst().removeTask(downloadFile.getRunnableId());
                        downloadFile.setStatus(DbConst.FILE_DOWNLOAD_SUCCESS);
                        downloadFile.setProgress(100);
                        sendFileDownloadProgressBroad(downloadFile);
                        isCanStopService();
                    }

                    @Override
                    public void onProgress(int currentSize, int totalSize) {
                        long startSec = System.currentTimeMillis();

                        // Progress is broadcast at most once per INTERVAL (1000 ms), and the first
                        // broadcast comes only after a full interval has passed.
                        if (startSec - start > FileTransferConsts.INTERVAL) {
                            FPLog.v("respone", "byteCount" + currentSize + " totalSize=" + totalSize);
                            // Multiplying by 100L keeps the math in long. For 30,000,000 of
                            // 60,000,000 bytes the product is 3,000,000,000, which would overflow
                            // an int. The result is 50.
                            int temp = (int) ((currentSize * 100L) / totalSize);
                            if (pro != temp) {
                                pro = temp;
                            }
                            downloadFile.setStatus(DbConst.FILE_DOWNLOAD_INPROGRESS);
                            downloadFile.setProgress(pro);
                            sendFileDownloadProgressBroad(downloadFile);
                            start = startSec;
                        }

                    }

                    @Override
                    public void onFailure(Exception exception,
                                          String errorMsg) {
                        // Failure is the default. An InterruptedIOException is how a cancelled
                        // download shows up, so in that case the status is changed to cancelled.
                        downloadFile.setStatus(DbConst.FILE_DOWNLOAD_FAIL);
                        if (exception != null && exception instanceof InterruptedIOException) {
                            FPLog.v("respone", "主动取消");
                            downloadFile.setStatus(DbConst.FILE_DOWNLOAD_CANCEL);
                        }
                        sendFileDownloadProgressBroad(downloadFile);
                        FPApp.getInstance().getDownFileRunnableControlInst().removeTask(downloadFile.getRunnableId());
                        isCanStopService();
                    }
                });
        // The thread id must be set before the task is added, so the controller can find it by id
        // when it is started.
        download.setThreadID(downloadFile.getRunnableId());
        FPApp.getInstance().getDownFileRunnableControlInst().addTask(download);
        FPApp.getInstance().getDownFileRunnableControlInst().start(downloadFile.getRunnableId());

    }

    private void isCanStopService() {
        // The guard keeps count from going below zero. The service stops only when the last
        // outstanding file has been counted off.
        if (count > 0) {
            count--;
        }
        if (count == 0) {
            stopSelf();
        }
    }


    /**
     * 发送下载文件传输的进度广播
     */
    private void sendFileDownloadProgressBroad(FileBean downloadFile) {
        // Putting the bean again replaces the extra from the previous broadcast on this shared
        // Intent.
        downloadProgressIntent.putExtra(FileTransferConsts.FILEBEAN, downloadFile);
        sendBroadcast(downloadProgressIntent);
    }
}
