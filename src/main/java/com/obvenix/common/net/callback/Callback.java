/*
 * Callback contract that reports request failures as an IOException; implementers such as
 * StringCallback add their own success handling.
 */
package com.obvenix.common.net.callback;

import java.io.IOException;

public interface Callback<T> {
    void onFailure(IOException e);
}
