/*
 * Holds global static client metadata strings, each null until other code assigns it.
 */
package com.obvenix.credit.beans;

public class CreditConfig {

	public static String deviceId;
	public static String versionName;
	public static String source;
	public static String phoneType;
	public static String channel;

}
