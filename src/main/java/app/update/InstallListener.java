/*
 * Reports whether the APK download produced a file or failed.
 */
package app.update;

import java.io.File;

public interface InstallListener {
    void onDownloaded(File apkFile);
    void onFailed();
}
