/*
 * Keeps a lazily created singleton that caches one ExecutorService. The executor is built by
 * ThreadPoolCreator on first request and stored in a static map under that class's name. The file
 * also defines the callback shape for background work.
 */
package cn.cydatix.online.smsapi;

import android.support.annotation.WorkerThread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * <p>
 * <b>线程池管理器</b>
 * </p>
 */
class ThreadPoolManager {

    private static ThreadPoolManager instance;
    private static Map<String, ExecutorService> executors = new HashMap<String, ExecutorService>();

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    /**
     * The map key is always the same, so only one executor is ever stored, and every call after
     * the first returns it.
     */
    public ExecutorService getExecutor() {
        ExecutorService executor;
        if (!executors.containsKey(ThreadPoolCreator.class.getName())) {
            executor = new ThreadPoolCreator().createExecutor();
            executors.put(ThreadPoolCreator.class.getName(), executor);
        } else {
            executor = executors.get(ThreadPoolCreator.class.getName());
        }
        return executor;
    }

    /**
     * doInBackground does the work and may throw. onFinish receives its result, and onFail takes
     * no error argument.
     */
    public interface IThreadCallback<T> {
        @WorkerThread
        T doInBackground() throws Exception;

        void onFinish(T t);

        void onFail();
    }

}
