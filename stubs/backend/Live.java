/*
 * Backend stand-in for the app's live-cloud servers (they cannot be had here): a live room's calls (live, audience, muting, goods, sharing, pictures) and its websocket.
 */
package backend;

class Live {

    static void register(BackendServer s) {
    }
}
