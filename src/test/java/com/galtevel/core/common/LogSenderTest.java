/*
 * Checks the JSON that LogSender posts by pointing COMMON_LOG_URL at a local HTTP server that
 * queues each received body. Before each test, setUp fixes the device id, the operator and every
 * CoreConstants value. tearDown stops the server after each test. received waits for the next body
 * and parses it as a JSON object.
 */
package com.galtevel.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galtevel.core.network.LogServerStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogSenderTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server and bodies never
     * carry over.
     */
    private final LogServerStandIn server = new LogServerStandIn();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("45005");
        CoreConstants.PLATFORM_ID = 3;
        CoreConstants.GAME_ID = 41;
        CoreConstants.MARKET_ID = 5;
        CoreConstants.USER_KEY = "user-9";
        CoreConstants.BaseURL.COMMON_LOG_URL = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject received() throws Exception {
        // Blocks up to 5 seconds for the next posted body, so a send made on another thread still
        // counts.
        String body = server.nextBody(5000);
        return JsonParser.parseString(body).getAsJsonObject();
    }

    @Test
    public void sendPostsTheEventWithTheDeviceFields() throws Exception {
        long now = System.currentTimeMillis();
        LogSender.send(context, LogSender.ServiceType.FULL_BANNER, 77, LogSender.EventType.CLICK);

        JsonObject log = received();
        assertEquals(3, log.get("PlatformId").getAsInt());
        assertEquals(41, log.get("GameId").getAsInt());
        assertEquals(5, log.get("MarketId").getAsInt());
        // OsType 2 and language en are not set in setUp; en is Robolectric's default locale.
        assertEquals(2, log.get("OsType").getAsInt());
        assertEquals("device-1", log.get("DeviceId").getAsString());
        assertEquals("45005", log.get("Mcnc").getAsString());
        assertEquals("en", log.get("LanguageCode").getAsString());
        JsonArray contents = log.getAsJsonArray("Contents");
        assertEquals(1, contents.size());
        JsonObject content = contents.get(0).getAsJsonObject();
        // FULL_BANNER is expected to arrive as 1 and CLICK as 3.
        assertEquals(1, content.get("ServiceType").getAsInt());
        assertEquals(77, content.get("ContentsId").getAsInt());
        assertEquals(3, content.get("EventType").getAsInt());
        assertEquals("user-9", content.get("UserKey").getAsString());
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // ClientDate is expected in UTC+9, so it is parsed as UTC and compared to now plus 9
        // hours; a send at 00:00 UTC should read 09:00.
        long nineHours = 9 * 3600 * 1000L;
        long clientDate = utc.parse(content.get("ClientDate").getAsString()).getTime();
        // A minute of slack covers the send delay and the whole-second rounding of the date
        // format.
        assertTrue(Math.abs(clientDate - (now + nineHours)) < 60 * 1000L);
    }

    @Test
    public void nullUserKeyArrivesEmptyAndAnEmptyListSendsNothing() throws Exception {
        LogSender.send(context, new LogSender.Content(LogSender.ServiceType.FLOATING_MENU, 5, LogSender.EventType.IMP, LogSender.getUTC9Date(), null));
        assertEquals("", received().getAsJsonArray("Contents").get(0).getAsJsonObject().get("UserKey").getAsString());

        // An empty content list must cause no POST at all, so a 1-second wait must come back null.
        LogSender.send(context, new ArrayList<LogSender.Content>());
        assertNull(server.nextBody(1000));
    }
}
