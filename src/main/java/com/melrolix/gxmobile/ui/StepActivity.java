/*
 * Shows a live step count and calorie figure from the pedometer library's StepManager. onCreate
 * switches the library to automatic step mode and registers a callback. Each step change reads the
 * calorie value and posts both numbers to the two TextViews on the main thread, and onDestroy
 * unregisters the callback.
 */
package com.melrolix.gxmobile.ui;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import cn.migu.shanpao.pedometerlib.StepManager;
import cn.migu.shanpao.pedometerlib.callback.StepCallback;

import com.melrolix.gxmobile.base.BaseActivity;

public class StepActivity extends BaseActivity {
    private TextView stepsText;
    private TextView kcalText;
    private StepCallback stepCallback;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step);
        bindViews();
        StepManager.switchToStepModeAuto();
        registerStepCallback();
    }


    private void bindViews() {
        stepsText = (TextView) findViewById(R.id.step_steps_tv);
        kcalText = (TextView) findViewById(R.id.step_kcal_tv);
    }

    private void registerStepCallback() {
        stepCallback = new StepCallback() {
            @Override
            public void onStepChange(long arg0) {
                // The long step count is cast to int, and calories are read again on each change
                // from getUserCalorie with fixed arguments 60.0 and 170.0.
                updateStepView((int) arg0, StepManager.getUserCalorie(60.0F, 170.0F));
            }
        };
        StepManager.registerCallback(stepCallback);
    }

    private void  updateStepView(final int num,final  int kcal) {
        // runOnUiThread keeps the TextView updates on the main thread whatever thread delivers
        // onStepChange; each string comes from a format resource that takes the number.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("isShanpaoUser", "num:"+num);
                stepsText.setText(String.format(getResources().getString(R.string.current_step_num), num));
                kcalText.setText(String.format(getResources().getString(R.string.current_kcal_num), kcal));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering the callback stops later step changes from reaching updateStepView after
        // destroy.
        if(stepCallback != null){
            StepManager.unregisterCallback(stepCallback);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
