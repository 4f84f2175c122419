/*
 * Runs a callback's doInBackground on the calling thread, meant to be a pool thread. It then posts
 * onFinish with the result to the main thread, or onFail if any Exception is thrown.
 */
package cn.cydatix.online.smsapi;

import android.os.Handler;
import android.os.Looper;

/**
 * 在线程池里执行doInBackground，再回到主线程调用onFinish(结果)，出异常时调用onFail。
 */
class TaskRunnable implements Runnable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private ThreadPoolManager.IThreadCallback<Object> callback;

    /**
     * The raw callback is stored as IThreadCallback of Object, so the result is passed to onFinish
     * unchecked.
     */
    @SuppressWarnings("unchecked")
    TaskRunnable(ThreadPoolManager.IThreadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The result is final, so the posted Runnable can take it. It is passed on even if it
            // is null.
            final Object result = this.callback.doInBackground();
            MAIN.post(new Runnable() {
                public void run() {
                    TaskRunnable.this.callback.onFinish(result);
                }
            });
        } catch (Exception e) {
            // The exception itself is not passed on: onFail receives no details.
            MAIN.post(new Runnable() {
                public void run() {
                    TaskRunnable.this.callback.onFail();
                }
            });
        }
    }
}
