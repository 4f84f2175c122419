/*
 * Runs three kinds of SMS fraud lookup off the calling thread and caches what they return. Each
 * public method wraps a task object in a TaskRunnable on the shared ThreadPoolManager executor.
 * The task's doInBackground calls SmsFraudFetcher, and onFinish or onFail then passes the outcome
 * to the caller's IdentifyCallback. A result that is null or has result -1 is reported through
 * requestFail; any other result is written to SmsCacheStore before requestSuccess is called. The
 * human-review flow needs two calls in order: identifySmsByHuman stores a humanQueryId under a key
 * built from the address, and fetchHumanResult later reads that entry back by the same key and
 * updates its verdict.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;
import android.text.TextUtils;

public class SmsIdentifier {
    /**
     * Lazily created single instance. The constructor is private, so getInstance is the only way
     * to obtain it.
     */
    private static SmsIdentifier instance = null;

    private SmsIdentifier() {
    }

    public static SmsIdentifier getInstance() {
        if (instance == null) {
            // Double-checked creation under a lock on the SmsFraudFetcher class object. The second
            // null test stops two threads that both passed the first test from each building an
            // instance.
            synchronized (SmsFraudFetcher.class) {
                if (instance == null) {
                    SmsIdentifier identifier = new SmsIdentifier();
                    instance = identifier;
                    return identifier;
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once; the verdict arrives later through callback.
     */
    public void identifySmsByFuse(Context context, SmsUtil.Message message, IdentifyCallback<SmsIdentifyResult> callback) {
        ThreadPoolManager.getInstance().getExecutor().execute(new TaskRunnable(new CheckFuseTask(context, message, callback)));
    }

    private class CheckFuseTask implements ThreadPoolManager.IThreadCallback {
        private IdentifyCallback<SmsIdentifyResult> callback;
        private Context context;
        private SmsUtil.Message message;

        CheckFuseTask(Context context, SmsUtil.Message message, IdentifyCallback<SmsIdentifyResult> identifyCallback) {
            this.context = context;
            this.message = message;
            this.callback = identifyCallback;
        }

        public Object doInBackground() throws Exception {
            return checkSmsByFuse();
        }

        public SmsIdentifyResult checkSmsByFuse() throws Exception {
            return SmsFraudFetcher.getInstance().checkSmsByFuse(this.context, this.message.getAddress(), this.message.getContent());
        }

        public void onFinish(Object obj) {
            deliverResult((SmsIdentifyResult) obj);
        }

        public void onFail() {
            this.callback.requestFail();
        }

        public void deliverResult(SmsIdentifyResult smsIdentifyResult) {
            // Failure covers both a missing result and the fetcher's result code -1, so the cache
            // never stores a failed lookup.
            if (smsIdentifyResult == null || smsIdentifyResult.getResult() == -1) {
                this.callback.requestFail();
                return;
            }
            // Cached under a key built from the message content, with no human query id, so fuse
            // results are looked up by text rather than by sender.
            SmsCacheStore.getInstance(this.context).insert(SmsKeyBuilder.buildKey(this.message.getContent()), this.message.getAddress(), this.message.getContent(), null, smsIdentifyResult.getType(), smsIdentifyResult.getResult(), smsIdentifyResult.getTip());
            this.callback.requestSuccess(smsIdentifyResult);
        }
    }

    public void identifySmsByHuman(Context context, String address, String content, IdentifyCallback<SmsIdentifyResult> callback) {
        ThreadPoolManager.getInstance().getExecutor().execute(new TaskRunnable(new CheckHumanTask(context, address, content, callback)));
    }

    private class CheckHumanTask implements ThreadPoolManager.IThreadCallback {
        private String address;
        private IdentifyCallback<SmsIdentifyResult> callback;
        private Context context;
        private String content;

        CheckHumanTask(Context context, String address, String content, IdentifyCallback<SmsIdentifyResult> identifyCallback) {
            this.context = context;
            this.address = address;
            this.content = content;
            this.callback = identifyCallback;
        }

        public Object doInBackground() throws Exception {
            return checkByHuman();
        }

        public SmsIdentifyResult checkByHuman() throws Exception {
            return SmsFraudFetcher.getInstance().checkByHuman(this.context, this.address, this.content);
        }

        public void onFinish(Object obj) {
            deliverResult((SmsIdentifyResult) obj);
        }

        public void onFail() {
            this.callback.requestFail();
        }

        public void deliverResult(SmsIdentifyResult smsIdentifyResult) {
            if (smsIdentifyResult == null || smsIdentifyResult.getResult() == -1) {
                this.callback.requestFail();
                return;
            }
            // Unlike the fuse path, this entry is keyed by address. It also keeps the humanQueryId
            // that FetchHumanTask needs to poll for the review result.
            SmsCacheStore.getInstance(this.context).insert(SmsKeyBuilder.buildKey(this.address), this.address, this.content, smsIdentifyResult.getHumanQueryId(), smsIdentifyResult.getType(), smsIdentifyResult.getResult(), smsIdentifyResult.getTip());
            this.callback.requestSuccess(smsIdentifyResult);
        }
    }

    public void fetchHumanResult(Context context, String address, IdentifyCallback<SmsIdentifyResult> callback) {
        ThreadPoolManager.getInstance().getExecutor().execute(new TaskRunnable(new FetchHumanTask(context, address, callback)));
    }

    private class FetchHumanTask implements ThreadPoolManager.IThreadCallback {
        private String address;
        private IdentifyCallback<SmsIdentifyResult> callback;
        private Context context;

        FetchHumanTask(Context context, String address, IdentifyCallback<SmsIdentifyResult> identifyCallback) {
            this.context = context;
            this.address = address;
            this.callback = identifyCallback;
        }

        public Object doInBackground() throws Exception {
            return queryHumanResult();
        }

        public SmsIdentifyResult queryHumanResult() throws Exception {
            SmsCacheStore.CacheEntry entry = SmsCacheStore.getInstance(this.context).query(SmsKeyBuilder.buildKey(this.address));
            // If there is no cached entry, or the entry came from the fuse path with a null human
            // query id, there is nothing to poll. Returning null makes deliverResult report
            // requestFail.
            if (entry == null || TextUtils.isEmpty(entry.getHumanQueryId())) {
                return null;
            }
            return SmsFraudFetcher.getInstance().humanSmsIdentifyResult(this.context, entry.getHumanQueryId());
        }

        public void onFinish(Object obj) {
            deliverResult((SmsIdentifyResult) obj);
        }

        public void onFail() {
            this.callback.requestFail();
        }

        public void deliverResult(SmsIdentifyResult smsIdentifyResult) {
            if (smsIdentifyResult == null || smsIdentifyResult.getResult() == -1) {
                this.callback.requestFail();
                return;
            }
            // Only type, result and tip are overwritten; the stored address, content and
            // humanQueryId of the original entry stay in place.
            SmsCacheStore.getInstance(this.context).updateResult(SmsKeyBuilder.buildKey(this.address), smsIdentifyResult.getType(), smsIdentifyResult.getResult(), smsIdentifyResult.getTip());
            this.callback.requestSuccess(smsIdentifyResult);
        }
    }
}
