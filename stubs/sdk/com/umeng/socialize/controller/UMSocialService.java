/*
 * Stand-in for the Umeng social SDK's UMSocialService (com.umeng.socialize.controller), which is
 * not served. The app only declares a field of this type, so it has no members.
 */
package com.umeng.socialize.controller;

public interface UMSocialService {
}
