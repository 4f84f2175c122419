/*
 * Builds an executor backed by a fixed pool of three worker threads; tasks submitted beyond three
 * wait in its queue until a thread frees up.
 */
package cn.cydatix.online.smsapi;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ThreadPoolCreator {

    ExecutorService createExecutor() {
        return Executors.newFixedThreadPool(3);
    }
}
