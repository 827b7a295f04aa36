/*
 * IOException subtype whose two printStackTrace overloads print the normal trace and then write a
 * fixed line through LogUtils. Throwable's no-argument printStackTrace goes through the
 * PrintStream overload, so it logs too.
 */
package com.obvenix.common.net.exception;

import com.obvenix.common.util.LogUtils;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

public class ServerStatusException extends IOException {

    @Override
    public void printStackTrace(PrintWriter pw) {
        super.printStackTrace(pw);
        LogUtils.log("server status exception");
    }

    @Override
    public void printStackTrace(PrintStream ps) {
        super.printStackTrace(ps);
        LogUtils.log("server status exception");
    }

}
