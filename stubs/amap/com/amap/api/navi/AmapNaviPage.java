// Stand-in for AMap's AmapNaviPage: the navigation screen is another program; showRouteActivity
// records the request (getLastParams) and starts nothing.
package com.amap.api.navi;

import android.content.Context;

public final class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    private AmapNaviParams lastParams;

    private AmapNaviPage() {
    }

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        lastParams = params;
    }

    /** Stand-in only: the last request shown, or null. */
    public AmapNaviParams getLastParams() {
        return lastParams;
    }
}
