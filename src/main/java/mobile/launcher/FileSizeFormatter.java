/*
 * Scales a byte count down by whole powers of 1024 until it is below 1024 or reaches terabytes,
 * then puts commas between groups of three digits.
 */
package mobile.launcher;

// Formats a byte count with thousands separators and a fitting unit.
public class FileSizeFormatter {

    /**
     * Integer division drops the remainder at each step: 5,000,000 gives 4882 and then 4, so "4
     * MB"; 1023 stays in bytes with no unit and prints as "1,023".
     */
    static String formatSize(long v) {
        String unit;
        if (v >= 1024L) {
            v /= 1024L;
            if (v >= 1024L) {
                v /= 1024L;
                if (v >= 1024L) {
                    v /= 1024L;
                    if (v >= 1024L) {
                        v /= 1024L;
                        unit = " TB";
                    } else {
                        unit = " GB";
                    }
                } else {
                    unit = " MB";
                }
            } else {
                unit = " KB";
            }
        } else {
            unit = null;
        }
        StringBuilder r = new StringBuilder(Long.toString(v));
        // Works from the right end of the digits: for 2048 TB the string "2048" has j start at 1,
        // giving "2,048 TB".
        for (int j = r.length() - 3; j > 0; j -= 3) {
            r.insert(j, ',');
        }
        if (unit != null) {
            r.append(unit);
        }
        return r.toString();
    }
}
