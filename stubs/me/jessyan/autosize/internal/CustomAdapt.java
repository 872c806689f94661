/** Stand-in for the AndroidAutoSize library (me.jessyan.autosize), not served by any registry: an activity's own design size. */
package me.jessyan.autosize.internal;

public interface CustomAdapt {

    /** True to fit the design size to the screen's width, false to its height. */
    boolean isBaseOnWidth();

    /** The design size in dp along the chosen side. */
    float getSizeInDp();
}
