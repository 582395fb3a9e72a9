/*
 * Backend stand-in for the app's live-cloud servers (they cannot be had here): audience sign-in, registration, password reset, WeChat sign-in and the personal centre.
 */
package backend;

class Accounts {

    static void register(BackendServer s) {
    }
}
