package com.jalravio.wallpaper.base;

import android.app.Activity;

import java.util.LinkedList;

/**
 * The stack of live activities, in creation order; BaseCompatActivity adds itself in onCreate and
 * removes itself in onDestroy. The forward activity is the most recently created one still alive.
 */
public class BaseAppManager {
    private static final BaseAppManager INSTANCE = new BaseAppManager();

    private final LinkedList<Activity> activities = new LinkedList<>();

    private BaseAppManager() {
    }

    public static BaseAppManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // Removing first moves an activity that is already listed to the top, so no activity is
        // ever listed twice.
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The top activity, or null when none is alive. */
    public synchronized Activity getForwardActivity() {
        // LinkedList.getLast throws on an empty list, hence the check.
        return activities.isEmpty() ? null : activities.getLast();
    }
}
