/*
 * Lets a web page obtain a photo, either taken with the camera or picked from the gallery and then
 * cropped, and returns it to the page as a Base64 string through a JavaScript callback on the
 * WebView. exec parses the JSON command and reads parameter.source into choiceMode. After the
 * permission check, hanleGetPic opens the camera, the gallery or a dialog offering both. Each
 * launcher records in picSource what it started, and onActivityResult branches on that value, so a
 * gallery pick leads to a second activity for cropping before anything is returned. Failures are
 * reported through handleFailure with a toast and a fail status.
 */
package com.melrolix.library.jsinterface.plugin.camera;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.melrolix.library.jsinterface.base.BasePermissionActivity;
import com.melrolix.library.jsinterface.base.YHXXJSPlugin;
import com.melrolix.library.jsinterface.utils.ImageUtils;
import com.melrolix.library.jsinterface.utils.UIUtils;
import com.melrolix.library.jsinterface.utils.thumbnail.ThumbnailLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 打开相机获取照片
 */
public class CameraPlugin implements YHXXJSPlugin {
    private Activity activityContext;
    private WebView wv;
    private int requestCode;
    private String action;
    private String callBackFunction = "";
    private ThumbnailLoader thumbnailLoader;
    /**
     * Static, so the last camera target is shared by every instance and outlives this one;
     * onActivityResult reads the saved photo's path from it.
     */
    public static FileUriHelper photoURI;
    /**
     * Set by getCropImageIntent and read when the crop result arrives, so it names the file the
     * crop activity was asked to write.
     */
    private File cropSmallFile; //裁剪后小图文件
    private String choiceMode = ""; //照相/本地库
    /**
     * Holds camera, library or crop, set just before each activity is launched; onActivityResult
     * uses it instead of requestCode to tell results apart, because all three launches share the
     * same request code.
     */
    private String picSource = ""; //当前照片来源



    @Override
    public void exec(Activity activityContext, WebView wv, int requestCode, String content) {
        try {
            thumbnailLoader = new ThumbnailLoader(activityContext);
            this.activityContext = activityContext;
            this.wv = wv;
            this.requestCode = requestCode;
            JSONObject jsonObject = new JSONObject(content);
            action = jsonObject.getString("action");
            callBackFunction = jsonObject.optString("callback");
            JSONObject parameter = jsonObject.optJSONObject("parameter");
            // A missing parameter object leaves choiceMode empty, which hanleGetPic treats like
            // choice and answers by showing the dialog.
            choiceMode = parameter == null ? "" : parameter.optString("source");
            if (activityContext instanceof BasePermissionActivity) {
                BasePermissionActivity basePermissionActivity = (BasePermissionActivity) activityContext;
                // All three permissions are requested together whatever the source; when the check
                // returns false, nothing is started here.
                if (basePermissionActivity.permissionCheck(new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    hanleGetPic();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleFailure(e.getMessage());
        }
    }

    /**
     * 按来源拍照或从相册获取图片
     */
    private void hanleGetPic() throws Exception {
        //请求照相
        if("camera".equals(choiceMode)){
            openCamera();
        }else if("library".equals(choiceMode)){ //只能固定裁剪后返回bitmap格式类型
            openPicLibrary();
        }else if("choice".equals(choiceMode) || TextUtils.isEmpty(choiceMode)){
            showGetPhotoDialog();
        }
    }

    public void showGetPhotoDialog() throws Exception {
        AlertDialog.Builder choiceAlert = new AlertDialog.Builder(activityContext, 0);
        String[] Pictures = {"照相机", "从手机相册选取"};
        // 设置一个下拉的列表选择项
        choiceAlert.setItems(Pictures, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (which == 0) {
                        openCamera();
                    } else if (which == 1) {
                        openPicLibrary();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handleFailure(e.getMessage());
                }
            }
        });
        choiceAlert.show();

    }

    /**
     * 打开照相机获取照片
     *
     * @throws Exception
     */
    private void openCamera() throws Exception {
        picSource="camera";
        //设置文件保存路径
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("'camera'"+"_yyyyMMdd_HHmmss");
        String filename = timeStampFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
        File saveDir = new File(getTempDirectoryPath(), filename);
        // The authority must match a FileProvider declared in the app's manifest; otherwise
        // getUriForFile throws and the caller's catch reports the failure.
        Uri file = FileProvider.getUriForFile(activityContext, activityContext.getPackageName() + ".provider", saveDir);
        photoURI = new FileUriHelper(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI.getCorrectUri());
        // The write grant lets the camera app store the photo at the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activityContext.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开系统图库获取照片
     *
     * @throws Exception
     */
    private void openPicLibrary() throws Exception {
        picSource="library";
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activityContext.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取文件路径
     *
     * @return
     */
    private String getTempDirectoryPath() {
        File cache = null;
        // The external cache is used only while external storage is mounted; mkdirs makes sure the
        // chosen directory exists before a file path is built in it.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cache = activityContext.getExternalCacheDir();
        } else {
            cache = activityContext.getCacheDir();
        }
        cache.mkdirs();
        return cache.getAbsolutePath();
    }


    private void doCropPhoto(Uri uri) {
        picSource = "crop";
        Intent intent = getCropImageIntent(uri);
        activityContext.startActivityForResult(intent, requestCode);
    }

    private Intent getCropImageIntent(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // Cropped images are written under the public DCIM/Camera folder, which is created if
        // absent, with names of the form cropsamll_yyyyMMdd_HHmmss.jpg.
        File cameraFile = new File(Environment.getExternalStorageDirectory()
                + "/DCIM/Camera");
        if (!cameraFile.exists()) {
            cameraFile.mkdirs();
        }
        Date curDate = new Date(System.currentTimeMillis());

        SimpleDateFormat timeStampFormat = new SimpleDateFormat("'cropsamll'_yyyyMMdd_HHmmss");
        String filename = timeStampFormat.format(curDate) + ".jpg";

        //小图
        cropSmallFile = new File(cameraFile, filename);

        // A file URI is given as the output target, so the crop activity writes the image to
        // cropSmallFile instead of returning it in the intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropSmallFile));
        return intent;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            if("camera".equals(picSource)){
                // A cancelled or failed capture returns without calling back.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // The photo is read back from the file the camera wrote and scaled against the
                // full screen size before encoding.
                Bitmap bitmap = thumbnailLoader.resizeBitmap(photoURI.getFilePath(),UIUtils.getScreenWidth(activityContext),UIUtils.getScreenHeight(activityContext));
                String base64Str = ImageUtils.bitmapToBase64(bitmap);
                String successResult = "{\"status\":\"success\",\"data\":\"" + base64Str + "\"}";
                wv.loadUrl("javascript:" + callBackFunction + "('" + successResult + "')");
            }else if("library".equals(picSource)){
                if (null!=intent) {
                    // A gallery pick is not returned directly; its URI goes to the crop activity
                    // and picSource becomes crop, so this method runs again for the cropped file.
                    doCropPhoto(intent.getData());
                }
            }else if("crop".equals(picSource)){
                // If the crop was cancelled the file is never written, and no callback is made.
                if (cropSmallFile.exists()) {
                    // Half the screen is used as the bound here; e.g. a 1080 by 1920 screen gives
                    // 540 by 960.
                    Bitmap bitmap = thumbnailLoader.resizeBitmap(cropSmallFile.getAbsolutePath(),UIUtils.getScreenWidth(activityContext)/2,
                            UIUtils.getScreenHeight(activityContext)/2);
                    String base64Str = ImageUtils.bitmapToBase64(bitmap);
                    String successResult = "{\"status\":\"success\",\"data\":\"" + base64Str + "\"}";
                    wv.loadUrl("javascript:" + callBackFunction + "('" + successResult + "')");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleFailure(e.getMessage());
        }
    }

    /**
     * 转义后可放入单引号包裹的JS字符串
     */
    private static String escapeJsString(String value) {
        // Backslashes are doubled first so the backslashes added before quotes are not doubled
        // again; e.g. a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    private void handleFailure(String errorMsg) {
        Toast.makeText(activityContext, "Native接口层异常：" + errorMsg, Toast.LENGTH_LONG).show();
        // The message goes in as a quoted JSON string, then the whole object is escaped for the
        // single-quoted callback argument.
        String result = "{\"status\":\"fail\",\"data\":" + JSONObject.quote(errorMsg) + "}";
        wv.loadUrl("javascript:" + callBackFunction + "('" + escapeJsString(result) + "')");
    }

}
