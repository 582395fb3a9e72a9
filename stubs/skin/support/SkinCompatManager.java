// Small replacement for the skin-support library (SkinCompatManager), written for this app.
package skin.support;

/** Skin state. Only the built-in default skin exists, whose name is the empty string. */
public class SkinCompatManager {
    private static SkinCompatManager sInstance;
    private String mCurSkinName = "";

    private SkinCompatManager() {
    }

    public static synchronized SkinCompatManager getInstance() {
        if (sInstance == null) sInstance = new SkinCompatManager();
        return sInstance;
    }

    /** Name of the skin in use; "" for the default skin. */
    public String getCurSkinName() {
        return mCurSkinName;
    }
}
