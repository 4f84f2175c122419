/*
 * Keeps one hot-fix patch file on external storage in step with the server's answer.
 * requestPatchInfo sends the client version in a SignedRequest. handlePatchResponse reads the
 * first entry of "reslist", saves its "vercode" and file URL in preferences, then either downloads
 * a new file or removes all patches. applyPatch checks the stored file's signature against the
 * saved "vercode" before passing it to the PatchManager. Downloads run on their own thread and
 * write to the same fixed path that applyPatch and cleanPatches use.
 */
package com.melrolix.gxmobile.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.euler.andfix.patch.PatchManager;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.network.ApiClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里热修复
 */
public class PatchUpdater {
    private Context context;
    private PatchManager patchManager;
    private boolean patchLoaded = false;
    /**
     * The last "vercode" value that applyPatch read from preferences.
     */
    private String patchVersion;
    /**
     * Must match the path hard-coded in writePatchFile, because the download writes to that path
     * and this class reads and deletes here.
     */
    String patchFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/AND_FIX_PATCH/patch.apatch";

    public PatchUpdater(Context context, PatchManager patchManager) {
        this.context = context;
        this.patchManager = patchManager;
    }

    public void applyPatch() {
        try {
            if (FileUtils.exists(patchFilePath)) { //先判断文件是否存在
                // The vercode saved by handlePatchResponse, usually on an earlier run, feeds the
                // signature check.
                patchVersion = App.getPrefs().getString("vercode");
                boolean isSigned = SignatureVerifier.verifySignature(patchFilePath, patchVersion, "");
                // A file that fails the check stays on storage but is not added.
                if (isSigned) {
                    patchManager.addPatch(patchFilePath);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the body from patch_seq, cliver and os_version. cliver becomes "0" when the version
     * lookup throws. A JSON error is only logged, and the request is still sent.
     */
    public void requestPatchInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("patch_seq", "");
            object.put("cliver", App.getVersionNameOrZero());
            object.put("os_version", "Android");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        SignedRequest signedRequest = new SignedRequest("1901", object.toString());
        new ApiClient(context, "http://portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
            @Override
            public void onSuccess(String response) {
                // The response is processed before it is logged.
                handlePatchResponse(response);
                Log.i("AndFixUtils", "result:" + response);
            }

            @Override
            public void onFailure(String error) {
                Log.i("AndFixUtils", "err:" + error);
            }
        }).sendRequest(signedRequest, context);
    }

    public void cleanPatches() {
        // Patches are removed from the manager first and then the file is deleted, so a later
        // applyPatch finds nothing to add.
        patchManager.removeAllPatch();
        if (FileUtils.exists(patchFilePath)) {
            FileUtils.deleteFile(patchFilePath);
        }
    }

    /**
     * 处理补丁信息请求
     * 有补单包  去下载
     * 没有  则删除本地补丁包
     */
    private void handlePatchResponse(String result) {
        // A statusCode other than "0" leaves preferences and files as they were. A missing
        // "response" or "reslist" throws inside the try and is only logged.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String statusCode = jsonObject.optString("statusCode");
                if (statusCode.equals("0")) {
                    JSONArray reslist = jsonObject.optJSONObject("response")
                            .optJSONArray("reslist");
                    if (reslist.length() > 0) {
                        // Only the first entry is used, and any further entries are ignored.
                        JSONObject patchsObject = reslist.optJSONObject(0);
                        String openstatus = patchsObject.optString("isopen");
                        String istime = patchsObject.optString("istime");
                        String andfix_patch_file_url = patchsObject.optString("fileurl");
                        String vercode = patchsObject.optString("vercode");
                        // Saved before isopen is checked, so vercode is updated even when the
                        // patch is turned off.
                        App.getPrefs().putString("vercode", vercode);
                        if (openstatus.equals("0")) { //可用
                            if (istime.equals("1")) { //在时间内
                                // Example: with "a" stored and "a" returned while the file exists,
                                // nothing happens. If "b" is returned or the file is missing, "b"
                                // is stored, old patches are cleaned and "b" is downloaded.
                                if (!App.getPrefs().getString("andfix_patch_file_url")
                                        .equals(andfix_patch_file_url) || !FileUtils.exists(patchFilePath)) {
                                    App.getPrefs().putString("andfix_patch_file_url",
                                            andfix_patch_file_url);     //补丁包地址
                                    // Cleaning runs first, so the old file and loaded patches are
                                    // gone before the new download starts.
                                    cleanPatches();                     //清除
                                    downloadPatch(andfix_patch_file_url);
                                }
                            }
                        } else {  //不可用
                            App.getPrefs().putString("andfix_patch_file_url", "");
                            cleanPatches();                     //清除
                        }
                    } else { //没有补丁时清除
                        // An empty list is handled the same way as a disabled patch.
                        App.getPrefs().putString("andfix_patch_file_url", "");
                        cleanPatches();                     //清除
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 下载补丁
     *
     * @param url 补丁下载地址
     */
    public static void downloadPatch(final String url) {
        // Returns as soon as the thread starts, so the file is not ready when this call returns
        // and takes effect only when applyPatch runs later.
        Thread thread = new Thread() {
            private HttpURLConnection connection;

            public void run() {
                OutputStream outputStream = null;
                try {
                    URL downloadUrl = new URL(url);
                    connection = (HttpURLConnection) downloadUrl.openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();
                    connection.getResponseCode();
                    // Any non-200 response writes nothing and leaves the path as cleanPatches left
                    // it.
                    if (connection.getResponseCode() == 200) {
                        InputStream inputStream = connection.getInputStream();
                        // The whole body is held in memory and then written in a single step.
                        byte[] buffer = PatchUpdater.readStreamToBytes(inputStream);
                        PatchUpdater.writePatchFile(buffer);
                        inputStream.close();
                    }
                } catch (Exception e) {
                    Log.i("AndFixUtils", e + "");
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (System.in != null) {
                        try {
                            System.in.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * 自定义下载，保存patch文件到内存卡
     */
    public static void writePatchFile(byte[] buffer) {
        // Overwrites the fixed patch path with the full buffer. If the write fails, the partial
        // file is deleted so applyPatch cannot pick it up.
        FileOutputStream outStream = null;
        String fileName = android.os.Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/AND_FIX_PATCH/patch.apatch";
        try {
            if (!FileUtils.exists(fileName)) { //判断补丁文件存不存在，不存在则创建
                FileUtils.createFile(fileName);
            }
            File file = new File(fileName);
            outStream = new FileOutputStream(file);
            outStream.write(buffer);
            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.deleteFile(fileName);
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将文件写入到byte[]
     */
    public final static byte[] readStreamToBytes(InputStream inputStream) throws IOException {
        // Copies the stream in 100-byte chunks. The caller remains responsible for closing the
        // stream.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[100];
        int count = -1;
        // The loop stops when read returns -1 at end of stream, and also when it returns 0.
        while ((count = inputStream.read(data, 0, 100)) > 0) {
            outStream.write(data, 0, count);
        }
        return outStream.toByteArray();
    }
}
