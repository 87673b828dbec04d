/*
 * Client side of the recharge flow. It signs and sends requests through ApiRequest and adapts each
 * reply to the caller's callback. createOrder first runs paySecurity and creates the order only
 * when that check reports no restriction. It then decrypts the order id the server returns with
 * KeyManager.decryptWithRSA and keeps both forms in OrderIdBean. getPayProtocol and
 * buildAlipayH5Url take that server-side form back, decrypt it again, and sign their parameters
 * over the decrypted id. Decryption failure is reported as code 10004, or as a null URL.
 */
package com.sysanex.xsjyy.data.recharge;

import android.text.TextUtils;

import com.sysanex.xsjyy.data.KeyManager;
import com.sysanex.xsjyy.data.Util;
import com.sysanex.xsjyy.data.auth.UserInfoCache;
import com.sysanex.xsjyy.data.callback.ListCallback;
import com.sysanex.xsjyy.data.callback.ObjectCallback;
import com.sysanex.xsjyy.net.ApiRequest;
import com.sysanex.xsjyy.net.ErrorMessages;
import com.sysanex.xsjyy.net.JsonResponseCallback;
import com.sysanex.xsjyy.net.StringResponseCallback;
import com.galbevo.scaffold.app.AppManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public enum RechargeRepository implements RechargeDataSource {

    /**
     * The single enum constant is the only instance. It holds no fields, so every caller shares it
     * without shared state.
     */
    INSTANCE;

    public static RechargeRepository getInstance() {
        return INSTANCE;
    }

    @Override
    public String buildAlipayH5Url(String orderId) {
        // A null from decryption makes the method return null without building a URL, so callers
        // must check the result.
        String order = KeyManager.decryptWithRSA(AppManager.getInstance().getContext(), orderId);
        if (order == null) {
            return null;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("order_id", order);
        params.put("t", Util.getSecond());
        // The signature is computed while the map still holds only order_id and t, so the sign
        // entry never signs itself.
        params.put("sign", ApiRequest.signParams(params));

        StringBuilder builder = new StringBuilder();
        // The base address comes from KeyManager and is followed directly by a path with no
        // leading slash.
        builder.append(KeyManager.get(AppManager.getInstance().getContext(), 1, true))
                .append("api/v2/pay/getAlipayH5Protocol?");
        Set<Map.Entry<String, Object>> entrySet = params.entrySet();
        // Entries appear in HashMap iteration order, which is not guaranteed to match insertion
        // order. Values are appended as they are, with no URL encoding.
        for (Map.Entry<String, Object> entry : entrySet) {
            builder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Cuts off the last "&". For example, "...?order_id=A&t=B&sign=C&" becomes
        // "...?order_id=A&t=B&sign=C". The map always has three entries here, so the builder never
        // ends on the "?".
        return builder.substring(0, builder.length() - 1);
    }

    @Override
    public void createOrder(String productId, String type, final ObjectCallback<OrderIdBean> callback) {
        // The restriction check has to succeed before any order request is sent. A failure of the
        // check itself is passed straight to the caller.
        paySecurity(new ObjectCallback<Boolean>() {
            @Override
            public void onFailed(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            public void onSuccess(Boolean forbidOpsRecharge) {
                // paySecurity reports true for a restricted account, so no order is created and
                // the caller gets code 10036 instead.
                if (forbidOpsRecharge) {
                    callback.onFailed(10036, ErrorMessages.getMessage(10036));
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("token", UserInfoCache.getInstance().getToken());
                    params.put("product_id", productId);
                    params.put("type", type);
                    // The timestamp in seconds goes into the signed parameters alongside the
                    // token, product id and type.
                    params.put("t", Util.getSecond());

                    ApiRequest.postSigned("/api/v2/recharge/createOrder", params, new JsonResponseCallback<OrderIdBean>() {
                        @Override
                        protected void onFail(int code, String msg) {
                            callback.onFailed(code, msg);
                        }

                        @Override
                        protected void onSuccess(OrderIdBean response) {
                            // The server's order_id is the encrypted form, so it becomes
                            // order_id_sign once it decrypts, and the plain id replaces it in
                            // order_id.
                            String orderIdSign = response.getOrder_id();
                            String orderId = KeyManager.decryptWithRSA(AppManager.getInstance().getContext(), orderIdSign);
                            if (orderId != null) {
                                response.setOrder_id_sign(orderIdSign);
                                response.setOrder_id(orderId);
                                callback.onSuccess(response);
                            } else {
                                // If the order was created but its id cannot be decrypted, the
                                // caller gets code 10004, the same code getPayProtocol uses.
                                callback.onFailed(10004, ErrorMessages.getMessage(10004));
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void getOrderPayInfo(String id, final ObjectCallback<CommonStatusBean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("order_id", id);

        // Unlike createOrder, this signed request carries no "t" timestamp.
        ApiRequest.postSigned("/api/v2/recharge/getOrderPayInfo", params,
                new JsonResponseCallback<CommonStatusBean>() {
                    @Override
                    protected void onFail(int condeOrStatus, String msg) {
                        callback.onFailed(condeOrStatus, msg);
                    }

                    @Override
                    protected void onSuccess(CommonStatusBean response) {
                        callback.onSuccess(response);
                    }
                });
    }

    @Override
    public void getPayProtocol(String orderIdSign, final ObjectCallback<String> callback) {
        // If decryption fails, the caller gets 10004 and no request is made.
        String orderId = KeyManager.decryptWithRSA(AppManager.getInstance().getContext(), orderIdSign);
        if (orderId == null) {
            callback.onFailed(10004, ErrorMessages.getMessage(10004));
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());
        params.put("order_id", orderId);
        params.put("t", Util.getSecond());
        // Here the signature covers the decrypted id. The next line then replaces order_id with
        // the encrypted value, so the posted body holds the encrypted id next to a sign computed
        // over the decrypted one.
        params.put("sign", ApiRequest.signParams(params));
        params.put("order_id", orderIdSign);

        // A plain post is used because sign is already in the map, and the reply is handed over as
        // a raw string.
        ApiRequest.post("/api/v2/recharge/getPayProtocol", params, new StringResponseCallback() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(String response) {
                callback.onSuccess(response);
            }
        });
    }

    @Override
    public void getPaymentChannnel(final ListCallback<PaymentChannel> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());

        // Unsigned GET carrying only the token, and the parsed list is returned unchanged.
        ApiRequest.get("/api/v2/recharge/getPaymentChannnels", params, new JsonResponseCallback<List<PaymentChannel>>() {
            @Override
            protected void onFail(int condeOrStatus, String msg) {
                callback.onFailed(condeOrStatus, msg);
            }

            @Override
            protected void onSuccess(List<PaymentChannel> response) {
                callback.onSuccess(response);
            }
        });
    }

    @Override
    @Deprecated
    public void getSupportedPaymentMethod(final ListCallback<PayTypeBean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());

        // Older endpoint, outside the v2 path that the current channel call uses, also sent with
        // only the token.
        ApiRequest.get("/api/recharge/getSupportedPaymentMethods", params, new JsonResponseCallback<List<PayTypeBean>>() {
            @Override
            protected void onFail(int condeOrStatus, String msg) {
                callback.onFailed(condeOrStatus,msg);
            }

            @Override
            protected void onSuccess(List<PayTypeBean> response) {

                callback.onSuccess(response);
            }
        });
    }

    @Override
    public void paySecurity(final ObjectCallback<Boolean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", UserInfoCache.getInstance().getToken());

        // The body is taken as a raw string and parsed below, so the flag can be derived from the
        // "limit" field.
        ApiRequest.get("/api/recharge/paySecurity", params, new JsonResponseCallback<String>() {
            @Override
            protected void onFail(int code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            protected void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt yields 0 when "limit" is missing or not numeric. For example,
                        // {"limit":0} and {} both report false (not restricted), {"limit":1} falls
                        // through to true, and a body that is not JSON throws and also ends in
                        // true.
                        int limit = jsonObject.optInt("limit");
                        if (limit == 0) {
                            callback.onSuccess(false);
                            return;
                        }
                    } catch (JSONException e) {
                    }
                }

                // empty or unparsable response counts as restricted
                callback.onSuccess(true);
            }
        });
    }
}
