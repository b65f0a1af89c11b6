/*
 * Downloads a URL to a named file on OkHttp's background thread, reporting progress, the finished
 * file or the error through DownloadListener. A single lazily created instance shares one
 * OkHttpClient across downloads. download only enqueues the call and returns at once; every
 * listener call arrives later from OkHttp's callback thread.
 */
package app.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
    public final OkHttpClient client;

    public static FileDownloader instance;

    public interface DownloadListener {
        void onSuccess(File file);// 下载成功

        void onProgress(int progress);// 下载进度

        void onError(Exception e);// 下载异常
    }

    /**
     * Created on first use and reused afterwards.
     */
    public static FileDownloader getInstance() {
        if (instance == null)
            instance = new FileDownloader();
        return instance;
    }

    public FileDownloader() {
        client = new OkHttpClient();
    }

    /**
     * @param url      文件下载地址
     * @param dir      文件保存到本地的目录
     * @param fileName 文件名
     * @param listener 下载监听
     */
    public void download(String url, final String dir, final String fileName, final DownloadListener listener) {
        final Request request = new Request.Builder().url(url).build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // The target directory is created if missing, before the response status is
                // checked.
                File dir2 = new File(dir);
                if (!dir2.exists()) {
                    dir2.mkdirs();
                }
                File file = new File(dir2, fileName);
                try {
                    // A non-2xx status goes to onError like a network failure, with the code in
                    // the message.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length, which disables progress
                    // reporting below.
                    final long total = response.body().contentLength();
                    long sum = 0;
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Example: 2048 of 4096 bytes gives 50. When total is not positive the
                        // value is computed but never reported.
                        int progress = (int) (sum * 1.0f / total * 100);
                        if (total > 0) listener.onProgress(progress);
                    }
                    fos.flush();
                    // An exception thrown by the listener inside onSuccess is caught below and
                    // reported again through onError.
                    listener.onSuccess(file);
                } catch (Exception e) {
                    listener.onError(e);
                } finally {
                    // Streams are closed here whether the copy succeeded or failed; close errors
                    // are only printed.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
