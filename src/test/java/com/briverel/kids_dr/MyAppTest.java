/*
 * Checks MyApp's session handling against the StubServer, starting every test from a device whose
 * PKEY, MACIMEI, DEVICE_ID and DEVICE_TOKEN are already in MMKV. Start-up must fill MyApp's
 * session fields and mirror them into MMKV, while refusals and malformed agent replies must leave
 * the stored session alone. The private getNewTokenSync is reached by reflection, and one test
 * redirects the agent URL to a MockWebServer, which hostBack undoes after each test. The last test
 * checks that resuming MainActivity without an active network shows a dialog.
 */
package com.briverel.kids_dr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.briverel.kids_dr.ui.MainActivity;
import com.briverel.kids_dr.utils.MMKVUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {
    private MyApp app;

    @BeforeClass
    public static void host() {
        StandIns.server();
    }

    /** A device provisioned before, as a second launch finds it. */
    @Before
    public void provisioned() {
        // Robolectric creates the Application for each test; the test keeps it as MyApp to read
        // its public session fields.
        app = (MyApp) RuntimeEnvironment.getApplication();
        MMKVUtil.putString("PKEY", StubServer.PKEY);
        MMKVUtil.putString("MACIMEI", StubServer.DEVICE_IMEI);
        MMKVUtil.putString("DEVICE_ID", StubServer.DEVICE_ID);
        MMKVUtil.putString("DEVICE_TOKEN", StubServer.DEVICE_TOKEN);
    }

    @After
    public void hostBack() {
        // Reapplies the StubServer's system properties, undoing the kids.agent.url override a test
        // may have set.
        StandIns.server().applyProperties();
    }

    @Test
    public void startRefreshesTheSession() {
        // onCreate is called by the test, and the refresh completes asynchronously, so the access
        // token is polled for rather than read at once.
        app.onCreate();
        StandIns.waitFor(() -> !app.access_token.isEmpty());
        assertEquals(StubServer.BOT_ID, app.bot_id);
        assertEquals(StubServer.DEVICE_ID, app.user_id);
        assertEquals(app.access_token, MMKVUtil.getString("ACCESS_TOKEN", ""));
        assertEquals(app.conversation_id, MMKVUtil.getString("CONVERSATION_ID", ""));
        assertEquals(app.output_voice_id, MMKVUtil.getString("OUTPUT_VOICE_ID", ""));
        // The voice must be the voice_id the server holds in the agent for this device id, not
        // just any stored value.
        assertEquals(StandIns.server().agents.get(StubServer.DEVICE_ID).get("voice_id"), app.output_voice_id);
    }

    @Test
    public void refusedOrMalformedRepliesKeepTheSession() throws Exception {
        // getNewTokenSync is private, so it is looked up and opened by reflection; null from it
        // means the refresh failed.
        Method refresh = MyApp.class.getDeclaredMethod("getNewTokenSync");
        refresh.setAccessible(true);
        MMKVUtil.putString("ACCESS_TOKEN", "old");
        // A device token the server does not accept must make the refresh return null.
        MMKVUtil.putString("DEVICE_TOKEN", "wrong");
        assertNull(refresh.invoke(app));

        MMKVUtil.putString("DEVICE_TOKEN", StubServer.DEVICE_TOKEN);
        try (MockWebServer agent = new MockWebServer()) {
            // Four bad replies in order: a non-zero code, a reply without data, data lacking the
            // session fields, and a body that is not JSON; the loop expects null for each.
            agent.enqueue(new MockResponse().setBody("{\"code\":1,\"msg\":\"FAIL\",\"data\":{}}"));
            agent.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"OK\"}"));
            agent.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"OK\",\"data\":{\"token_quota\":1}}"));
            agent.enqueue(new MockResponse().setBody("not json"));
            // Sends agent requests to the MockWebServer for the rest of this test; hostBack
            // restores the StubServer address.
            System.setProperty("kids.agent.url", agent.url("/").toString());
            for (int i = 0; i < 4; i++) {
                assertNull(refresh.invoke(app));
            }
        }
        // No failed refresh may overwrite the stored ACCESS_TOKEN or fill the in-memory field.
        assertEquals("old", MMKVUtil.getString("ACCESS_TOKEN", ""));
        assertEquals("", app.access_token);
    }

    @Test
    public void resumingOfflineShowsTheNetworkDialog() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ActivityController<MainActivity> online = Robolectric.buildActivity(MainActivity.class).setup();
        // With the default online network no dialog appears; the activity is destroyed before the
        // offline launch.
        assertNull(ShadowDialog.getLatestDialog());
        online.destroy();

        // Clearing the active network info makes the second launch resume offline, and its dialog
        // must then be showing.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<MainActivity> offline = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        offline.destroy();
    }
}
