// Plain stand-in for the Getui push SDK's PushManager, written for this app. It connects to no push server.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Would start the push service and fetch the client id; here nothing connects. */
    public void initialize(Context context) {
    }

    /** Records the service class that would receive pushes; no message ever arrives. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentService = serviceClass;
    }

    /** The class given to registerPushIntentService, for inspection. */
    public Class<? extends GTIntentService> getPushIntentService() {
        return intentService;
    }
}
