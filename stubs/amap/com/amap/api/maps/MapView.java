// Stand-in for AMap's MapView: no rendering; a FrameLayout (usable from XML) holding one AMap.
// Its camera survives onSaveInstanceState / onCreate(savedState); onDestroy clears the map. Touches
// go to the map's touch listener, and a tap (down and up within the touch slop) clicks the marker
// under it.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private static final String STATE_CAMERA = "com.amap.api.maps.MapView.camera";

    private final AMap map = new AMap(this);
    private float downX;
    private float downY;
    private boolean tapping;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_CAMERA);
        if (camera != null) map.restoreCamera(camera);
    }

    /**
     * Empty in this stub, so the map keeps nothing to resume; AMap's MapView uses onResume to
     * restart drawing the map, which it needs after onPause.
     */
    public void onResume() {
    }

    /**
     * Empty in this stub, unlike AMap's MapView, where onPause stops drawing the map while its
     * screen is not in front.
     */
    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDoubleArray(STATE_CAMERA, map.saveCamera());
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.onTouch(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapping = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > slop) tapping = false;
                break;
            case MotionEvent.ACTION_UP:
                if (tapping) map.onTap(event.getX(), event.getY());
                tapping = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                tapping = false;
                break;
            default:
                break;
        }
        return true;
    }
}
