/*
 * Result of the version check: whether the installed build is current, plus download details.
 */
package com.calranex.ring.objects;

public class UpdateInfo {
	public boolean latest;
	public String versionName;
	public String description;
	public String apkUrl;
}
