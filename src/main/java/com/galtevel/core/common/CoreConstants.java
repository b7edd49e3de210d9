package com.galtevel.core.common;

/**
 * Values that the game sets before it sends logs.
 */
public class CoreConstants {
    public static String USER_KEY;
    public static int PLATFORM_ID;
    public static int GAME_ID;
    public static int MARKET_ID;

    public static class BaseURL {
        /** The log server's address, set by the game. */
        public static String COMMON_LOG_URL;
    }
}
