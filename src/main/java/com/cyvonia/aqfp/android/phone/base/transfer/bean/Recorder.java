/*
 * Serializable state of one resumable multipart OSS upload. It holds the local file's size and
 * modify time, the block size, the offset and current block, the upload id, and the number and
 * etag of each block already sent. Callers update it through the setters as parts finish, and no
 * setter checks that offset, currentBlock and the parts list agree with each other.
 */
package com.cyvonia.aqfp.android.phone.base.transfer.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 记录OSS文件上传
 */
public class Recorder implements Serializable {
    /**
     * A fixed serialVersionUID keeps saved records readable across builds as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 5596030688002716705L;

    private long lastModify;    // 本地文件最后修改的时间
    private long maxLength;     // 本地文件大小
    private int blockSize;      // 每一份文件块的大小
    private long offset;        // 本地文件的偏移量
    private int currentBlock;   // 当前第几块（OSS分块上传）
    private String uploadId;    // OSS任务的唯一标识
    private ArrayList<UploadPart> uploadParts;     // OSS成功上传的所有文件块

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public long getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(long maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Starts with an empty parts list, so getUploadParts returns a list unless setUploadParts is
     * later passed null.
     */
    public Recorder() {
        setUploadParts(new ArrayList<>());
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public int getCurrentBlock() {
        return currentBlock;
    }

    public void setCurrentBlock(int currentBlock) {
        this.currentBlock = currentBlock;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public ArrayList<UploadPart> getUploadParts() {
        return uploadParts;
    }

    public void setUploadParts(ArrayList<UploadPart> uploadParts) {
        this.uploadParts = uploadParts;
    }

    // 记录OSS文件已经上传的块的信息
    public static class UploadPart implements Serializable {
        private static final long serialVersionUID = -4327817354032990900L;
        private int partNum;    // OSS文件块编号
        private String etag;    // OSS上传文件的校验

        public int getPartNum() {
            return partNum;
        }

        public void setPartNum(int partNum) {
            this.partNum = partNum;
        }

        public String getEtag() {
            return etag;
        }

        public void setEtag(String etag) {
            this.etag = etag;
        }

        public UploadPart(int partNum, String etag) {
            setPartNum(partNum);
            setEtag(etag);
        }
    }
}
