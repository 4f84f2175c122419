package group.pals.android.lib.ui.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import group.pals.android.lib.ui.lockpattern.prefs.DisplayPrefs;
import group.pals.android.lib.ui.lockpattern.prefs.SecurityPrefs;
import group.pals.android.lib.ui.lockpattern.widget.LockPatternView;

/**
 * Small replacement for the android-lockpattern library's screen (not served), with the callback
 * hook of the app's patched build. Started with {@link #ACTION_CREATE_PATTERN} it has the user draw
 * a 3x3 pattern of at least {@link DisplayPrefs#getMinWiredDots} dots twice, stores it and ends with
 * RESULT_OK. Started with {@link #ACTION_COMPARE_PATTERN} it checks the drawn pattern against the
 * stored one: RESULT_OK when it matches, {@link #RESULT_FAILED} after
 * {@link DisplayPrefs#getMaxRetries} wrong ones. The compare screen's links call
 * {@link CallBackInterface#gotoLogin()} (forgotten pattern) and {@link CallBackInterface#gotoSetting()}
 * (reset), and Back ends with RESULT_CANCELED, calling {@link CallBackInterface#onKeyDownForBack()}
 * first when the screen locks the app ({@link #EXTRA_APP_LOCK}).
 */
public class LockPatternActivity extends Activity {
    public static final String ACTION_CREATE_PATTERN = "group.pals.android.lib.ui.lockpattern.create_pattern";
    public static final String ACTION_COMPARE_PATTERN = "group.pals.android.lib.ui.lockpattern.compare_pattern";
    /** The account the pattern belongs to, shown on the screen. */
    public static final String EXTRA_ACCOUNT = "group.pals.android.lib.ui.lockpattern.account";
    /** Whether the compare screen locks the app, so that Back goes to the app's hook. */
    public static final String EXTRA_APP_LOCK = "group.pals.android.lib.ui.lockpattern.app_lock";
    public static final int RESULT_FAILED = 2;

    /** The app's hook for the compare screen's links and Back key. */
    public static CallBackInterface callBackInterface;

    private boolean creating;
    private boolean appLock;
    private String firstPattern;
    private int retries;
    private TextView messageView;
    private LockPatternView patternView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        creating = ACTION_CREATE_PATTERN.equals(intent.getAction());
        appLock = intent.getBooleanExtra(EXTRA_APP_LOCK, false);
        if (!creating && SecurityPrefs.getPattern(this) == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = dp(24);
        root.setPadding(padding, padding, padding, padding);

        String account = intent.getStringExtra(EXTRA_ACCOUNT);
        if (!TextUtils.isEmpty(account)) {
            TextView accountView = text(mask(account), 16, Color.DKGRAY);
            root.addView(accountView);
        }
        messageView = text("", 15, Color.GRAY);
        messageView.setPadding(0, dp(16), 0, dp(16));
        root.addView(messageView);

        patternView = new LockPatternView(this);
        patternView.setStealth(DisplayPrefs.isStealthMode(this));
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternDetected(String pattern) {
                if (creating) {
                    onCreatePattern(pattern);
                } else {
                    onComparePattern(pattern);
                }
            }
        });
        root.addView(patternView, new LinearLayout.LayoutParams(dp(280), dp(280)));

        if (!creating) {
            LinearLayout links = new LinearLayout(this);
            links.setOrientation(LinearLayout.HORIZONTAL);
            links.setPadding(0, dp(24), 0, 0);
            TextView forgot = text("忘记手势密码", 14, 0xFF3F9AE8);
            forgot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallBackInterface hook = callBackInterface;
                    setResult(RESULT_CANCELED);
                    finish();
                    if (hook != null) {
                        hook.gotoLogin();
                    }
                }
            });
            TextView reset = text("重置手势密码", 14, 0xFF3F9AE8);
            reset.setPadding(dp(32), 0, 0, 0);
            reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallBackInterface hook = callBackInterface;
                    if (hook != null) {
                        hook.gotoSetting();
                    }
                }
            });
            links.addView(forgot);
            links.addView(reset);
            root.addView(links);
        }
        setContentView(root);
        messageView.setText(creating ? "请绘制手势密码" : "请绘制手势密码解锁");
    }

    private void onCreatePattern(String pattern) {
        int minDots = DisplayPrefs.getMinWiredDots(this);
        if (firstPattern == null) {
            if (pattern.length() < minDots) {
                patternView.showWrong();
                messageView.setText("至少连接" + minDots + "个点，请重新绘制");
                return;
            }
            firstPattern = pattern;
            patternView.clearPattern();
            messageView.setText("请再次绘制手势密码");
        } else if (firstPattern.equals(pattern)) {
            SecurityPrefs.setPattern(this, pattern);
            setResult(RESULT_OK);
            finish();
        } else {
            firstPattern = null;
            patternView.showWrong();
            messageView.setText("与上次绘制不一致，请重新绘制");
        }
    }

    private void onComparePattern(String pattern) {
        if (SecurityPrefs.matches(this, pattern)) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        retries++;
        int left = DisplayPrefs.getMaxRetries(this) - retries;
        if (left <= 0) {
            setResult(RESULT_FAILED);
            finish();
            return;
        }
        patternView.showWrong();
        messageView.setText("密码错误，还可以再输入" + left + "次");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!creating && appLock && callBackInterface != null) {
                callBackInterface.onKeyDownForBack();
            }
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private TextView text(String value, int sizeSp, int colour) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(sizeSp);
        view.setTextColor(colour);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** Shows an 11-digit mobile number as 138****1234; other accounts as they are. */
    private static String mask(String account) {
        return account.matches("\\d{11}") ? account.substring(0, 3) + "****" + account.substring(7) : account;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** The app's hook, set before the screen is started. */
    public interface CallBackInterface {
        void onKeyDownForBack();

        void gotoLogin();

        void gotoSetting();
    }
}
