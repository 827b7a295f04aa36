/*
 * Three public int arrays: seven values, six matching the last six of allIcons, and six each one
 * below its oddIcons counterpart.
 */
package com.obvenix.credit.beans.credit.rating;

/**
 * 信用icon
 */
public class CreditIcons {

	public final static int[] allIcons = {
			2130837723, 2130837725,
			2130837727, 2130837729,
			2130837731, 2130837733,
			2130837735 };
	public final static int[] oddIcons = {
			2130837725, 2130837727,
			2130837729, 2130837731,
			2130837733, 2130837735 };
	public final static int[] evenIcons = {
			2130837724, 2130837726,
			2130837728, 2130837730,
			2130837732, 2130837734 };

}
