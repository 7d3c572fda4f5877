/*
 * Runs the account API of `SealHttpAction` (SMS code, register, login, profile, feedback, password
 * change and reset) in order against `OwnServer`, which `setUp` resets. The later calls depend on
 * the user registered by the earlier ones and on the login token stored by `OwnServer.login`. A
 * recording proxy selector is installed around these calls to check that every connection uses
 * https.
 */
package com.ls2021.notes.utils.network;

import com.ls2021.notes.OwnServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SealHttpActionTest {
    private static final String PHONE = "13800000009";

    @Before
    public void setUp() throws Exception {
        OwnServer.reset();
    }

    private static JSONObject ok(String body) throws Exception {
        JSONObject reply = new JSONObject(body);
        // The body is the assert message, so a failing call shows the whole reply.
        assertEquals(body, "200", reply.getString("code"));
        return reply;
    }

    @Test
    public void accountCallsReachTheirEndpointsOverTlsAndReturnTheBody() throws Exception {
        // Records the address of every connection made (HttpURLConnection asks the selector).
        List<URI> asked = new ArrayList<>();
        // The previous selector is restored in `finally`, so a failing call does not leave the
        // recording selector installed for later tests.
        ProxySelector before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                asked.add(uri);
                // `NO_PROXY` makes each connection go out directly while its address is recorded.
                return List.of(Proxy.NO_PROXY);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            accountCalls();
        } finally {
            ProxySelector.setDefault(before);
        }
        // An empty list would mean no connection went through the selector, so the scheme loop
        // would prove nothing.
        assertFalse(asked.isEmpty());
        for (URI uri : asked) {
            assertEquals(uri.toString(), "https", uri.getScheme());
        }
    }

    private void accountCalls() throws Exception {
        SealHttpAction action = OwnServer.action();
        // sendSms is AES-encrypted: the stub answers 200 only when it decrypts the phone.
        String lsh = ok(action.sendSms(PHONE, 2)).getString("data");
        JSONObject user = ok(action.register(PHONE, "pw1111", "张三", OwnServer.smsCode(PHONE), lsh, "2", "notes", "1.0"));
        assertEquals(PHONE, user.getJSONObject("data").getString("userPhone"));
        assertEquals("手机号或密码错误", new JSONObject(action.login2(PHONE, "wrong")).getString("message"));

        // Calls by token: without the stored token the server does not know the user.
        assertEquals("401", new JSONObject(action.getUserData()).getString("code"));
        OwnServer.login(PHONE, "pw1111");
        assertEquals("张三", ok(action.getUserData()).getJSONObject("data").getString("userName"));
        JSONObject updated = ok(action.updateUserData("李四", "1", "1990-01-01", "http://files.example:8099/files/a.png"));
        assertEquals("李四", updated.getJSONObject("data").getString("userName"));
        assertEquals("http://files.example:8099/files/a.png", updated.getJSONObject("data").getString("userUrl"));
        ok(action.submitOpinionFeedback("很好用"));
        // After `updatePwd` only the new password logs in, which the next line checks.
        ok(action.updatePwd("pw2222"));
        ok(action.login2(PHONE, "pw2222"));

        lsh = ok(action.sendSms(PHONE, 4)).getString("data");
        // A wrong code with the same `lsh` is rejected first, then the stored code succeeds and
        // the third password logs in.
        assertEquals("验证码错误", new JSONObject(action.forgotPasswordWithoutLogin(PHONE, "pw3333", "000000x", lsh)).getString("message"));
        ok(action.forgotPasswordWithoutLogin(PHONE, "pw3333", OwnServer.smsCode(PHONE), lsh));
        ok(action.login2(PHONE, "pw3333"));
    }
}
