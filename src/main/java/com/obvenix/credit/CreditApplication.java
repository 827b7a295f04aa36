/*
 * Application entry point that runs the common setup first and then initialises the SessionManager
 * singleton.
 */
package com.obvenix.credit;

import com.obvenix.common.CommonApplication;
import com.obvenix.credit.bootstrap.SessionManager;

public class CreditApplication extends CommonApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        SessionManager.getInstance().init();

    }
}
