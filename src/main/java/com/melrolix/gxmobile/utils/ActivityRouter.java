/*
 * Turns a tapped item or URL into a screen launch plus a CalnenixTracker call. Each route method
 * checks the URL in a fixed order and stops at the first match. A URL containing
 * ServerConfig.indexPage stays inside MainActivity through handleSpecialUrl, a login-gated case
 * opens LoginActivity, "#" opens BusinessListActivity, a URL containing "yaoyiyao" opens
 * ShakeActivity, and anything else opens InfoViewActivity. The login and info Intents are static
 * and shared by all three route methods, so an extra set by one call and not overwritten by the
 * next is still present. Exceptions thrown while routing are caught inside the route methods and
 * never reach the caller.
 */
package com.melrolix.gxmobile.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velrivan.activity.CommonWebActivity;
import com.melrolix.gxmobile.config.ServerConfig;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.ui.BusinessListActivity;
import com.melrolix.gxmobile.ui.InfoViewActivity;
import com.melrolix.gxmobile.ui.LoginActivity;
import com.melrolix.gxmobile.ui.MainActivity;
import com.melrolix.gxmobile.ui.ShakeActivity;

public class ActivityRouter {
    /**
     * Created on first use with the first caller's context and reused after that. Its "url",
     * "title" and "id" extras are replaced on every use, but only the item-based routes set
     * "backmode".
     */
    private static Intent infoViewIntent;
    /**
     * Built on first use and reused by all three route methods. "fromActivity" and "url" are
     * rewritten each time, while "backMode" is written only by the item-based routes.
     */
    private static Intent loginIntent;

    /**
     * 点击产品后跳转逻辑
     *
     * @param activity 跳转所在页面
     * @param tag      关联保存
     * @param item     对应产品
     */
    public static void routeBusinessFromMain(MainActivity activity, ItemInfo item, String tag) {
        // Branch order matters: the special-URL check runs first, so an index-page URL never leads
        // to the login prompt, and the login check runs before the content, "#" and "yaoyiyao"
        // checks.
        try {
            // A null or empty URL does nothing and records no click.
            if (!TextUtils.isEmpty(item.getUrl())) {
                if (ActivityRouter.handleSpecialUrl(activity, item.getUrl())) {
                    // The tracked label is the remark, or the subtitle when the remark is empty.
                    // Price and stock are passed through unchanged.
                    CalnenixTracker.trackClickDetailed(activity, "activities", tag,
                            TextUtils.isEmpty(item.getRemark()) ? item.getSubtitle() : item.getRemark(),
                            item.getPrice(), item.getStock());
                } else if (item.getVisible() && !App.isLoggedIn()) {
                    if (loginIntent == null) {
                        loginIntent = new Intent(activity, LoginActivity.class);
                    }
                    loginIntent.putExtra("fromActivity", "BusinessRequest");
                    loginIntent.putExtra("url", item.getUrl());
                    loginIntent.putExtra("backMode", item.getIcon());
                    activity.startActivity(loginIntent);
                    // A login redirect records a "login" event instead of an item click.
                    CalnenixTracker.trackEvent(activity, "login", "", "", "20", "");
                } else if (item.getContent().equals("jituantongyizhifu")) {
                    Intent intent = new Intent(activity, CommonWebActivity.class);
                    intent.putExtra("loginno", App.getLoginState());
                    intent.putExtra("", "14");
                    intent.putExtra("", "14");
                    intent.putExtra("", "31");
                    intent.putExtra("", "771");
                    intent.putExtra("", "771");
                    activity.startActivity(intent);
                } else if (item.getUrl().equals("#")) {                            //更多业务
                    // The subtitle becomes the list screen's title and the item title is sent as
                    // its "id".
                    Intent intent = new Intent(activity, BusinessListActivity.class);
                    intent.putExtra("title", item.getSubtitle());
                    intent.putExtra("id", item.getTitle());
                    activity.startActivity(intent);
                    CalnenixTracker.trackClickDetailed(activity, "activities", tag,
                            TextUtils.isEmpty(item.getRemark()) ? item.getSubtitle() : item.getRemark(),
                            item.getPrice(), item.getStock());
                } else if (item.getUrl().contains("yaoyiyao")) {     //摇一摇
                    if (item.getVisible() && !App.isLoggedIn()) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("fromActivity", "MainActivity");
                        activity.startActivity(intent);
                        CalnenixTracker.trackClickDetailed(activity, "activities", tag,
                                TextUtils.isEmpty(item.getRemark()) ? item.getSubtitle() : item.getRemark(),
                                item.getPrice(), item.getStock());
                    } else {
                        Intent intent = new Intent(activity, ShakeActivity.class);
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("title", item.getSubtitle());
                        activity.startActivity(intent);
                        CalnenixTracker.trackClickDetailed(activity, "activities", tag,
                                TextUtils.isEmpty(item.getRemark()) ? item.getSubtitle() : item.getRemark(),
                                item.getPrice(), item.getStock());
                    }
                } else {
                    // The item icon is sent as "backmode", in lower case, unlike the "backMode"
                    // key on the login Intent.
                    if (infoViewIntent == null) {
                        infoViewIntent = new Intent(activity, InfoViewActivity.class);
                    }
                    infoViewIntent.putExtra("url", item.getUrl());
                    infoViewIntent.putExtra("title", item.getSubtitle());
                    infoViewIntent.putExtra("backmode", item.getIcon());
                    infoViewIntent.putExtra("id", item.getTitle());
                    activity.startActivity(infoViewIntent);
                    CalnenixTracker.trackClickDetailed(activity, "activities", tag,
                            TextUtils.isEmpty(item.getRemark()) ? item.getSubtitle() : item.getRemark(),
                            item.getPrice(), item.getStock());
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Same decision chain as routeBusinessFromMain, but built from loose values instead of an
     * ItemInfo. urlType is sent as the "id" extra and there is no visibility flag.
     */
    public static void routeUrlFromMain(MainActivity activity, String url, String title, String urlType,
                                        String tag, String price, String stock, String remark) {
        try {
            if (!TextUtils.isEmpty(url)) {
                if (ActivityRouter.handleSpecialUrl(activity, url)) {
                    CalnenixTracker.trackClickDetailed(activity, "activities", tag,
                            TextUtils.isEmpty(remark) ? title : remark, price, stock);
                } else if (!App.isLoggedIn()) {
                    if (loginIntent == null) {
                        loginIntent = new Intent(activity, LoginActivity.class);
                    }
                    loginIntent.putExtra("fromActivity", "BusinessRequest");
                    loginIntent.putExtra("url", url);
                    // No "backMode" is put here, so the shared Intent keeps whatever value an
                    // item-based route set last.
                    activity.startActivity(loginIntent);
                    CalnenixTracker.trackEvent(activity, "login", "", "", "20", "");
                } else if (url.equals("#")) {                            //更多业务
                    Intent intent = new Intent(activity, BusinessListActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("id", urlType);
                    activity.startActivity(intent);
                    CalnenixTracker.trackClickDetailed(activity, "activities", tag,
                            TextUtils.isEmpty(remark) ? title : remark, price, stock);
                } else if (url.contains("yaoyiyao")) {     //摇一摇
                    Intent intent = new Intent(activity, ShakeActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    activity.startActivity(intent);
                    CalnenixTracker.trackClickDetailed(activity, "activities", tag,
                            TextUtils.isEmpty(remark) ? title : remark, price, stock);
                } else {
                    if (infoViewIntent == null) {
                        infoViewIntent = new Intent(activity, InfoViewActivity.class);
                    }
                    infoViewIntent.putExtra("url", url);
                    infoViewIntent.putExtra("title", title);
                    infoViewIntent.putExtra("id", urlType);
                    activity.startActivity(infoViewIntent);
                    CalnenixTracker.trackClickDetailed(activity, "activities", tag,
                            TextUtils.isEmpty(remark) ? title : remark, price, stock);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 处理特殊的url, 如果是特殊的url，处理完需要reture true， 否则false
     */
    public static Boolean handleSpecialUrl(MainActivity activity, String url) {
        // true tells the caller that MainActivity has already handled the URL and nothing else
        // should be launched.
        Boolean ret = false;
        // The index page is matched as a substring anywhere in the URL, not only as a prefix.
        if (!TextUtils.isEmpty(url) && url.contains(ServerConfig.indexPage)) {
            activity.switchToWebPage(2, url);
            ret = true;
        }
        return ret;
    }

    /**
     * Variant for callers other than MainActivity. It has no special-URL check and no content
     * branch, so an index-page URL falls through to InfoViewActivity.
     */
    public static void routeBusinessFromContext(Context context, ItemInfo item, String tag) {
        try {
            if (!TextUtils.isEmpty(item.getUrl())) {
                // As in routeBusinessFromMain, only items flagged visible force a login here.
                if (item.getVisible() && !App.isLoggedIn()) {
                    if (loginIntent == null) {
                        loginIntent = new Intent(context, LoginActivity.class);
                    }
                    loginIntent.putExtra("fromActivity", "BusinessRequest");
                    loginIntent.putExtra("url", item.getUrl());
                    loginIntent.putExtra("backMode", item.getIcon());
                    context.startActivity(loginIntent);
                    CalnenixTracker.trackEvent(context, "login", "", "", "20", "");
                } else if (item.getUrl().equals("#")) {                                //更多业务
                    Intent intent = new Intent(context, BusinessListActivity.class);
                    intent.putExtra("title", item.getSubtitle());
                    intent.putExtra("id", item.getTitle());
                    context.startActivity(intent);
                    CalnenixTracker.trackClickDetailed(context, "activities", tag,
                            TextUtils.isEmpty(item.getRemark()) ? item.getSubtitle() : item.getRemark(),
                            item.getPrice(), item.getStock());
                } else if (item.getUrl().contains("yaoyiyao")) {     //摇一摇
                    if (item.getVisible() && !App.isLoggedIn()) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("fromActivity", "MainActivity");
                        context.startActivity(intent);
                        CalnenixTracker.trackClickDetailed(context, "activities", tag,
                                TextUtils.isEmpty(item.getRemark()) ? item.getSubtitle() : item.getRemark(),
                                item.getPrice(), item.getStock());
                    } else {
                        Intent intent = new Intent(context, ShakeActivity.class);
                        intent.putExtra("url", item.getUrl());
                        intent.putExtra("title", item.getSubtitle());
                        context.startActivity(intent);
                        CalnenixTracker.trackClickDetailed(context, "activities", tag,
                                TextUtils.isEmpty(item.getRemark()) ? item.getSubtitle() : item.getRemark(),
                                item.getPrice(), item.getStock());
                    }
                } else {
                    // Uses the caller's context only when this method is the first to create the
                    // shared Intent.
                    if (infoViewIntent == null) {
                        infoViewIntent = new Intent(context, InfoViewActivity.class);
                    }
                    infoViewIntent.putExtra("url", item.getUrl());
                    infoViewIntent.putExtra("title", item.getSubtitle());
                    infoViewIntent.putExtra("backmode", item.getIcon());
                    infoViewIntent.putExtra("id", item.getTitle());
                    context.startActivity(infoViewIntent);
                    CalnenixTracker.trackClickDetailed(context, "activities", tag,
                            TextUtils.isEmpty(item.getRemark()) ? item.getSubtitle() : item.getRemark(),
                            item.getPrice(), item.getStock());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
