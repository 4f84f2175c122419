/*
 * Opens the app's share dialog for a page. It derives a title, a link and an image path from the
 * constructor values and the last saved screenshot, passes them to ShareDialog, and answers each
 * share outcome with a short toast. Nothing is kept between calls, so load can run again with the
 * same values.
 */
package com.melrolix.gxmobile.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.melrolix.gxmobile.R;
import com.melrolix.gxmobile.config.ScreenShotConfig;
import com.melrolix.gxmobile.download.ShareDialog;

/**
 * 打开分享面板（share 模板）：分享当前页面的链接和标题，附上最近保存的截图
 */
public class ShareTemplateLoader {

    private final Activity activity;
    private final String url;
    private final String title;

    public ShareTemplateLoader(Activity activity, String url, String title) {
        this.activity = activity;
        this.url = url;
        this.title = title;
    }

    /**
     * A link is shared only when url is a web address; without a title the app's name stands in.
     * The picture is the screenshot the screen saved before (ScreenShotConfig), when there is one.
     */
    public void load() {
        String appName = activity.getString(R.string.app_name);
        String shareTitle = TextUtils.isEmpty(title) ? appName : title;
        // The test is case-sensitive: "https" addresses pass because they start with "http", while
        // a value starting "HTTP" or a relative path becomes an empty link.
        String shareUrl = url != null && url.startsWith("http") ? url : "";
        // The screenshot file is checked on each call, so a file deleted since it was saved is
        // left out.
        String imagePath = FileUtils.exists(ScreenShotConfig.screenShotPath) ? ScreenShotConfig.screenShotPath : "";
        ShareDialog.showShareDialog(activity, "", "", shareTitle, shareUrl, shareTitle, imagePath, "", appName, shareUrl,
                new ShareDialog.ShareActionCallback() {
                    @Override
                    public void onComplete(String platform) {
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String platform, String e) {
                        // The callback's error text is shown after the colon as given.
                        Toast.makeText(activity, "分享失败：" + e, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(String platform) {
                        Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
