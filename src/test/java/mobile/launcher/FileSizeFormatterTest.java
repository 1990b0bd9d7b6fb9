/*
 * Plain JUnit checks that formatSize picks the largest whole unit, truncates the count, and groups
 * thousands with commas.
 */
package mobile.launcher;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileSizeFormatterTest {

    @Test
    public void truncatesToTheLargestUnitAndGroupsThousands() {
        assertEquals("1,023", FileSizeFormatter.formatSize(1023));
        // 1536 bytes is 1.5 KB, which truncates to 1 KB rather than rounding to 2.
        assertEquals("1 KB", FileSizeFormatter.formatSize(1536));
        assertEquals("5 MB", FileSizeFormatter.formatSize(5L << 20));
        assertEquals("3 GB", FileSizeFormatter.formatSize(3L << 30));
        // 1234 << 40 has no unit above TB, so the count stays 1234 and gets a grouping comma.
        assertEquals("1,234 TB", FileSizeFormatter.formatSize(1234L << 40));
    }
}
