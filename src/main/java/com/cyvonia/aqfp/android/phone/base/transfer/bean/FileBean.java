package com.cyvonia.aqfp.android.phone.base.transfer.bean;

import java.io.File;
import java.io.Serializable;

/**
 * 上传/下载文件对象（图片、视频），状态值见 DbConst
 */
public class FileBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;          // 文件id
    private int type;           // 文件功能类型，见 FileTransferConsts
    private String path;        // 本地路径
    private String thumbId;     // 视频缩略图id
    private String thumbPath;   // 视频缩略图本地路径
    private int status;         // 上传/下载状态
    private int progress;       // 进度 0-100
    private String runnableId;  // 传输任务id
    private String recordId;    // 关联记录id

    public boolean isVideo;      // 是否为视频
    public boolean isCamera;     // 是否为拍照所得
    public boolean isThumb;      // 是否下载缩略图
    public boolean isVideoThumb; // 是否为视频缩略图
    public String newfileid;     // 上传成功后服务器返回的新id
    public String poorid;        // 贫困户id（贫困户头像上传时使用）
    public int thumbWidth;       // 缩略图宽
    public int thumbHeight;      // 缩略图高
    public int videoThumbStatus; // 视频缩略图上传状态

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbId() {
        return thumbId;
    }

    public void setThumbId(String thumbId) {
        this.thumbId = thumbId;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getRunnableId() {
        return runnableId;
    }

    public void setRunnableId(String runnableId) {
        this.runnableId = runnableId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setThumb(boolean isThumb) {
        this.isThumb = isThumb;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    /**
     * 本地文件最后修改时间（用于相册排序）
     */
    public long getLastModified() {
        return new File(path).lastModified();
    }

    /**
     * 视频的缩略图文件对象，由缩略图id、路径和状态生成
     */
    public FileBean getVideoThumbFile() {
        FileBean thumb = new FileBean();
        thumb.setId(thumbId);
        thumb.setType(type);
        thumb.setPath(thumbPath);
        thumb.setStatus(videoThumbStatus);
        thumb.poorid = poorid;
        thumb.isVideoThumb = true;
        return thumb;
    }
}
