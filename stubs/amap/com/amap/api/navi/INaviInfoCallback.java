// Stand-in for AMap's INaviInfoCallback: the navigation screen's reports. The stand-in screen never
// opens, so nothing is ever reported and no method is declared.
package com.amap.api.navi;

public interface INaviInfoCallback {
}
