/*
 * Checks how the app's HTTP callbacks report outcomes. A server clock far from the phone's opens a
 * time-correction dialog and no callback answer. An HTTP error reaches onFail with its status and
 * re-enables the view given to the callback. The raw IP lookup reports a gateway's status and
 * text, or code -1 with the app's unknown-error string when nothing listens. Each callback appends
 * one string to the shared answers list, which the tests poll with waitFor and then read at index
 * 0. The lookup tests route traffic through a local port by setting the JVM's HTTP proxy
 * properties, and clear them afterwards.
 */
package com.sysanex.xsjyy.net;

import static com.sysanex.xsjyy.TestSupport.backend;
import static com.sysanex.xsjyy.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galbevo.scaffold.ViewIds;
import com.sun.net.httpserver.HttpServer;
import com.sysanex.xsjyy.data.api.ApiDataRepository;
import com.sysanex.xsjyy.data.base.CommonRepository;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.page.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The rules of the app's HTTP callbacks, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest {

    /** What a callback reported: "code message" or "ok body". */
    private final List<String> answers = new ArrayList<>();

    /**
     * Builds a JSON callback bound to the given view, so each outcome becomes a single string a
     * test can compare directly.
     */
    private <T> JsonResponseCallback<T> json(View view) {
        return new JsonResponseCallback<T>(view) {
            @Override
            protected void onSuccess(T t) {
                answers.add("ok " + t);
            }

            @Override
            protected void onFail(int code, String msg) {
                answers.add(code + " " + msg);
            }
        };
    }

    /**
     * Records list answers the same way; with Void elements, only the outcome and the code matter.
     */
    private ListCallback<Void> list() {
        return new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> result) {
                answers.add("ok " + result);
            }

            @Override
            public void onFailed(int code, String msg) {
                answers.add(code + " " + msg);
            }
        };
    }

    @Test
    public void wrongClockAsksToCorrectIt() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the phone's clock is an hour behind
        backend().setClockOffset(3600);
        try {
            // The SMS request only triggers the exchange; with the clock offset in place it should
            // end in the dialog, not in the list callback.
            CommonRepository.getInstance().sendSms("13900000000", "register", list());
            waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("time_correct_dialog") != null);
        } finally {
            // Resetting the offset in finally keeps later tests from seeing a skewed clock, even
            // when the dialog never appears and waitFor fails.
            backend().setClockOffset(0);
        }
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("time_correct_dialog");
        assertEquals("你的系统时间有误差，是否校正？",
                ((TextView) dialog.requireView().findViewById(ViewIds.base_dialog_content)).getText().toString());
        // The clock mismatch is handled before the callback runs, so neither onSuccess nor
        // onFailed recorded anything.
        assertTrue(answers.isEmpty());
        // Confirming the dialog should start the system date settings screen.
        dialog.requireView().findViewById(ViewIds.base_dialog_ok).performClick();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void httpErrorPassesItsStatusAndFreesTheButton() {
        // backend() is called only for its side effect; its result is not used here.
        backend();
        View button = new View(RuntimeEnvironment.getApplication());
        ApiRequest.get("/api/no/such", new HashMap<>(), json(button));
        // The view is already disabled just after the request is issued, before any answer has
        // arrived.
        assertFalse(button.isEnabled());
        waitFor(() -> !answers.isEmpty());
        // Only the status prefix is checked; the message after it is not fixed by this test.
        assertTrue(answers.get(0).startsWith("404 "));
        assertTrue(button.isEnabled());
    }

    /** Behind a gateway that answers 502, the IP lookup (read raw) fails with that status and the gateway's text. */
    @Test
    public void rawReadPassesAnHttpError() throws IOException {
        // Port 0 lets the system pick a free port, which is read back later through getAddress().
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", ex -> {
            byte[] text = "Bad Gateway".getBytes(StandardCharsets.UTF_8);
            // Declaring the exact body length lets the client read the whole gateway text.
            ex.sendResponseHeaders(502, text.length);
            ex.getResponseBody().write(text);
            ex.close();
        });
        gateway.start();
        try {
            assertEquals("502 Bad Gateway", ipLookupThrough(gateway.getAddress().getPort()));
        } finally {
            // stop(0) closes the server without waiting for exchanges still in progress.
            gateway.stop(0);
        }
    }

    /** With the network down (a gateway that can't be reached), the IP lookup fails as the app's unknown error. */
    @Test
    public void networkFailureIsUnknownError() throws IOException {
        // Binding a free port and closing it at once gives a known port where nothing listens, so
        // connecting there fails.
        int closed;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        }
        // A transport failure maps to code -1 with the base_unknown string, not to any HTTP
        // status.
        assertEquals("-1 " + RuntimeEnvironment.getApplication().getString(com.hapin.xiaoshijie.R.string.base_unknown),
                ipLookupThrough(closed));
    }

    /** The app's IP lookup, its traffic sent through an HTTP gateway on this port; the callback's answer. */
    private String ipLookupThrough(int port) {
        // These are the JVM-wide proxy properties; setting nonProxyHosts to "none" replaces the
        // default bypass list, which covers local hosts.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "none");
        try {
            ApiDataRepository.getInstance().cityJson(new ObjectCallback<String>() {
                @Override
                public void onSuccess(String ip) {
                    answers.add("ok " + ip);
                }

                @Override
                public void onFailed(int code, String msg) {
                    answers.add(code + " " + msg);
                }
            });
            // JUnit makes a fresh instance for each test, so answers starts empty and index 0 is
            // the first callback that fired.
            waitFor(() -> !answers.isEmpty());
            return answers.get(0);
        } finally {
            // The properties are cleared in finally so that later tests' HTTP traffic is not sent
            // to this port.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
    }
}
