// A plain stand-in for the QQ SDK (com.tencent.tauth), which is not served, written from its callers:
// the error handed to IUiListener.onError.
package com.tencent.tauth;

/**
 * This stub carries no data, unlike the QQ SDK's UiError, whose errorCode, errorMessage and
 * errorDetail fields describe the failure.
 */
public class UiError {
}
