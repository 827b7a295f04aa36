/*
 * Immutable int holder: the value is fixed at construction and only read afterwards.
 */
package com.obvenix.credit.values;

public final class IntValue {
	
	private int value;

	public IntValue(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
