/*
 * A plain holder for the update answer. Every field is a String, including the force flag.
 */
package com.jalverex.xiaoyaozj.data.update;

/**
 * A new app version: where to get the APK, whether the update is forced ("1") and what it brings.
 */
public class AppUpdateBean {
    private String apkUrl;
    private String isForce;
    private String descApp;

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    /**
     * Returns a String, not a boolean, despite its name. Test it with "1".equals(...), because any
     * other value, including null, means the update is optional.
     */
    public String isForce() {
        return isForce;
    }

    public void setForce(String isForce) {
        this.isForce = isForce;
    }

    public String getDescApp() {
        return descApp;
    }

    public void setDescApp(String descApp) {
        this.descApp = descApp;
    }
}
