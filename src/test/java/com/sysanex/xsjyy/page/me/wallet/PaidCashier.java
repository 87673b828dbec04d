/*
 * Shadows the Alipay SDK's PayTask under Robolectric so a test can choose whether a recharge gets
 * paid. When paying is off, payV2 calls straight through to the real method. When it is on, payV2
 * reads the order string, posts a success notice for the order to its notify_url and answers
 * status 9000. Tests switch paying on around a single payment and off again in a finally block.
 */
package com.sysanex.xsjyy.page.me.wallet;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Tests only: a payer at the Alipay cashier. While {@link #paying} is set, an order string handed
 * to the billing stand-in is paid: the payment service's notice goes to the order's notify_url and
 * the cashier answers 9000. Otherwise the stand-in answers as it does (unpaid).
 */
@Implements(PayTask.class)
public class PaidCashier {

    /**
     * Volatile so that a value set on the test thread is seen by whatever thread the app calls
     * payV2 on.
     */
    public static volatile boolean paying;

    @RealObject
    private PayTask real;

    @Implementation
    protected Map<String, String> payV2(String orderInfo, boolean showLoading) throws IOException {
        if (!paying) {
            // The reflector with @Direct runs PayTask's own payV2 and bypasses this shadow, so the
            // unpaid path behaves as if there were no shadow.
            return reflector(Unpaid.class, real).payV2(orderInfo, showLoading);
        }
        Map<String, String> order = new HashMap<>();
        // orderInfo is a query-style string. Each pair is split on its first '=' only, so values
        // may contain '=', and every value is URL-decoded as UTF-8; a pair without '=' throws.
        for (String pair : orderInfo.split("&")) {
            String[] kv = pair.split("=", 2);
            order.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        // biz_content holds the order number and the amount as JSON; both are copied into the
        // notice, and only the order number is URL-encoded.
        Map<String, Object> biz = JSON.parseObject(order.get("biz_content"));
        HttpURLConnection c = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("trade_status=TRADE_SUCCESS&out_trade_no=" + URLEncoder.encode((String) biz.get("out_trade_no"), StandardCharsets.UTF_8)
                    + "&total_amount=" + biz.get("total_amount")).getBytes(StandardCharsets.UTF_8));
        }
        // The notify endpoint must answer exactly "success"; anything else fails the test here
        // instead of reporting a payment the server did not book.
        if (!new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).equals("success")) {
            throw new AssertionError("the shop's server refused the payment notice");
        }
        Map<String, String> result = new HashMap<>();
        // Only resultStatus is filled; the recharge test's success toast shows that the app takes
        // 9000 as paid.
        result.put("resultStatus", "9000");
        return result;
    }

    @ForType(PayTask.class)
    interface Unpaid {
        @Direct
        Map<String, String> payV2(String orderInfo, boolean showLoading);
    }
}
