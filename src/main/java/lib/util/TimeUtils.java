/*
 * Gives the current local time as a fixed-pattern string, formatted with the US locale so its
 * digits do not depend on the device locale.
 */
package lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    // Now, in the form SQLite's DATE() reads
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
