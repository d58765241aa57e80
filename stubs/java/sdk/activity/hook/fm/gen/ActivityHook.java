/*
 * Stand-in for an outside activity hook SDK that the splash calls (not served by any registry):
 * the called member only, doing nothing.
 */
package sdk.activity.hook.fm.gen;

import android.app.Activity;

public class ActivityHook {

	public static void register(Activity activity) {
	}
}
