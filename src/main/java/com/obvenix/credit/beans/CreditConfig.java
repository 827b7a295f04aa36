package com.obvenix.credit.beans;

/**
 * Mutable static fields shared by the whole process; each stays null until assigned.
 */
public class CreditConfig {

	public static String primary;
	public static String secondary;
	public static String tertiary;
	public static String quaternary;
	public static String quinary;

}
