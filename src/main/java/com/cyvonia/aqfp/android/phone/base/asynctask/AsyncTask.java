package com.cyvonia.aqfp.android.phone.base.asynctask;

/**
 * 项目内统一使用的异步任务基类，行为与 android.os.AsyncTask 相同
 * (execute、executeOnExecutor、THREAD_POOL_EXECUTOR、cancel、isCancelled 等均由其提供)。
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
