package com.cyvonia.aqfp.android.phone.base.transfer.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传任务控制：addTask 先登记任务，start(id) 以该 id 在线程池中启动最早登记的未启动任务，
 * 任务结束后由监听中调用 removeTask(id) 移除。
 */
public class SimpleFileRunnableControl {

    /** 同时进行的上传数 */
    private static final int MAX_RUNNING = 3;

    private final ExecutorService executor = Executors.newFixedThreadPool(MAX_RUNNING);
    private final LinkedList<FileUpload> waiting = new LinkedList<FileUpload>();
    private final HashMap<String, FileUpload> running = new HashMap<String, FileUpload>();

    public synchronized void addTask(FileUpload task) {
        waiting.add(task);
    }

    public synchronized void start(String id) {
        FileUpload task = waiting.poll();
        if (task != null) {
            running.put(id, task);
            executor.execute(task);
        }
    }

    public synchronized void removeTask(String id) {
        running.remove(id);
    }
}
