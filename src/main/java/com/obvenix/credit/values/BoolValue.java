/*
 * Immutable boolean holder that, unlike BooleanFlag, is false unless built with true.
 */
package com.obvenix.credit.values;

public final class BoolValue {

	private boolean enabled;

	public BoolValue() {
	}

	public BoolValue(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return this.enabled;
	}
}
