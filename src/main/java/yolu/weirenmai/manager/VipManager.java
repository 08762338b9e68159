package yolu.weirenmai.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import yolu.weirenmai.PayVipActivity;
import yolu.weirenmai.core.WrmApi;
import yolu.weirenmai.core.WrmApplication;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.model.Account;
import yolu.weirenmai.model.VipInfo;

/**
 * VIP purchases. No payment channel is available in this build, so every purchase ends unpaid:
 * the handler gets PayVipActivity.MSG_PAY_FAILED with the product's VipInfo (null when the
 * product could not be loaded). Nothing here grants VIP.
 */
public class VipManager {

    private Context context;
    private WrmApi api;
    private Account account;

    public VipManager(Context context, WrmApi api, Account account) {
        this.context = context;
        this.api = api;
        this.account = account;
    }

    public void startPurchase(final Handler handler, Activity activity, String productId) {
        api.getVipProduct(account.getSid(), productId, new WrmRequestListener<JSONObject>() {
            @Override
            public void onResult(JSONObject result, WrmError error) {
                VipInfo info = null;
                if (result != null) {
                    try {
                        info = WrmApplication.from(context).getJsonManager().getMapper()
                                .readValue(result.toString(), VipInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Message msg = handler.obtainMessage(PayVipActivity.MSG_PAY_FAILED, info);
                handler.sendMessage(msg);
            }
        });
    }
}
