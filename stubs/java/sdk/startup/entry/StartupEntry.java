/*
 * Stand-in for an outside startup SDK that the splash calls (not served by any registry): the
 * called member only, doing nothing.
 */
package sdk.startup.entry;

import android.app.Activity;

public class StartupEntry {

	public static void attach(Activity activity) {
	}
}
