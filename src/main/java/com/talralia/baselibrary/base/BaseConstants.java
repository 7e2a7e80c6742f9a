package com.talralia.baselibrary.base;

/**
 * Settings shared by the base library and the app; the app's ScConstants extends this class.
 */
public class BaseConstants {
    /**
     * Root of every API path. The System property api.base.url replaces the default; it is read
     * once, when this class loads.
     */
    public static String BASE_URL = System.getProperty("api.base.url", "http://localhost:8080/");
    /**
     * True while a token is set. BaseApplication.initRequest keeps it in step with the token.
     */
    public static boolean IS_LOGIN;
    /**
     * Volume, 0 to 1, that AudioPlayerManager gives each player it starts.
     */
    public static float NORMAL_MUSIC_VOICE = 1.0f;
}
