/*
 * Fetches the splash and exit ads from the server and keeps a local copy. run sends request 1401
 * with the login state, and the reply's kaiPing.spreadtails array goes to saveAds. saveAds first
 * drops expired ads, then stores each new or changed ad in PushAdDao and preloads its content: web
 * pages are loaded, and images are downloaded as files. The network call returns through
 * ApiClient's callback, so the thread itself only starts the request.
 */
package com.melrolix.gxmobile.network;

import android.content.Context;
import android.text.TextUtils;

import com.melrolix.gxmobile.dao.PushAdDao;
import com.melrolix.gxmobile.download.WebFileDownloader;
import com.melrolix.gxmobile.entity.ProductInfo;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取开屏/退出广告（请求1401，应答 response.kaiPing.spreadtails，与摇一摇活动信息里的
 * kaiPing 同一形式）存入本地广告库（PushAdDao），新的或版本变了的广告把图片/GIF下载到
 * /GX_Download/，网页广告预先加载；过期的广告删除。主界面启动时运行一次。
 */
public class PushAdThread extends Thread {
    private final Context context;

    public PushAdThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        JSONObject body = new JSONObject();
        try {
            body.put("mobile", App.getLoginState());
        } catch (Exception e) {
            e.printStackTrace();
        }
        new ApiClient(context, "http://portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only statusCode "0" is processed; any other reply, or a failed request,
                    // leaves the stored ads untouched.
                    if ("0".equals(json.optString("statusCode"))) {
                        JSONObject kaiPing = json.optJSONObject("response").optJSONObject("kaiPing");
                        saveAds(kaiPing != null ? kaiPing.optJSONArray("spreadtails") : null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
            }
        }).sendRequest(new SignedRequest("1401", body.toString()), context);
    }

    private void saveAds(JSONArray ads) {
        // Runs before the null check, so expired ads are removed even when the reply carries no ad
        // list.
        PushAdDao.getInstance().deleteExpiredAds();
        if (ads == null) {
            return;
        }
        for (int i = 0; i < ads.length(); i++) {
            try {
                JSONObject ad = ads.optJSONObject(i);
                ProductInfo stored = PushAdDao.getInstance().getAdById(ad.optString("id"));
                // An ad whose id is already stored with the same version is skipped, so its files
                // are not downloaded again; a changed version is inserted and downloaded anew.
                if (!TextUtils.isEmpty(stored.getProductId()) && ad.optString("version").equals(stored.getProductTitle())) {
                    continue;
                }
                // ProductInfo is reused as the ad record: the title holds the version, the price
                // holds the picture or page url, the brand holds the type, the category holds the
                // display type, and the stock and image fields hold the start and end times in
                // milliseconds.
                ProductInfo info = new ProductInfo();
                info.setProductId(ad.optString("id"));
                info.setProductTitle(ad.optString("version"));
                info.setProductPrice(ad.optString("picurl"));
                info.setProductUrl(ad.optString("link"));
                info.setProductBrand(ad.optString("type"));
                info.setProductCategory(ad.optString("displayType"));
                // Only the first ten characters, the yyyy-MM-dd part, are parsed; a shorter value
                // throws, and the catch skips just that ad.
                info.setProductStock(String.valueOf(DateUtils.parse(ad.optString("begintime").substring(0, 10), "yyyy-MM-dd").getTime()));
                // Adds 24 hours to the parsed end day, so the ad stays valid until that day is
                // over rather than ending at its start.
                info.setProductImage(String.valueOf(DateUtils.parse(ad.optString("endtime").substring(0, 10), "yyyy-MM-dd").getTime() + 24 * 60 * 60 * 1000));
                PushAdDao.getInstance().insertAd(info);
                // Display type "2" means a web page, which is preloaded; anything else is fetched
                // as a downloadable file.
                if ("2".equals(info.getProductCategory())) {
                    WebFileDownloader.loadWebPage(context, info.getProductPrice());
                } else {
                    WebFileDownloader.downloadFile(info.getProductPrice());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
