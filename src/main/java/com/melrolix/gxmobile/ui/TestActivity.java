/*
 * Shows the device's line number, says whether the phone looks dual-SIM, and records per-slot SIM
 * usability in the default shared preferences. onCreate binds two text views and sets a
 * placeholder status. It then calls showPhoneNumber, which runs detectSimCards first: that call
 * sets the static isDualSim flag, writes the preference keys and may replace the status text, and
 * only then is the flag read to pick the number label. getSimInfo builds an '@'-joined summary of
 * the default SIM and network, which is only logged.
 */
package com.melrolix.gxmobile.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.widget.TextView;

import com.melrolix.gxmobile.base.BaseActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TestActivity extends BaseActivity {
    private TextView phoneView;
    private TextView simStatusView;
    /**
     * Keys in the default shared preferences written by detectSimCards; simChoice is stored as the
     * string "0" or "1".
     */
    static String cardOneUsableKey = "cardOneUsable";
    static String cardTwoUsableKey = "cardTwoUsable";
    static String simChoiceKey = "simChoice";
    static String dualSimEnabled = "dualSimEnabled";

    /**
     * Static flag written by detectSimCards: it starts true there and becomes false when the
     * reflective lookup or either invoke throws.
     */
    static boolean isDualSim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        phoneView = (TextView) findViewById(R.id.text);
        simStatusView = (TextView) findViewById(R.id.text2);
        // Placeholder that detectSimCards replaces only in its dual-SIM branch, so a single-SIM
        // device keeps this text.
        simStatusView.setText("不知道哪个卡可用！");
        showPhoneNumber();
        // The summary from getSimInfo goes only to the log, not to the screen.
        Log.i("111111111","111:"+getSimInfo());
    }

    private void showPhoneNumber() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = telephonyManager.getLine1Number();
        // Must run before isDualSim is read, since the flag is static and holds whatever the
        // latest detection set.
        detectSimCards(this);
        if (isDualSim){
            phoneView.setText("本机号码是： " + phoneNumber + " 这是双卡手机！");
        }else{
            phoneView.setText("本机号码是： " + phoneNumber + " 这是单卡手机");
        }

    }

    /**
     * Reads both slot states through a reflectively found method, then turns them into preference
     * values and a status label, all committed in one editor.
     */
    public void detectSimCards(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Object simState0 = null;
        Object simState1 = null;
        isDualSim = true;
        try {
            // If TelephonyManager has no getSimStateGemini(int), NoSuchMethodException lands in a
            // catch below that marks the device single-SIM.
            Method method = TelephonyManager.class.getMethod("getSimStateGemini", new Class[]{
                    int.class});
            simState0 = method.invoke(telephonyManager, new Integer(0));
            simState1 = method.invoke(telephonyManager, new Integer(1));
        } catch (SecurityException e) {
            //It's usually a single sim
            isDualSim = false;
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            //It's usually a single sim
            isDualSim = false;
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            //It's usually a single sim
            isDualSim = false;
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            //It's usually a single sim
            isDualSim = false;
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            //It's usually a single sim
            isDualSim = false;
            e.printStackTrace();
        } catch (Exception e) {
            //It's usually a single sim
            isDualSim = false;
            e.printStackTrace();
        }
        //check for FULL ready sims
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (isDualSim) {
            editor.putBoolean(dualSimEnabled, true);
            // Four cases come from comparing slot 0 and slot 1 states as strings to "5": both
            // match, only slot 1, only slot 0, or neither. Each case sets both usable flags.
            if (simState0.toString().equals("5") && simState1.toString().equals("5")) {
                // A stored choice survives only if it is "0" or "1". Example: nothing stored gives
                // the default "2", so "0" is written; a stored "1" is left alone.
                if (!sharedPreferences.getString(simChoiceKey, "2").equals("0") && !sharedPreferences.getString(simChoiceKey, "2").equals("1"))
                    editor.putString(simChoiceKey, "0");
                editor.putBoolean(cardOneUsableKey, true);
                editor.putBoolean(cardTwoUsableKey, true);
                simStatusView.setText("双卡可用");
            } else if (!simState0.toString().equals("5") && simState1.toString().equals("5")) {
                if (!sharedPreferences.getString(simChoiceKey, "2").equals("0") && !sharedPreferences.getString(simChoiceKey, "2").equals("1"))
                    editor.putString(simChoiceKey, "1");
                editor.putBoolean(cardOneUsableKey, false);
                editor.putBoolean(cardTwoUsableKey, true);
                simStatusView.setText("卡二可用");
            } else if (simState0.toString().equals("5") && !simState1.toString().equals("5")) {
                if (!sharedPreferences.getString(simChoiceKey, "2").equals("0") && !sharedPreferences.getString(simChoiceKey, "2").equals("1"))
                    editor.putString(simChoiceKey, "0");
                editor.putBoolean(cardOneUsableKey, true);
                editor.putBoolean(cardTwoUsableKey, false);
                simStatusView.setText("卡一可用");
            }else{
                // Neither slot matches: no simChoice is written, so any earlier choice stays.
                editor.putBoolean(cardOneUsableKey, false);
                editor.putBoolean(cardTwoUsableKey, false);
                simStatusView.setText("飞行模式");
            }
        } else {
            // Single SIM always forces choice "0" over any earlier value and leaves both usable
            // flags as they were.
            editor.putString(simChoiceKey, "0");
            editor.putBoolean(dualSimEnabled, false);
        }
        // commit writes synchronously and covers every branch above, including the dual flag.
        editor.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The result is the SIM state label, then '@' and each of ICCID, SIM operator code, SIM
     * operator name, country ISO, network operator, network operator name and network type, with a
     * fallback text wherever a value is empty.
     */
    public  String getSimInfo() {
        // 卡的信息类 使用TelephonyManager 分别调取不同方法获取不同信息
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);// 取得相关系统服务
        StringBuffer sb = new StringBuffer();
        // States not listed here append nothing, so the result can start directly with '@'.
        switch (telephonyManager.getSimState()) { // 取得SIM卡状态
            case TelephonyManager.SIM_STATE_ABSENT:
                sb.append("无卡");
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                sb.append("未知状态");
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                sb.append("需要NetworkPIN解锁");
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                sb.append("需要PIN解锁");
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                sb.append("需要PUK解锁");
                break;
            case TelephonyManager.SIM_STATE_READY:
                sb.append("良好");
                break;
        }

        if (telephonyManager.getSimSerialNumber() != null) { // 取出ICCID
            sb.append("@" + telephonyManager.getSimSerialNumber().toString());
        } else {
            sb.append("@无法取得SIM卡号");
        }

        if (telephonyManager.getSimOperator().equals("")) {
            sb.append("@无法取得供货商代码");
        } else {
            sb.append("@" + telephonyManager.getSimOperator().toString());//供货商代码
        }

        if (telephonyManager.getSimOperatorName().equals("")) {
            sb.append("@无法取得供货商");
        } else {
            sb.append("@" + telephonyManager.getSimOperatorName().toString());
        }

        if (telephonyManager.getSimCountryIso().equals("")) {
            sb.append("@无法取得国籍");
        } else {
            sb.append("@" + telephonyManager.getSimCountryIso().toString());
        }

        if (telephonyManager.getNetworkOperator().equals("")) {  //取出MCC+MNC
            sb.append("@无法取得网络运营商");
        } else {
            sb.append("@" + telephonyManager.getNetworkOperator());
        }

        if (telephonyManager.getNetworkOperatorName().equals("")) {
            sb.append("@无法取得网络运营商名称");
        } else {
            sb.append("@" + telephonyManager.getNetworkOperatorName());
        }

        if (telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            sb.append("@无法取得网络类型");
        } else {
            // The network type is appended as its numeric constant, not as a name.
            sb.append("@" + telephonyManager.getNetworkType());
        }

        return sb.toString();
    }


}
