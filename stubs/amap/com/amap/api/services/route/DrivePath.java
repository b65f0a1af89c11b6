// Stand-in for AMap's DrivePath: a drive as its steps, with their total length in metres and total
// time in whole seconds.
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private final List<DriveStep> steps;
    private final float distance;
    private final long duration;

    DrivePath(List<DriveStep> steps) {
        this.steps = steps;
        float metres = 0f;
        float seconds = 0f;
        for (DriveStep step : steps) {
            metres += step.getDistance();
            seconds += step.getDuration();
        }
        this.distance = metres;
        this.duration = Math.round(seconds);
    }

    public List<DriveStep> getSteps() {
        return steps;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
