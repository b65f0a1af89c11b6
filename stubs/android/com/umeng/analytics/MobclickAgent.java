// Stand-in for Umeng's MobclickAgent (com.umeng.umsdk:analytics), the analytics service: the served
// jar does not load under the host (its bytecode fails verification), so page views are only kept
// in memory, per page, as started and ended.
package com.umeng.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MobclickAgent {
    private static final Map<String, Integer> OPEN_PAGES = new LinkedHashMap<>();

    private MobclickAgent() {
    }

    public static synchronized void onPageStart(String page) {
        OPEN_PAGES.merge(page, 1, Integer::sum);
    }

    public static synchronized void onPageEnd(String page) {
        OPEN_PAGES.computeIfPresent(page, (key, open) -> open > 1 ? open - 1 : null);
    }
}
