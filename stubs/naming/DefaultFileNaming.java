/** Stand-in for the file-log library's file naming (naming.DefaultFileNaming) used by app.util.LogUtils, not served by any registry: one file per day, named yyyy-MM-dd. */
package naming;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DefaultFileNaming {

    /** The name of the file that a message logged at timeMillis goes to, e.g. "2024-05-01". */
    public String getFileName(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMillis));
    }
}
