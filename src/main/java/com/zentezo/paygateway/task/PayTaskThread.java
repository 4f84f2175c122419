/*
 * Runs the payment steps on a background HandlerThread and reports every outcome through a
 * PayResultHandler. The handler is bound to this thread's looper: kind 0 checks the payment
 * channels and opens a confirm dialog, kind 1 begins the payment and picks a channel by seller id,
 * and kind 2 shows a notice whose buttons both lead to startPayment. Progress and confirm dialogs
 * are created and dismissed in Runnables posted to the main looper, so progressDialog and
 * payDialog are shared between that thread and this one. The thread must be started, and
 * setActivity and setResultHandler called, before any message is sent.
 */
package com.zentezo.paygateway.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.zentezo.paygateway.text.AlipayPayer;
import com.zentezo.paygateway.cmpay.CmpayH5Activity;
import com.zentezo.paygateway.d.PayConfig;
import com.zentezo.paygateway.payment.BeginPayManager;
import com.zentezo.paygateway.payment.ChannelKeys;
import com.zentezo.paygateway.payment.PayEnvironment;
import com.zentezo.paygateway.payment.PayException;
import com.zentezo.paygateway.payment.PayResult;
import com.zentezo.paygateway.permission.PermissionHelper;
import com.zentezo.paygateway.session.PaySession;
import com.zentezo.paygateway.ui.ConfirmPayDialog;
import com.zentezo.paygateway.unionpay.UnionPayHelper;
import com.zentezo.paygateway.util.ImageDownloader;
import com.zentezo.paygateway.util.Logger2;
import com.zentezo.paygateway.wxpay.WxpayPayer;

public class PayTaskThread extends HandlerThread {

    /**
     * Created on the first initHandler or getHandler call; it is also given to ConfirmPayDialog
     * and AlipayPayer.
     */
    private Handler handler;
    private Activity activity;
    /**
     * Every outcome path in this class ends with a call to one of its send methods.
     */
    private PayResultHandler resultHandler;
    private ProgressDialog progressDialog;
    private ConfirmPayDialog payDialog;

    /**
     * Time of the last back press that showed the warning toast; a second press within 2000 ms
     * cancels the payment.
     */
    private long lastBackPressTime;

    public PayTaskThread(String name) {
        super(name);
    }

    /**
     * 调用执行线程执行Handler初始化方法
     */
    public void initHandler() {
        // Guard keeps repeated calls from replacing a handler that messages may already target.
        if (handler == null) {
            //给后台线程内的handler对象设定一些加工工厂，以便process进行加工
            handler = new Handler(PayTaskThread.this.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            loadPayChannels();
                            break;

                        case 1:
                            dispatchPay();
                            break;

                        case 2:
                            // Both buttons share this listener, so confirming and refusing both go
                            // on to startPayment.
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //即使没有通过授权，也继续执行
                                    startPayment();
                                }
                            };
                            // This dialog is shown directly from the worker thread, while the
                            // progress and confirm dialogs are posted to the main looper.
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                                    .setTitle(WxpayPayer.decode(""))
                                    .setMessage(PermissionHelper.decodeString(""))
                                    .setCancelable(false)
                                    .setPositiveButton(WxpayPayer.decode(""), listener)
                                    .setNegativeButton(PermissionHelper.decodeString(""), listener);
                            builder.show();
                            break;
                    }
                }
            };
        }
    }

    /**
     * Time of the last key event seen by the progress dialog, used to drop events closer than 500
     * ms.
     */
    private long lastKeyTime;

    /**
     * 进行支付，获取Token，校验权限
     */
    private void startPayment() {
        // The progress dialog is posted, so it may appear only after authorize below has already
        // started.
        showProgressDialog(WxpayPayer.decode(""));
        String sellerId = PaySession.getInstance().getSellerId();
        try {
            // 获取AccessToken
            boolean isAuthorized = ChannelKeys.getInstance().authorize(activity);
            String accessToken = PaySession.getInstance().getPrivateKey();
            // The session's title holds the page address later passed as the url extra.
            String jsonWPPayReq = PaySession.getInstance().getTitle();
            dismissProgressDialog();
            String code;
            String info;
            // Both branches set the code to the same literal; they differ only in which decoded
            // info text is used.
            if (isAuthorized && accessToken.equals(WxpayPayer.decode(""))) {
                code = "";
                info = WxpayPayer.decode("");
            } else {
                code = "";
                info = WxpayPayer.decode("");
            }
            // For UNIPAY, WXPAY and ALIPAY a non-empty title opens CmpayH5Activity; an empty
            // title, or any other seller id, reports straight away.
            if ("UNIPAY".equals(sellerId) || "WXPAY".equals(sellerId) || "ALIPAY".equals(sellerId)) {
                if (!TextUtils.isEmpty(jsonWPPayReq)) {
                    Logger2.debug("TaskThread", WxpayPayer.decode("") + jsonWPPayReq);
                    Intent cmpayIntent = new Intent(activity, CmpayH5Activity.class);
                    cmpayIntent.putExtra("url", jsonWPPayReq);
                    cmpayIntent.putExtra(WxpayPayer.decode(""), true);
                    cmpayIntent.putExtra("returncode", code);
                    cmpayIntent.putExtra("returninfo", info);
                    // Request code 4; the page's outcome returns through the activity's
                    // onActivityResult, not through this method.
                    activity.startActivityForResult(cmpayIntent, 4);
                } else {
                    Logger2.debug("TaskThread", WxpayPayer.decode(""));
                    resultHandler.sendCodeAndInfo(code, info);
                }
            } else {
                resultHandler.sendCodeAndInfo(code, info);
            }
        } catch (PayException e) {
            Logger2.error("TaskThread", e.toString());
            dismissProgressDialog();
            String code = e.getDetail();
            String info = e.toString();
            resultHandler.sendCodeAndInfo(code, info);
        }
    }

    /**
     * 校验和更新支付通道
     * 根据更新结果来判断是否显示确认支付对话框
     * 或者将结果回调给支付服务商
     */
    private void loadPayChannels() {
        Logger2.debug("TaskThread", WxpayPayer.decode(""));
        showProgressDialog(WxpayPayer.decode(""));

        PayEnvironment environment = PayEnvironment.getInstance();
        try {
            if (environment.checkChannels(activity)) {
                dismissProgressDialog();

                // With default channels, the session items are replaced by four PayResult entries
                // coded 1 to 4; for example index 2 gives code 3 with payUrl "CMPAY".
                if (PayConfig.useDefaultChannels()) {
                    String[] IDs = new String[]{"ALIPAY", "UNIPAY", "CMPAY", "WXPAY"};
                    // Clearing first stops a repeated load from adding duplicate entries.
                    PaySession.getInstance().getItems().clear();
                    for (int index = 0, count = IDs.length; index < count; index++) {
                        PayResult payResult = new PayResult();
                        payResult.setCode(index + 1);
                        payResult.setPayUrl(IDs[index]);
                        PaySession.getInstance().getItems().add(payResult);
                    }
                }

                // 弹出确认支付界面
                showPayDialog();
            } else {
                dismissProgressDialog();
                // In debug mode only a default code is sent; otherwise the session's payType and
                // encryptKey are reported as code and info.
                if (PaySession.getInstance().isDebug()) {
                    resultHandler.sendCode("");
                } else {
                    String code = PaySession.getInstance().getPayType();
                    String info = PaySession.getInstance().getEncryptKey();
                    Logger2.debug("TaskThread", WxpayPayer.decode("") + code + WxpayPayer.decode("") + info);
                    resultHandler.sendCodeAndInfo(code, info);
                }
            }
        } catch (PayException e) {
            dismissProgressDialog();
            Logger2.error("TaskThread", e.toString());
            resultHandler.sendCodeAndInfo(e.getDetail(), e.toString());
        }
    }

    /**
     * 分发支付动作
     */
    private void dispatchPay() {
        Logger2.debug("TaskThread", WxpayPayer.decode(""));
        // Closes the confirm dialog before the pay request so it cannot be pressed twice.
        dismissPayDialog();
        showProgressDialog(WxpayPayer.decode(""));

        BeginPayManager beginPayManager = BeginPayManager.getInstance();

        String sellerId = PaySession.getInstance().getSellerId();
        try {
            if (beginPayManager.beginPay(activity)) {
                dismissProgressDialog();
                // The channel is chosen by exact seller id; an unknown id only resets PayState and
                // sends no result.
                if ("ALIPAY".equals(sellerId)) {
                    payByAlipay();
                } else if ("WXPAY".equals(sellerId)) {
                    payByWxpay();
                } else if ("UNIPAY".equals(sellerId)) {
                    payByUnionPay();
                } else if ("CMPAY".equals(sellerId)) {
                    payByCmpay();
                } else {
                    PayState.reset();
                }
            } else {
                dismissProgressDialog();
                // When beginPay returns false, the session's sign and returnUrl are reported as
                // code and info.
                String code = PaySession.getInstance().getSign();
                String info = PaySession.getInstance().getReturnUrl();
                resultHandler.sendCodeAndInfo(code, info);
            }
        } catch (PayException e) {
            dismissProgressDialog();
            Logger2.error("TaskThread", e.toString());
            resultHandler.sendCodeAndInfo(e.getDetail(), e.toString());
        }
    }

    /**
     * 移除确认支付对话框
     */
    private void dismissPayDialog() {
        // payDialog is set inside a main-looper Runnable, so it is still null if this runs before
        // that Runnable has executed.
        if (payDialog != null) {
            payDialog.dismiss();
            payDialog = null;
        }
    }

    /**
     * 支付宝支付
     */
    private void payByAlipay() {
        try {
            AlipayPayer payer = new AlipayPayer(activity, handler, resultHandler);
            payer.pay();
        } catch (Exception e) {
            Logger2.error("TaskThread", e.toString());
            resultHandler.sendCode("");
        }
    }

    /**
     * 微信支付
     */
    private void payByWxpay() {
        try {
            // The session's partner value is the request passed to WxpayPayer.
            String jsonWPPayReq = PaySession.getInstance().getPartner();
            WxpayPayer wxpayPayer = new WxpayPayer(jsonWPPayReq, activity, resultHandler);
            wxpayPayer.pay();
        } catch (Exception e) {
            Logger2.error(WxpayPayer.decode(""), e.toString());
            resultHandler.sendCode("");
        }
    }

    /**
     * 移动支付Wap
     */
    private void payByCmpay() {
        String url = PaySession.getInstance().getNotifyUrl();
        // A non-empty notify URL opens CmpayH5Activity with request code 1; an empty one is
        // reported with the default code.
        if (!TextUtils.isEmpty(url)) {
            Intent cmpayIntent = new Intent(activity, CmpayH5Activity.class);
            cmpayIntent.putExtra("url", url);
            activity.startActivityForResult(cmpayIntent, 1);
        } else {
            Logger2.error("TaskThread", WxpayPayer.decode(""));
            resultHandler.sendCode("");
        }

    }

    /**
     * 银联支付
     */
    private void payByUnionPay() {
        // The notify URL is passed as sn; exceptions here reach dispatchPay, which catches only
        // PayException.
        String sn = PaySession.getInstance().getNotifyUrl();
        UnionPayHelper unionPayHelper = new UnionPayHelper(activity, sn, resultHandler);
        unionPayHelper.pay();
    }

    /**
     * 设置结果回调句柄
     *
     * @param resultHandler
     */
    public void setResultHandler(PayResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * 设置当前上下文
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 初始化进度条
     *
     * @param message
     */
    public void showProgressDialog(final String message) {
        // Each call builds a new ProgressDialog on the main thread and replaces the field with it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(message);
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        //解决某些机器的双击事件
                        if (System.currentTimeMillis() - lastKeyTime < 500) {
                            return true;

                        }
                        lastKeyTime = System.currentTimeMillis();
                        if (keyCode == KeyEvent.KEYCODE_BACK) {

                            // Example: back at 0 ms shows the toast and records 0; back at 1500 ms
                            // passes the 500 ms guard, is within 2000 ms, and sends the default
                            // code and dismisses; back at 300 ms would be swallowed by the guard.
                            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                                Toast.makeText(activity, ImageDownloader.unscramble(""), Toast.LENGTH_SHORT).show();
                                lastBackPressTime = System.currentTimeMillis();
                            } else {
                                resultHandler.sendCode("");
                                progressDialog.dismiss();
                            }
                        }
                        // Returning false lets the dialog's own key handling run as well.
                        return false;
                    }
                });
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * 移除进度条
     */

    private void dismissProgressDialog() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only a dialog that is showing gets dismissed, and the field is cleared only in
                // that case.
                boolean istrue = progressDialog != null;
                if (istrue && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }


    /**
     * 打开确认支付对话框
     */
    private void showPayDialog() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Built on the main thread with the worker handler and the result handler.
                payDialog = new ConfirmPayDialog(activity, handler, resultHandler);
                payDialog.show();
            }
        });
    }

    /**
     * 获取句柄
     *
     * @return
     */
    public Handler getHandler() {
        // Lets callers get the handler without calling initHandler first; the thread must already
        // be started.
        if (handler == null) {
            initHandler();
        }
        return handler;
    }

}
