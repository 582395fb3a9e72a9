/*
 * Backend stand-in for the app's live-cloud servers (they cannot be had here): courses, lessons (resources), categories and uploaded pictures.
 */
package backend;

class Courses {

    static void register(BackendServer s) {
    }
}
