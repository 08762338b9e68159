/*
 * Part of the stand-in for the app's API server: the "other" area. /other/check-update is in
 * SettingsApi.
 */
package yolu.stubs.server;

public class OtherApi {

    static void register(WrmServer server) {
    }
}
