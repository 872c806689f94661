package com.ld.lib_base.utils;

import java.util.concurrent.TimeUnit;

import app.util.FrequencyUtils;

/**
 * 防止快速重复点击
 */
public class ClickUtils {

    private static final ClickUtils INSTANCE = new ClickUtils();

    private ClickUtils() {
    }

    public static ClickUtils getInstance() {
        return INSTANCE;
    }

    /**
     * True when called again within 500 ms of the last call let through; the caller drops the click.
     */
    public boolean isFastClick() {
        // One key is shared by every caller, so a quick click on any button after another is
        // dropped too.
        return FrequencyUtils.check("ClickUtils", 500, TimeUnit.MILLISECONDS);
    }
}
