/*
 * Stand-in for the Tencent XG push SDK's XGPushShowedResult (com.tencent.android.tpush), which is
 * not served. The stand-in never makes one; the app only prints it.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {

    XGPushShowedResult() {
    }
}
