/*
 * Shows a tappable badge with the current number of transfer tasks, read from the transfer module
 * through TransmissionLogicHelper. Each broadcast the helper forwards calls
 * onTransmissionTaskChange, which posts one shared runnable on this view's message queue. The
 * runnable reads the count at once if the last read was over a second ago; otherwise it schedules
 * a single delayed retry, so a burst of broadcasts causes few reads. A click opens the transfer
 * screen, and detaching from the window unregisters the helper's receiver.
 */
package com.chinamobile.mcloud.common.widget.transmissionicon;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chinamobile.mcloud.common.R;
import com.chinamobile.mcloud.common.dispatch.ModuleDispatcher;
import com.huawei.tep.utils.Logger;

public class TransmissionIcon extends FrameLayout implements TransmissionLogicHelper.Callback {

    private final String TAG = "TransmissionIcon";

    private TextView taskCountView;

    private TransmissionLogicHelper transmissionHelper;

    /**
     * Minimum gap, in milliseconds, between two count reads.
     */
    private final long GET_TASK_COUNT_DURATION = 1000l;

    /**
     * True while a delayed retry is waiting in the queue, so throttled calls never stack more than
     * one retry; cleared when a read actually happens.
     */
    private boolean hasGetTaskCountRunnableInQueue = false;
    private long lastGetTaskCountTime = 0;
    private Runnable updateTaskCountRunnable;




    public TransmissionIcon(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must run before the post below, because it creates the runnable that gets posted; it
        // also registers the broadcast receiver.
        initLogic();

        initView();

        // lastGetTaskCountTime starts at 0, so this first run always passes the gap test and reads
        // the count right away.
        post(updateTaskCountRunnable);
    }

    private void initView() {
        inflate(getContext(), R.layout.mcloud_sdk_common_transmission_icon_layout, this);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "TransmissionIcon onClick");
                launchTransmissionActivity();
            }
        });

        taskCountView = (TextView) findViewById(R.id.transmission_icon_task_count);
    }

    private void initLogic() {
        transmissionHelper = new TransmissionLogicHelper(getContext(), this);

        updateTaskCountRunnable = new Runnable() {
            @Override
            public void run() {
                //根据最小请求时间来触发本次任务
                if (System.currentTimeMillis() - lastGetTaskCountTime > GET_TASK_COUNT_DURATION) {
                    Logger.i(TAG, "updateTaskCountRunnable updateTaskCount");
                    updateTaskCount(transmissionHelper.getTransmissionTaskCount());
                    lastGetTaskCountTime = System.currentTimeMillis();

                    //本次任务执行完成后，将等待队列标志置为NO
                    hasGetTaskCountRunnableInQueue = false;
                } else {
                    if (!hasGetTaskCountRunnableInQueue) {
                        //根据最小时间间隔触发任务
                        postDelayed(updateTaskCountRunnable, GET_TASK_COUNT_DURATION);

                        //标识当前有本任务在等待队列中
                        hasGetTaskCountRunnableInQueue = true;
                    }
                }
            }
        };
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The receiver was registered only once, in the constructor, so after a detach a
        // reattached view no longer follows task changes.
        transmissionHelper.unregisterBroadcast();
    }

    private void launchTransmissionActivity() {
        ModuleDispatcher.requestTransferContact().startTransferActivity(getContext());
    }

    @Override
    public void onTransmissionTaskChange() {
        Logger.i(TAG, "onTransmissionTaskChange");
        post(updateTaskCountRunnable);
    }

    /**
     * Zero or below hides the badge, 1 to 99 shows the number, and anything larger, such as 150,
     * shows "99+".
     */
    private void updateTaskCount(int taskCount) {
        if (taskCount <= 0) {
            taskCountView.setText("");
            taskCountView.setVisibility(View.GONE);
        } else if (taskCount <= 99) {
            taskCountView.setText(Integer.toString(taskCount));
            taskCountView.setVisibility(View.VISIBLE);
        } else {
            taskCountView.setText("99+");
            taskCountView.setVisibility(View.VISIBLE);
        }
    }
}
