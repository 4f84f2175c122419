/*
 * Logs a user in with a mobile number and service password, then chains three steps before
 * leaving. Request 1201 checks the credentials, request 13010 fetches user info into the USERINFO
 * cache, and the menu resource is downloaded into MAINRESOURCE when its version changed. Each
 * later step moves on even if it fails. goNext then dismisses the progress dialog and opens the
 * screen named by fromActivity. Backing out instead may start the main screen first, depending on
 * where the user came from.
 */
package com.melrolix.gxmobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.melrolix.gxmobile.base.BaseActivity;
import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.download.UserSession;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.view.CustomePorgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务密码登录：手机号+服务密码（请求1201），成功后保存会话（自动登录令牌），
 * 取该用户的信息和菜单，再按 fromActivity 跳转：BusinessRequest 打开 url（InfoViewActivity），
 * GestureSettingActivity 回到手势设置，其余回到主界面。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mobileEdit;
    private EditText passwordEdit;
    private CustomePorgressDialog progressDialog;

    /**
     * Which screen sent the user here; goNext picks the next screen by it, and any other or
     * missing value leads to the main screen.
     */
    private String fromActivity;
    private String url;
    private String backMode;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Intent intent = getIntent();
        fromActivity = intent.getStringExtra("fromActivity");
        url = intent.getStringExtra("url");
        // 调用方两种写法都有：backmode / backMode
        backMode = intent.hasExtra("backmode") ? intent.getStringExtra("backmode") : intent.getStringExtra("backMode");
        id = intent.getStringExtra("id");

        mobileEdit = (EditText) findViewById(R.id.et_login_mobile);
        passwordEdit = (EditText) findViewById(R.id.et_login_password);
        Button loginButton = (Button) findViewById(R.id.bt_login);
        TextView cancelText = (TextView) findViewById(R.id.tv_cancel_login);
        loginButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        // Prefills the number saved by the last successful login.
        String mobile = UserSession.getInstance(this).getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            mobileEdit.setText(mobile);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                // Both fields are trimmed, so input made only of spaces counts as empty.
                login(mobileEdit.getText().toString().trim(), passwordEdit.getText().toString().trim());
                break;
            case R.id.tv_cancel_login:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void login(final String mobile, String password) {
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入手机号码和服务密码", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", mobile);
            object.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Kept in a field so the callbacks and goNext can dismiss it.
        progressDialog = new CustomePorgressDialog(this, R.style.LoginDialog);
        progressDialog.setMessage("正在登录...");
        progressDialog.show();
        new ApiClient(this, "http://portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
            @Override
            public void onSuccess(String body) {
                dismissProgress();
                try {
                    JSONObject json = new JSONObject(body);
                    JSONObject res = json.optJSONObject("response");
                    // The result is checked at two levels. statusCode "0" with a response object
                    // means the call went through, and response.result "0" means the credentials
                    // were accepted. Either failure shows the server's message or "登录失败".
                    if (!"0".equals(json.optString("statusCode")) || res == null) {
                        Toast.makeText(LoginActivity.this, json.optString("resultMsg", "登录失败"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!"0".equals(res.optString("result"))) {
                        Toast.makeText(LoginActivity.this, res.optString("message", "登录失败"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    onLoggedIn(mobile, res);
                } catch (JSONException e) {
                    Toast.makeText(LoginActivity.this, "系统有点忙，等会再来试试吧！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String message) {
                dismissProgress();
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }).sendRequest(new SignedRequest("1201", object.toString()), this);
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** 保存会话，再去 fromActivity 所指的地方。 */
    private void onLoggedIn(String mobile, JSONObject res) {
        UserSession session = UserSession.getInstance(this);
        session.setMobile(mobile);
        // Saves the reply's token with auto-login on and marks the session logged in under this
        // number.
        session.setToken(res.optString("token"));
        session.setAutoLogin(true);
        session.setLoggedIn(true);
        session.setState(mobile);
        // The reply's city is what goes into App's user info.
        App.setUserInfo(res.optString("city"));
        Toast.makeText(this, res.optString("message", "登录成功"), Toast.LENGTH_SHORT).show();
        // Shows the same dialog again after onSuccess dismissed it, while user info and menu load;
        // goNext dismisses it.
        progressDialog.show();
        getUserInfo(res.optString("menuver"), res.optString("menuurl"));
    }

    /** 同启动页的自动登录：取用户信息（13010，缓存 USERINFO），再取该用户的菜单资源，然后跳转。 */
    private void getUserInfo(final String menuVer, final String menuUrl) {
        // The old USERINFO entry is dropped first, so a failed or non-zero reply leaves no cached
        // info instead of stale info.
        CacheDao.getInstance().deleteCache(App.getLoginState(), "USERINFO");
        new ApiClient(this, "http://portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    if ("0".equals(json.optString("statusCode"))) {
                        CacheDao.getInstance().saveCache(App.getLoginState(), "USERINFO", "0", json.optString("response"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success, bad JSON and failure all go on to loadResource, so a user-info problem
                // never blocks the login.
                loadResource(menuVer, menuUrl);
            }

            @Override
            public void onFailure(String message) {
                loadResource(menuVer, menuUrl);
            }
        }).sendRequest(new SignedRequest("13010", ""), this);
    }

    /** 菜单资源（MAINRESOURCE）按该用户缓存，版本未变则不重取。 */
    private void loadResource(final String menuVer, String menuUrl) {
        // There is no download when the reply gave no menu URL or its menuver equals the cached
        // version; for example, menuver "5" with "5" cached goes straight on. optString never
        // gives null, so the equals call has a receiver.
        if (TextUtils.isEmpty(menuUrl) || menuVer.equals(CacheDao.getInstance().getVersion(App.getLoginState(), "MAINRESOURCE"))) {
            goNext();
            return;
        }
        App.getHttpClient().get(menuUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                // Only a body over 100 characters is cached with the new version. A shorter or
                // empty one keeps the old cache and version, so the next login tries the download
                // again.
                if (!TextUtils.isEmpty(content) && content.length() > 100) {
                    CacheDao.getInstance().saveCache(App.getLoginState(), "MAINRESOURCE", menuVer, content);
                }
                goNext();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A failed download still proceeds, using whatever menu is cached.
                goNext();
            }
        });
    }

    private void goNext() {
        dismissProgress();
        Intent next;
        // BusinessRequest resumes the page that needed login, passing url, backmode and id on to
        // InfoViewActivity.
        if ("BusinessRequest".equals(fromActivity)) {
            next = new Intent(this, InfoViewActivity.class);
            next.putExtra("url", url);
            next.putExtra("backmode", backMode);
            next.putExtra("id", id);
        } else if ("GestureSettingActivity".equals(fromActivity)) {
            next = new Intent(this, GestureSettingActivity.class);
        } else {
            next = mainIntent();
        }
        startActivity(next);
        // The login screen closes in every branch, so going back from the next screen does not
        // return here.
        finish();
    }

    private Intent mainIntent() {
        Intent main = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and closes the screens above
        // it instead of stacking a new one.
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return main;
    }

    /** 不登录：从启动页或手势锁来的（其下已无界面）进入主界面，否则回到原界面。 */
    @Override
    public void onBackPressed() {
        // When coming from the welcome screen or the gesture lock, or when this is the task's
        // root, finishing alone would leave no screen, so the main screen is started first.
        if ("welcome".equals(fromActivity) || "fromLockPattern".equals(fromActivity) || isTaskRoot()) {
            startActivity(mainIntent());
        }
        finish();
    }
}
