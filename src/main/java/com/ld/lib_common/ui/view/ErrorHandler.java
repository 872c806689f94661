/*
 * A single-method listener; ErrorHandlerHolder keeps the one instance in use.
 */
package com.ld.lib_common.ui.view;

/**
 * 弹窗显示失败时的异常回调
 */
public interface ErrorHandler {
    void onError(Exception e);
}
