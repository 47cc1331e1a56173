package com.calvovo.service;

/**
 * A ConstantLog class keep constant for log cat. It helps dev or tester view
 * output easier.
 * 
 */
public class ConstantLog {

    /**
     * Tags passed to android.util.Log calls.
     */
    public static String TAG_DEBUG = "DEBUG";
    public static String TAG_ERROR = "ERROR";
    public static String TAG_RESULT = "RESULT";
}
