/*
 * Stand-in for the Tencent XG push SDK's XGPushConfig (com.tencent.android.tpush), which is not
 * served. It keeps no settings.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    private XGPushConfig() {
    }

    public static void enableDebug(Context context, boolean debug) {
    }
}
