/*
 * Backend stand-in for the app's live-cloud servers (they cannot be had here): the rooms screens' Retrofit calls (room_info, replay_info, video_info, create_room, ...).
 */
package backend;

class Rooms {

    static void register(BackendServer s) {
    }
}
