/*
 * Backend stand-in for the app's live-cloud servers (they cannot be had here): live statistics and the live-room settings: traffic alert, covers, muted members, watermark.
 */
package backend;

class LiveSettings {

    static void register(BackendServer s) {
    }
}
