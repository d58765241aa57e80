/*
 * A FragmentActivity with a Handler for posting work to its thread.
 */
package com.calranex.ring.activities;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
	protected Handler uiHandler = new Handler();
}
