// Small replacement for the OkGo library (com.lzy.okgo), written for this app: saves a response body to a file.
package com.lzy.okgo.callback;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Streams the body into the download folder (the app's external files "Download" folder once
 * OkGo.getInstance().init was called, else &lt;external storage&gt;/download), named after the last
 * segment of the final URL, and delivers that File. downloadProgress is posted to the main thread
 * at most every 100 ms and once at the end.
 */
public class FileCallback extends AbsCallback<File> {

    public FileCallback() {
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = downloadDir();
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File file = new File(dir, fileName(response));
        ResponseBody body = response.body();
        if (body == null) throw new IOException("empty response");
        long total = body.contentLength();
        long done = 0, posted = -1, lastTime = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                long now = SystemClock.uptimeMillis();
                if (now - lastTime >= 100) {
                    lastTime = now;
                    posted = done;
                    postProgress(response, done, total);
                }
            }
        } catch (Throwable t) {
            file.delete();
            throw t;
        }
        if (posted != done) postProgress(response, done, total);
        return file;
    }

    private void postProgress(final okhttp3.Response response, long done, long total) {
        final Progress progress = new Progress(Progress.LOADING, done, total);
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (OkGo.getInstance().isCurrent(response.request())) downloadProgress(progress);
            }
        });
    }

    private static File downloadDir() {
        Context context = OkGo.getInstance().getContext();
        if (context != null) {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            return dir != null ? dir : new File(context.getFilesDir(), "download");
        }
        return new File(Environment.getExternalStorageDirectory(), "download");
    }

    private static String fileName(okhttp3.Response response) {
        List<String> segments = response.request().url().pathSegments();
        for (int i = segments.size() - 1; i >= 0; i--) {
            String s = segments.get(i);
            if (!s.isEmpty()) return s.replace('/', '_');
        }
        return "download";
    }
}
