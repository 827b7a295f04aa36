/*
 * Callback for String results whose two handlers do nothing, so users override onFailure and
 * onSuccess as they need.
 */
package com.obvenix.common.net.callback;

import java.io.IOException;

public class StringCallback implements Callback<String> {
    @Override
    public void onFailure(IOException e) {

    }

    public void onSuccess(String response) {

    }
}
