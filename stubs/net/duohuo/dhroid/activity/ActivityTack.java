// Stand-in for dhroid's ActivityTack: the list of open activities, so the app can finish them all at once.
package net.duohuo.dhroid.activity;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

public class ActivityTack {
	private static final ActivityTack tack = new ActivityTack();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityTack getInstanse() {
		return tack;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Finishes every tracked activity and the given one. */
	public void exit(Activity activity) {
		for (Activity a : new ArrayList<Activity>(activities)) {
			a.finish();
		}
		activities.clear();
		if (activity != null) {
			activity.finish();
		}
	}
}
