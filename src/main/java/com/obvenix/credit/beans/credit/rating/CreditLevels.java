/*
 * Six score thresholds pair index-wise with five level names, and AuthInfo reads both.
 */
package com.obvenix.credit.beans.credit.rating;

public class CreditLevels {

	public static int[] scoreThresholds = { 300, 500, 600, 700, 800, 900 };

	public static String[] levelNames = { "待改善", "一般", "良好", "优秀", "极好" };

}
