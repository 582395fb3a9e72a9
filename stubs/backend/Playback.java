/*
 * Backend stand-in for the app's live-cloud servers (they cannot be had here): recordings' chat logs and message moderation.
 */
package backend;

class Playback {

    static void register(BackendServer s) {
    }
}
