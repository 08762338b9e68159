/*
 * Checks that a reported feed or secret still exists on the server before confirming the report.
 * Each method fetches the item by id. A found item makes the view show a successful result. A
 * missing one shows the server's error text, or a fixed already-deleted message when that text is
 * empty.
 */
package yolu.weirenmai.presenters;

import android.text.TextUtils;

import yolu.weirenmai.R;
import yolu.weirenmai.core.WrmError;
import yolu.weirenmai.core.WrmPresenter;
import yolu.weirenmai.core.WrmRequestListener;
import yolu.weirenmai.manager.FeedManager;
import yolu.weirenmai.manager.SecretManager;
import yolu.weirenmai.model.Feed;
import yolu.weirenmai.model.Secret;
import yolu.weirenmai.utils.WrmViewUtils;
import yolu.weirenmai.views.ReportView;

public class ReportPresenter extends WrmPresenter<ReportView> {

    /**构造器*/
    public ReportPresenter(ReportView view) {
        super(view);
    }

    public FeedManager getFeedManager() {
        return view.getWrmActivity().getSession().getFeedManager();
    }

    public SecretManager getSecretManager(){
        return getActivity().getSession().getSecretManager();
    }

    /**依据feedId判断举报Feed是否存在*/
    public void reportFeed(long feedId){
        // Without a network connection no request is sent and no callback runs.
        if (WrmViewUtils.checkNetworkAvailable(getActivity())) {
            getFeedManager().getFeed(feedId, new WrmRequestListener<Feed>() {

                @Override
                public void onResult(Feed feed, WrmError exception) {
                    // Callbacks are ignored once the presenter is inactive.
                    if (active) {
                        if (feed != null) {
                            view.showReportResult(true);
                        } else {
                            //异常
                            WrmViewUtils.showCenterToast(getActivity(), TextUtils.isEmpty(exception.getMessage()) ?
                                    getActivity().getString(R.string.feed_already_del) : exception.getMessage());
                        }
                    }
                }
            });
        }
    }

    public void reportSecret(int secretId){
        // Same flow as reportFeed, but without the network check and with the secret-specific
        // fallback message.
        getSecretManager().getSecret(secretId, new WrmRequestListener<Secret>() {
            @Override
            public void onResult(Secret secret, WrmError exception) {
                if (active) {
                    if (secret != null) {
                        view.showReportResult(true);
                    } else {
                        //异常
                        WrmViewUtils.showCenterToast(getActivity(), TextUtils.isEmpty(exception.getMessage()) ?
                                getActivity().getString(R.string.secret_already_del) : exception.getMessage());
                    }
                }
            }
        });
    }

}
