/*
 * Backend stand-in for the app's live-cloud servers (they cannot be had here): the home screen: app version, course list and room creation.
 */
package backend;

class Home {

    static void register(BackendServer s) {
    }
}
