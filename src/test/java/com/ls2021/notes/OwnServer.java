/*
 * Drives the stub server beside the tests. get fetches any stub URL and fails the test on a reply
 * other than 200; reset and smsCode use the stub's test-only endpoints; register and login go
 * through the app's own SealHttpAction. login writes the token under "tokenid", the key BaseAction
 * reads for its token header, so every later request in the test is sent as that user.
 */
package com.ls2021.notes;

import com.ls2021.notes.utils.SharedPreferencesSettings;
import com.ls2021.notes.utils.network.SealHttpAction;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The tests' side of the running stub of the app's own server: its test-only calls, and users
 * made and logged in through SealHttpAction.
 */
public class OwnServer {
    public static final String BASE = SealHttpAction.BXC_PRE_BASE_URL;

    /**
     * Stricter than the app's HttpManager: any status other than 200 fails, not only 400 and
     * above.
     */
    public static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() != 200) {
            throw new AssertionError(url + " answered " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static void reset() throws Exception {
        get(BASE + "/test/reset");
    }

    /** The last SMS code the stub sent to this phone. */
    public static String smsCode(String phone) throws Exception {
        return new String(get(BASE + "/test/smsCode?phone=" + phone), "UTF-8");
    }

    public static SealHttpAction action() {
        return new SealHttpAction(RuntimeEnvironment.getApplication());
    }

    /** Registers the phone with this password (through the SMS code) and answers the reply. */
    public static JSONObject register(String phone, String password) throws Exception {
        // The data of the send-SMS reply is passed to register as its lsh, so the SMS must be sent
        // first.
        String lsh = new JSONObject(action().sendSms(phone, 2)).getString("data");
        // The user name is "u" followed by the phone, for example "u13800000001".
        return new JSONObject(action().register(phone, password, "u" + phone, smsCode(phone), lsh, "1", App.platSign, "1.0"));
    }

    /** Logs in and stores the token where the app keeps it; answers the login reply. */
    public static JSONObject login(String phone, String password) throws Exception {
        JSONObject reply = new JSONObject(action().login2(phone, password));
        // A failed login leaves the stored token as it was.
        if ("200".equals(reply.getString("code"))) {
            new SharedPreferencesSettings(RuntimeEnvironment.getApplication())
                    .setPreferenceValue("tokenid", reply.getJSONObject("data").getString("token"));
        }
        return reply;
    }
}
