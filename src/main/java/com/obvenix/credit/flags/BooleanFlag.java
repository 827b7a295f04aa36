/*
 * Immutable boolean holder that is enabled by default; only the one-argument constructor can turn
 * it off.
 */
package com.obvenix.credit.flags;

public final class BooleanFlag {

    private boolean enabled = true;

    public BooleanFlag() {
    }

    public BooleanFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
