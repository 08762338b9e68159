package yolu.weirenmai.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import yolu.tools.utils.ClipboardUtils;
import yolu.tools.utils.StringUtils;
import yolu.weirenmai.R;
import yolu.weirenmai.model.BasicInfo;
import yolu.weirenmai.model.ChatRoomInfo;
import yolu.weirenmai.model.Feed;
import yolu.weirenmai.model.Feed2;
import yolu.weirenmai.model.Feed4;
import yolu.weirenmai.model.Feed5;
import yolu.weirenmai.model.Profile;
import yolu.weirenmai.model.Secret;

/**
 * The share panel: a list of targets for a feed, a secret, a profile, a group chat or a web page.
 * The WeChat targets hand the text and link to the WeChat SDK as a web page, or the text alone
 * where there is no link (the WeChat app id is the one registered at sign-in); when the SDK does
 * not take the request a failure toast is shown. The
 * copy target puts the text and link on the clipboard.
 */
public class SharePanel {

    private static final String[] TARGETS = {"微信好友", "微信朋友圈", "复制"};
    private static final int TARGET_WECHAT_SESSION = 0;
    private static final int TARGET_WECHAT_TIMELINE = 1;
    private static final int TARGET_COPY = 2;

    private SharePanel() {
    }

    public static void shareFeed(Context context, Feed feed) {
        String text = null;
        String url = null;
        if (feed instanceof Feed4) {
            text = ((Feed4) feed).getContent();
            if (TextUtils.isEmpty(text)) {
                text = ((Feed4) feed).getTitle();
            }
            url = ((Feed4) feed).getShareUrl();
        } else if (feed instanceof Feed5) {
            text = ((Feed5) feed).getContent();
            url = ((Feed5) feed).getShareUrl();
        } else if (feed instanceof Feed2) {
            text = ((Feed2) feed).getContent();
        }
        show(context, text, url);
    }

    public static void shareSecret(Context context, Secret secret) {
        show(context, secret.getContent(), null);
    }

    public static void shareProfile(Context context, Profile profile) {
        BasicInfo info = profile.getBasicInfo();
        show(context, info == null ? null : StringUtils.join(" ", info.getName(), info.getOrg(), info.getTitle()), null);
    }

    public static void shareChatRoom(Context context, ChatRoomInfo roomInfo) {
        show(context, roomInfo.getRoomName(), roomInfo.getShareUrl());
    }

    /**
     * Opens the panel for a title (or text) and a link; either may be empty, and an empty text
     * becomes the app's name.
     */
    public static void show(final Context context, String title, final String url) {
        final String text = TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title;
        new AlertDialog.Builder(context)
                .setTitle(R.string.share)
                .setItems(TARGETS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case TARGET_WECHAT_SESSION:
                                sendToWeChat(context, text, url, SendMessageToWX.Req.WXSceneSession);
                                break;
                            case TARGET_WECHAT_TIMELINE:
                                sendToWeChat(context, text, url, SendMessageToWX.Req.WXSceneTimeline);
                                break;
                            case TARGET_COPY:
                                ClipboardUtils.copyText(context, TextUtils.isEmpty(url) ? text : text + " " + url);
                                WrmViewUtils.showCenterToast(context, "已复制");
                                break;
                        }
                    }
                })
                .show();
    }

    private static void sendToWeChat(Context context, String text, String url, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, UMWXHandler.getRegisteredAppId(), true);
        if (!api.isWXAppInstalled()) {
            WrmViewUtils.showCenterToast(context, "未安装微信");
            return;
        }
        // a secret or a profile carries no link: it goes as a text
        WXMediaMessage message = new WXMediaMessage(TextUtils.isEmpty(url) ? new WXTextObject(text) : new WXWebpageObject(url));
        message.title = text;
        message.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        if (!api.sendReq(req)) {
            WrmViewUtils.showCenterToast(context, context.getString(R.string.share_error));
        }
    }
}
