/*
 * BaseActivity variant that sets fragmentMode after its setup, so its own page analytics are
 * skipped in favour of its fragments'.
 */
package com.obvenix.credit.base;

import android.os.Bundle;

public abstract class BaseFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentMode = true;
    }
}
