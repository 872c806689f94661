/** Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2), not served by any registry: one permission's answer. */
package com.tbruyelle.rxpermissions2;

public class Permission {
    /** The permission's name. */
    public final String name;
    /** Whether it is granted. */
    public final boolean b;
    /** Whether the system would show a rationale for it (denied, but may be asked again). */
    public final boolean c;

    Permission(String name, boolean granted, boolean shouldShowRationale) {
        this.name = name;
        this.b = granted;
        this.c = shouldShowRationale;
    }

    @Override
    public String toString() {
        return "Permission{name=" + name + ", granted=" + b + ", shouldShowRationale=" + c + "}";
    }
}
