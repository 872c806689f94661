/** Stand-in for the maker's cloud SDK base (com.ld.cloud.sdk.base), not available: kinds of file to upload. */
package com.ld.cloud.sdk.base.bean;

public enum UploadFileType {
    APK
}
