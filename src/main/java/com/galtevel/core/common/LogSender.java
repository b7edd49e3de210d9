/*
 * Builds one JSON log record of ad impression and click events and posts it to the common log URL
 * on a background thread. Each event becomes a Content. send wraps the events in a LogData with
 * the game and market ids from CoreConstants and device details from StatusUtils, serializes it
 * with Gson, and fires the POST without waiting for it. The single-event overload stamps the event
 * with getUTC9Date and the stored user key.
 */
package com.galtevel.core.common;

import android.annotation.SuppressLint;
import android.content.Context;

import com.galtevel.core.network.HttpRequest;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class LogSender {

    /**
     * OS Type
     */
    interface OSType {
        int IOS = 1;
        int ANDROID = 2;
    }

    /**
     * Service Type
     */
    public interface ServiceType {
        /** 전면배너 */
        int FULL_BANNER = 1;
        /** 신 종료 팝업 */
        int NEW_EXIT_POPUP = 7;
        /** ServiceType FloatingDA  */
        int FLOATING_DA = 8;
        /** ServiceType FloatingIcon */
        int FLOATING_ICON_AD = 9;
        /** ServiceType FloatingMenu (Menu, Settings, Post, Quests) **/
        int FLOATING_MENU = 4;
    }

    /**
     * Action 구분
     */
    public interface EventType {
        /** Impression */
        int IMP = 2;
        /** Click */
        int CLICK = 3;
    }

    /** Log Data */
    static class LogData {
        int PlatformId;
        int GameId;
        int MarketId;
        /**
         * Gson writes final instance fields, so every record carries OsType 2.
         */
        final int OsType = OSType.ANDROID;
        String DeviceId;
        String Mcnc;
        String LanguageCode;
        Content[] Contents;
    }

    public static class Content {
        int ServiceType;
        int ContentsId;
        int EventType;
        String ClientDate;
        String UserKey;

        public Content(int serviceType, int contentsId, int eventType, String clientDate, String userKey) {
            ServiceType = serviceType;
            ContentsId = contentsId;
            EventType = eventType;
            ClientDate = clientDate;
            // A null user key is sent as an empty string, so the JSON field is never null.
            UserKey = userKey == null ? "" : userKey;
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String getUTC9Date() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.HOUR, 9);
        return sdf.format(cal.getTime());
    }

    /**
     * Created once from the first Context passed to send and reused for every later call.
     */
    private static StatusUtils utils;

    public static void send(Context context, int serviceType, int contentsId, int eventType) {
        send(context, new LogSender.Content(serviceType, contentsId, eventType, LogSender.getUTC9Date(), CoreConstants.USER_KEY));
    }

    public static void send(Context context, ArrayList<LogSender.Content> list) {
        send(context, list.toArray(new LogSender.Content[list.size()]));
    }

    public static void send(Context context, LogSender.Content... contents) {
        // Null or empty input returns before any data is built or any thread is started.
        if (contents == null || contents.length == 0) return;
        if (utils == null) {
            utils = new StatusUtils(context);
        }
        // String data Create
        LogData logData = new LogData();
        logData.PlatformId = CoreConstants.PLATFORM_ID;
        logData.GameId = CoreConstants.GAME_ID;
        logData.MarketId = CoreConstants.MARKET_ID;
        logData.DeviceId = utils.getDeviceID();
        logData.Mcnc = utils.getCarrierCode();
        logData.LanguageCode = Common.getLanguageName(context);
        logData.Contents = contents;
        // Field names are serialized as declared, for example PlatformId or Contents, so renaming
        // a field changes the JSON the server receives.
        final String sendMsg = new Gson().toJson(logData);
        CLog.d("", sendMsg);

        // The POST runs off the calling thread. Its result and any failure are never reported back
        // to the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequest.HttpHeader header = new HttpRequest.HttpHeader();
                header.addProperty("Content-Type", "application/json");
                HttpRequest.doPost(CoreConstants.BaseURL.COMMON_LOG_URL, sendMsg, header);
            }
        }).start();
    }

}
