/** Stand-in for the file-log library's backup policy (backup.DefaultBackupPolicy) used by app.util.LogUtils, not served by any registry: a file of 1 MB or more is moved aside and a new one started. */
package backup;

import java.io.File;

public class DefaultBackupPolicy {

    private static final long MAX_SIZE = 1024 * 1024;

    /** True when the file has reached the size at which a new file is started. */
    public boolean shouldBackup(File file) {
        return file.length() >= MAX_SIZE;
    }

    /** Where the full file is moved to: its name plus ".bak", replacing an earlier backup. */
    public File getBackupFile(File file) {
        return new File(file.getParentFile(), file.getName() + ".bak");
    }
}
