/*
 * Uses reflection to read the device's default SMS package and to make sure a given package is
 * allowed the write-SMS app operation. setDefaultSmsApp first records the current default in a
 * static field; if the given package differs from it, the method checks that package's write-SMS
 * mode through the AppOps service and sets it to allowed. setOriginalSmsApp later applies the same
 * check to the recorded default. The context and the recorded package are static, so all instances
 * share them and the context from the last constructor call is the one used.
 */
package com.huawei.mcs.cloud.msg.operation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class SmsDefaultReset  
{     
    /**
     * These constants are passed through reflection to the AppOps checkOp and setMode calls;
     * MODE_ALLOWED is both the value compared against and the value set.
     */
    public static final int MODE_ALLOWED = 0;     
    public static final int OP_WRITE_SMS = 15;     
    public static final String APP_OPS_SERVICE = "appops";  
    // 专门针对4.4对以上的版本进行设置默认短信应用
    private static final int KITKAT_VERSION = 19;    
    private static final String TAG = "SmsDefaultReset";  
    // 方法名  
    private static final String  METHOD_DEFAULT = "getDefaultSmsPackage";  
    private static final String  METHOD_CHECKOP = "checkOp";  
    private static final String  METHOD_SETMODE = "setMode";  
    // 类名  
    private static final String  CLASS_SMS = "android.provider.Telephony$Sms";  
    private static Context mContext;  
    private static String  mDefaultSmsAppName;  
      
    public SmsDefaultReset(Context context){  
        mContext = context;  
    }  
    
    /**
     * Returns true on SDK level 19 and above, and false below it.
     */
    public boolean checkNeedSetDefaultSmsApp() {
        if (Build.VERSION.SDK_INT >= KITKAT_VERSION) {
            //需要设置默认短信应用
            return true;
        } else {
            //不需要设置默认短信应用
            return false;
        }
    }
    
    public void setDefaultSmsApp(String pkgName) {
        Log.i(TAG, "package name is :" + pkgName);
        //通过此方法获取默认短信应用包名赋值给全局变量mDefaultSmsAppName
        getDefaultSms();
        // A null name, or one equal to the current default, changes nothing. If the lookup failed,
        // the default is null and any non-null name goes ahead.
        if (pkgName != null && !pkgName.equals(mDefaultSmsAppName)) {
            //设置默认短信应用
            setSmsPackage(pkgName);
        }
    }
    
    /**
     * 恢复原默认短信程序
     */
    public void setOriginalSmsApp() {  
        Log.i(TAG, "setOriginalSmsApp : " + mDefaultSmsAppName);
        // Does nothing when getDefaultSms has never run or has failed, because the recorded name
        // is then still null.
        if (mDefaultSmsAppName != null) {
            setSmsPackage(mDefaultSmsAppName);
        }
    }  
      
    /** 
     * 通过反射获取默认的短信应用程序 
     */  
    private void getDefaultSms(){  
        try {  
            @SuppressWarnings("unchecked")  
            Class<Object> clas = (Class<Object>) Class.forName(CLASS_SMS);  
            // 获取构造,创建object类  
            Constructor<?> con = clas.getDeclaredConstructor();  
            con.setAccessible(true);  
            Object contentObj = con.newInstance();  
              
            // 获取getDefaultSmsPackage方法  
            mDefaultSmsAppName = (String) doDefaultMethod(contentObj, METHOD_DEFAULT,   
                new Object[]{ mContext });  
            Log.e(TAG, "default Sms app Name:" +mDefaultSmsAppName );  
              
        } catch (Exception e) {  
            Log.i(TAG, "getDefault error" + e.toString() );  
        }  
    }  
      
    /** 
     * 通过反射检查并恢复指定应用的写短信权限 
     */  
    private void setSmsPackage(String packageName){  
        try {  
            // AppOps checks take the uid and the package together. An unknown package ends the
            // method here through NameNotFoundException.
            int myUid = mContext.getPackageManager().  
                getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES)  
                .uid;  
            Object myAppOps = mContext.getSystemService(APP_OPS_SERVICE);  
              
            // 获取checkOp方法  
            Object intObj = doDefaultMethod(myAppOps, METHOD_CHECKOP,   
                new Object[]{ OP_WRITE_SMS, myUid, packageName });  
              
            // A null result, from a method that was not found or that failed, or a mode already
            // equal to MODE_ALLOWED leaves the mode unchanged.
            if (intObj instanceof Integer  
                    && ((Integer)intObj).intValue() != MODE_ALLOWED) {  
                Log.e(TAG, packageName + " lost OP_WRITE_SMS: (fixing)");  
                doDefaultMethod(myAppOps, METHOD_SETMODE,   
                    new Object[]{ OP_WRITE_SMS, myUid, packageName, MODE_ALLOWED });  
            }  
        } catch (PackageManager.NameNotFoundException e) { 
            Log.e(TAG, "setSmsPackage error" + e);  
        }  
    }  
      
    /** 
     * 反射调用 
     */  
    private Object doDefaultMethod(Object invoker, String methodName, Object[] params) {  
        // Only methods declared by the runtime class itself are searched, not inherited ones. The
        // first method with this name whose invocation succeeds returns its result; overloads that
        // throw are logged and skipped.
        Method[] objMethod = invoker.getClass().getDeclaredMethods();  
        for (Method method : objMethod) {  
            if (methodName.equals(method.getName())) {  
                Method m = method;  
                m.setAccessible(true);    //关闭权限检查  
                try {  
                    return m.invoke(invoker, params);    // 后面的是参数   
                } catch (Exception e) {  
                    Log.e(TAG, "doDefaultMethod error" + e);  
                }      
            }  
        }  
        // Reached when no method matched the name or every match failed.
        return null;  
    }  
}
