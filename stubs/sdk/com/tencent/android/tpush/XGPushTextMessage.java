/*
 * Stand-in for the Tencent XG push SDK's XGPushTextMessage (com.tencent.android.tpush), which is
 * not served. The stand-in never makes one, as there is no push service; the app only prints it.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {

    XGPushTextMessage() {
    }
}
