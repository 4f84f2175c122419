/*
 * Downloads the main menu resource again in the background. Each attempt sends request 1101 with
 * the app version to learn the menu version and url, then fetches that url through App's shared
 * HTTP client. A usable result is cached and announced, and the service stops; any failure goes
 * through retry, which waits ten seconds and tries again until three requests have been made. The
 * loading flag keeps one chain of attempts running at a time.
 */
package com.melrolix.gxmobile.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.utils.App;

import org.json.JSONObject;

/**
 * 后台重新获取菜单资源（MAINRESOURCE）：启动页没能取到资源时启动。请求1101得到菜单版本和地址，
 * 下载后存入缓存并发出 {@link #ACTION_RESOURCE_LOADED} 广播（主界面据此刷新）；失败时隔一段时间再试，最多三次。
 */
public class GetJsonResourceService extends Service {
    public static final String ACTION_RESOURCE_LOADED = "com.melrolix.gxmobile.action.GET_JSON_RESOURCE";
    private static final int MAX_TRIES = 3;
    private static final long RETRY_DELAY = 10000;

    private final Handler handler = new Handler();
    private int tries;
    private boolean loading;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start during a running chain is ignored, so repeated starts don't multiply requests or
        // reset the count.
        if (!loading) {
            loading = true;
            tries = 0;
            requestMenu();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void requestMenu() {
        // Counted per 1101 request, so a failed download also uses up an attempt: failures at
        // tries 1 and 2 lead to a new request, and a failure at 3 stops the service.
        tries++;
        JSONObject object = new JSONObject();
        try {
            object.put("version", App.getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        new ApiClient(this, "http://portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    if ("0".equals(json.optString("statusCode"))) {
                        // response is read as a string and parsed again, so it works whether the
                        // server sends a nested object or JSON text.
                        JSONObject res = new JSONObject(json.optString("response"));
                        download(res.optString("menuver"), res.optString("menuurl"));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                retry();
            }

            @Override
            public void onFailure(String message) {
                retry();
            }
        }).sendRequest(new SignedRequest("1101", object.toString()), this);
    }

    private void download(final String version, String menuUrl) {
        App.getHttpClient().get(menuUrl, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // Content of 100 characters or fewer is treated as a failed download and retried,
                // not cached.
                if (!TextUtils.isEmpty(content) && content.length() > 100) {
                    CacheDao.getInstance().saveCache(App.getLoginState(), "MAINRESOURCE", version, content);
                    // setPackage sends the broadcast only to this app, matching the receiver
                    // registered as not exported.
                    sendBroadcast(new Intent(ACTION_RESOURCE_LOADED).setPackage(getPackageName()));
                    loading = false;
                    stopSelf();
                } else {
                    retry();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                retry();
            }
        });
    }

    private void retry() {
        if (tries >= MAX_TRIES) {
            loading = false;
            stopSelf();
            return;
        }
        // The delay is posted on the handler that onDestroy clears, so a stopped service cancels
        // its pending retry.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestMenu();
            }
        }, RETRY_DELAY);
    }
}
