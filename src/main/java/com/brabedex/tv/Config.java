/*
 * Static values shared across the app: one constant API key that the device log-out request sends
 * first, a test endpoint path, a list of default panel domains, and mutable flags and strings that
 * other code can overwrite at runtime.
 */
package com.brabedex.tv;

import java.util.Arrays;
import java.util.List;

public class Config {

    public static final String API_KEY = "YOUR_API_KEY";
    public static final String TEST_API = "rest-api/v130/test";
    /**
     * Arrays.asList gives a fixed-size list, so set can replace an entry but add or remove throws
     * UnsupportedOperationException; to change the count, assign a new list to the field.
     */
    public static List<String> DEFAULT_DOMAINS = Arrays.asList(
            "http://panel50.example/",
            "http://panel105.example/",
            "http://panel35.example/",
            "http://panel85.example/",
            "http://panel45.example/"
    );

    public static boolean HTTP_APP = true;

    public static String CONTENT_ID;
    public static final String ERROR_VIDEO = "uploads/error.mp4";
    public static String IS_APP_FREE = "0";
    public static String LOGIN_CHECK = "0";
    public static final Integer ROW = 9;
    public static String CURRENCY = "";
    public static String EXCHANGERATE = "";
    public static String RAZORID = "";
    public static boolean PPAL = false;
    public static boolean STRIPE = false;
    public static boolean RAZOR = false;
    public static boolean OFFLINE = false;
    public static String PPCLIENT = "";
}
