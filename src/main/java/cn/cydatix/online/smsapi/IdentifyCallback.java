/*
 * Receives an identification result of type T, either as success or as failure.
 */
package cn.cydatix.online.smsapi;

/**
 * 识别结果回调，在主线程调用。
 */
public interface IdentifyCallback<T> {

    void requestSuccess(T result);

    void requestFail();
}
