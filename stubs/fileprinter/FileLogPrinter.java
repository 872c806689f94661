/** Stand-in for the file-log library's file printer (fileprinter.FileLogPrinter) used by app.util.LogUtils, not served by any registry: appends each message as one time-stamped line to a file in a folder. */
package fileprinter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import backup.DefaultBackupPolicy;
import naming.DefaultFileNaming;

public class FileLogPrinter {

    private final String folder;
    private final DefaultFileNaming fileNaming;
    private final DefaultBackupPolicy backupPolicy;

    private FileLogPrinter(Builder builder) {
        this.folder = builder.folder;
        this.fileNaming = builder.fileNaming != null ? builder.fileNaming : new DefaultFileNaming();
        this.backupPolicy = builder.backupPolicy != null ? builder.backupPolicy : new DefaultBackupPolicy();
    }

    /**
     * Appends "yyyy-MM-dd HH:mm:ss.SSS message" as one line to folder/name, creating the folder.
     * A write that fails is dropped, so logging never breaks the caller.
     */
    public synchronized void println(String message) {
        long now = System.currentTimeMillis();
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileNaming.getFileName(now));
        if (file.exists() && backupPolicy.shouldBackup(file)) {
            File backup = backupPolicy.getBackupFile(file);
            backup.delete();
            file.renameTo(backup);
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(now));
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(time + " " + message + "\n");
        } catch (IOException ignored) {
        }
    }

    public static class Builder {
        private final String folder;
        private DefaultFileNaming fileNaming;
        private DefaultBackupPolicy backupPolicy;

        public Builder(String folder) {
            this.folder = folder;
        }

        public Builder fileNaming(DefaultFileNaming fileNaming) {
            this.fileNaming = fileNaming;
            return this;
        }

        public Builder backupPolicy(DefaultBackupPolicy backupPolicy) {
            this.backupPolicy = backupPolicy;
            return this;
        }

        public FileLogPrinter build() {
            return new FileLogPrinter(this);
        }
    }
}
