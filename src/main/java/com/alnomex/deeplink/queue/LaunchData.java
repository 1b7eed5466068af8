/*
 * Pairs a launchable deep-link action with its priority so that entries can be queued and ordered.
 */
package com.alnomex.deeplink.queue;

import java.util.Comparator;

public class LaunchData {

    private ILaunchListener screenToLaunch;
    private int priority;

    public LaunchData(ILaunchListener screenToLaunch, int priority) {
        this.screenToLaunch = screenToLaunch;
        this.priority = priority;
    }

    public ILaunchListener getScreenToLaunch() {
        return screenToLaunch;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Orders entries by descending priority, so an entry with priority 1 sorts before one with
     * priority 0; equal priorities compare as equal.
     */
    public static class PriorityComparator implements Comparator<LaunchData> {

        @Override
        public int compare(LaunchData x, LaunchData y) {
            if (x.getPriority() < y.getPriority()) {
                return 1;
            }
            if (x.getPriority() > y.getPriority()) {
                return -1;
            }
            return 0;
        }
    }
}
