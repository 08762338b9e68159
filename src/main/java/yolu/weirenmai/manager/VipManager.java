/*
 * Runs one VIP purchase in three asynchronous steps: startPurchase fetches the product with the
 * account's session id and parses it into a VipInfo, a new thread hands the order to the blocking
 * payment SDK, and reportPaid tells the server about a paid order. The raw product JSON and the
 * parsed VipInfo travel together, because the order string takes its title and price from the JSON
 * but its trade number from the VipInfo. The Handler is the only way results reach the caller.
 */
package yolu.weirenmai.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

import org.json.JSONObject;

import yolu.weirenmai.PayVipActivity;
import yolu.weirenmai.core.ServerConfig;
import yolu.weirenmai.core.WrmApi;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.Account;
import yolu.weirenmai.model.VipInfo;

/**
 * VIP purchases: the product is asked of the server, its payment handed to the payment SDK, and
 * a paid order reported with /iap/buy. The handler gets PayVipActivity.MSG_PAY_SUCCESS once the
 * server has taken the order, else MSG_PAY_FAILED with the product's VipInfo (null when the
 * product could not be loaded).
 */
public class VipManager {

    /** The payment SDK's answer for a paid order. */
    private static final String PAID = "9000";

    /**
     * Used only to reach the application's JSON mapper.
     */
    private Context context;
    private WrmApi api;
    private Account account;

    public VipManager(Context context, WrmApi api, Account account) {
        this.context = context;
        this.api = api;
        this.account = account;
    }

    /**
     * Returns at once; every outcome arrives later as a Handler message.
     */
    public void startPurchase(final Handler handler, final Activity activity, String productId) {
        api.getVipProduct(account.getSid(), productId, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(final JSONObject result, WrmError error) {
                VipInfo product = null;
                if (result != null) {
                    try {
                        product = WrmApplication.from(context).getJsonManager().getMapper()
                                .readValue(result.toString(), VipInfo.class);
                    } catch (Exception e) {
                        // A parse failure leaves product null, so it is reported the same way as a
                        // missing product.
                        e.printStackTrace();
                    }
                }
                if (product == null) {
                    handler.sendMessage(handler.obtainMessage(PayVipActivity.MSG_PAY_FAILED, null));
                    return;
                }
                // The anonymous Runnable can only capture effectively final locals, and product is
                // reassigned above.
                final VipInfo info = product;
                // the payment SDK blocks until the payment ends
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String answer = new PayTask(activity).pay(orderInfo(info, result));
                        // PAID.equals accepts a null status, so an answer without a resultStatus
                        // block counts as failed instead of throwing.
                        if (PAID.equals(resultStatus(answer))) {
                            info.setHasPay(1);
                            // Unix time in seconds, set together with the paid flag before
                            // reportPaid hands this VipInfo to buyVipProduct.
                            info.setPayTime(System.currentTimeMillis() / 1000);
                            reportPaid(handler, info);
                        } else {
                            handler.sendMessage(handler.obtainMessage(PayVipActivity.MSG_PAY_FAILED, info));
                        }
                    }
                }).start();
            }
        });
    }

    private void reportPaid(final Handler handler, final VipInfo info) {
        api.buyVipProduct(account.getSid(), info, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                // Only a non-null result counts as success; the WrmError is not read.
                if (result != null) {
                    handler.sendMessage(handler.obtainMessage(PayVipActivity.MSG_PAY_SUCCESS, info));
                } else {
                    handler.sendMessage(handler.obtainMessage(PayVipActivity.MSG_PAY_FAILED, info));
                }
            }
        });
    }

    private static String orderInfo(VipInfo info, JSONObject product) {
        // With payId 42, title Gold and price 30 this gives
        // out_trade_no="42"&subject="Gold"&total_fee="30" followed by the notify_url callback.
        return "out_trade_no=\"" + info.getPayId() + "\"&subject=\"" + product.optString("title")
                + "\"&total_fee=\"" + product.optString("price") + "\"&notify_url=\"" + ServerConfig.payCallbackUrl + "\"";
    }

    /** The resultStatus of the payment SDK's answer, or null. */
    private static String resultStatus(String answer) {
        String key = "resultStatus={";
        int start = answer == null ? -1 : answer.indexOf(key);
        int end = start < 0 ? -1 : answer.indexOf('}', start);
        // For "resultStatus={9000};memo={}" start is 0, the first '}' after it is at 18, and
        // substring(14, 18) gives 9000; a missing key or closing brace gives null.
        return end < 0 ? null : answer.substring(start + key.length(), end);
    }
}
