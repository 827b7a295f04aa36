/*
 * Holds the key under which a feedback type value is passed.
 */
package com.obvenix.credit.utils;

public class FeedbackConstants {
	/**
	 * 反馈类型key
	 */
	public static String FEEDBACK_TYPE_KEY = "FEEDBACK_TYPE";
	
}
