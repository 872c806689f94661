/** Stand-in for the maker's cloud SDK base (com.ld.cloud.sdk.base), not available: one file offered for upload. */
package com.ld.cloud.sdk.base.bean;

public class UploadFileInfo {
    public String path;
    /** Raw bytes of the APK's icon entry (see ApkUtils.ApkInfo.icon), or null. */
    public byte[] icon;
    public String name;
    /** Size in bytes. */
    public long size;
    /** Size for display, e.g. "1.50MB". */
    public String ssize;
    public String fileName;
    public String packageName;
    public String version;
    public UploadFileType uploadFileType;
    /** Lower-case hex MD5 of the content. */
    public String md5;
    /** As written in the manifest, e.g. "21"; may be null. */
    public String minSdkVersion;
}
