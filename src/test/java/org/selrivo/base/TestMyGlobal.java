package org.selrivo.base;

import com.lzy.okgo.OkGo;

/**
 * The app under Robolectric. A reply still in flight when a test ends would otherwise be handed,
 * before the next test's application starts, to the screens of the test that made it.
 */
public class TestMyGlobal extends MyGlobal {

    @Override
    public void onTerminate() {
        OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
        super.onTerminate();
    }
}
