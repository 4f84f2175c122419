package cn.migu.shanpao.pedometerlib.callback;

/** Stand-in for the pedometer library's StepCallback (not served). */
public interface StepCallback {
    void onStepChange(long steps);
}
