// Stand-in for AMap's AmapNaviType: how the navigation screen would take the user.
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER, WALK, RIDE
}
