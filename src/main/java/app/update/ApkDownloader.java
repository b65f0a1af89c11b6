/*
 * Downloads an update APK into a fixed file under external storage and hands it back through
 * InstallListener so it can then be installed. download removes any earlier copy, switches the
 * panels and forwards FileDownloader's progress and outcome. install sends the APK to the system
 * installer when this app may install packages. Otherwise, on Android 8.0 and later, it opens the
 * unknown-sources settings page.
 */
package app.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import java.io.File;

public class ApkDownloader {

    public final String tag;
    public Context context;

    public ApkDownloader(Context context) {
        tag = "DownLoadApkUtil";
        this.context = context;
    }

    public void download(String url, ProgressBar bar, LinearLayout finishV, TextView finishT, LinearLayout progressV,InstallListener listener) {
        // The old file is deleted before the storage check, so it is removed even when no download
        // starts.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/magkare/action.apk");
        if(file.exists()){
            file.delete();
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断sdcard是否存在
            finishV.setVisibility(View.VISIBLE);
            finishT.setVisibility(View.GONE);
            progressV.setVisibility(View.GONE);
            // Writes to the same directory and name deleted above. The callbacks come from
            // FileDownloader's OkHttp callback, so the listener and progress bar are called from
            // that thread rather than the one that called download.
            FileDownloader.getInstance().download(url, Environment.getExternalStorageDirectory().getPath() + "/magkare", "action.apk", new FileDownloader.DownloadListener() {

                @Override
                public void onSuccess(File file) {
                    listener.onDownloaded(file);
                }

                @Override
                public void onProgress(int progress) {
                    bar.setProgress(progress);
                }

                @Override
                public void onError(Exception e) {
                    listener.onFailed();
                }
            });
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void openUnknownSourceSettings(){
        // The package scheme opens the settings page for this app only.
        String packageURI = "package:" + context.getPackageName();
        Uri uri = Uri.parse(packageURI);
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
        context.startActivity(intent);
    }

    public void install(File file) {
        // 如果有权限安装，则安装，注意7.0版本以上需要FileProvider安装
        // 否则跳转安装未知来源页面
        if (canRequestInstall()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context,
                        "com.ychd.weather.fileprovider", file);
                // The read grant lets the installer open the content Uri; older versions get a
                // plain file Uri instead.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            this.context.startActivity(intent);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            openUnknownSourceSettings();
        }
    }



    public boolean canRequestInstall() {
        // Android 8.0需要申请安装权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return context.getPackageManager().canRequestPackageInstalls();
            // Android 8.0以下直接打开
        else
            return true;
    }
}
