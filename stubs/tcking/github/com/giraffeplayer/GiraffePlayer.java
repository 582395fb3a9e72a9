// Plain stand-in for the GiraffePlayer video player (ijkplayer based, this app's fork), written for this app. Nothing is decoded or drawn.
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class GiraffePlayer {
    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    public interface OnProgressListener {
        void onProgress(String currentTime, String totalTime);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private Runnable completeListener;
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;
    private OnProgressListener progressListener;
    private SeekBar seekBar;
    private boolean fullScreenOnly;
    private String url;
    private Map<String, String> headers;
    private boolean playing;
    private boolean playingBeforePause;

    public GiraffePlayer(Activity activity) {
        this.activity = activity;
    }

    public void setFullScreenOnly(boolean fullScreenOnly) {
        this.fullScreenOnly = fullScreenOnly;
    }

    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public GiraffePlayer onComplete(Runnable callback) {
        completeListener = callback;
        return this;
    }

    public GiraffePlayer onInfo(OnInfoListener listener) {
        infoListener = listener;
        return this;
    }

    public GiraffePlayer onError(OnErrorListener listener) {
        errorListener = listener;
        return this;
    }

    public GiraffePlayer onProgress(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public void play(String url) {
        play(url, null);
    }

    /**
     * Records the URL and headers and enters the playing state. The first frame is reported as
     * rendered (MEDIA_INFO_VIDEO_RENDERING_START) and the position as 00:00 of 00:00. An empty
     * URL is reported through the error listener instead.
     */
    public void play(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
        if (url == null || url.isEmpty()) {
            playing = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) errorListener.onError(1, 0);
                }
            });
            return;
        }
        playing = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null)
                    infoListener.onInfo(IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                if (progressListener != null) progressListener.onProgress("00:00", "00:00");
            }
        });
    }

    /** The URL given to the last play call, for inspection. */
    public String getUrl() {
        return url;
    }

    /** The headers given to the last play call (null without), for inspection. */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        playing = false;
    }

    public void start() {
        if (url != null && !url.isEmpty()) playing = true;
    }

    public void onPause() {
        playingBeforePause = playing;
        playing = false;
    }

    public void onResume() {
        if (playingBeforePause) playing = true;
    }

    public void onDestroy() {
        playing = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
