package cn.migu.shanpao.pedometerlib.utils;

/** Stand-in for the pedometer library's log switch (not served). */
public class PLog {
    public static boolean ENABLED = false;
}
