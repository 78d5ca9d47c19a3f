/* Stand-in for Plot Projects' Plot (not served): init only remembers the configuration; no
 * geofencing, no notifications. */
package com.plotprojects.retail.android;

import android.content.Context;

public final class Plot {
	private static PlotConfiguration configuration;

	private Plot() {
	}

	public static void init(Context context, PlotConfiguration config) {
		configuration = config;
	}
}
