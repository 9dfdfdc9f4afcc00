package b.a0;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class t {
    // Now, in the form SQLite's DATE() reads
    public static String U() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
