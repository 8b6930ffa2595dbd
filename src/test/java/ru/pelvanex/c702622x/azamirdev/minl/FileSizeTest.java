/*
 * Checks how FileSize turns a byte count into a number with a unit. The default locale is set to
 * US for the check, so decimals print with a dot, and the caller's locale is put back afterwards.
 */
package ru.pelvanex.c702622x.azamirdev.minl;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class FileSizeTest {

    // Each band starts above 1 of its unit (1024 byte stays bytes); kb whole, mb one
    // decimal, gb three
    @Test
    public void sizesAreShownInTheirBand() {
        // Saved because the default locale is JVM-wide, and later tests would otherwise run under
        // US.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            FileSize size = new FileSize();
            assertEquals("0 byte", size.getFileSizeFromByte(0));
            assertEquals("1024 byte", size.getFileSizeFromByte(1024));
            // 1536 bytes is 1.5 kb, and whole kilobytes round it to "2 kb".
            assertEquals("2 kb", size.getFileSizeFromByte(1536));
            assertEquals("1024 kb", size.getFileSizeFromByte(1048576));
            assertEquals("1.5 mb", size.getFileSizeFromByte(1572864));
            // 1073741824 bytes is exactly 1024 mb, which is not above 1 gb, so it stays in the mb
            // band.
            assertEquals("1024.0 mb", size.getFileSizeFromByte(1073741824));
            // 2684354560 / 1073741824 = 2.5, printed with three decimals.
            assertEquals("2.500 gb", size.getFileSizeFromByte(2684354560.0));
        } finally {
            // In finally, so the locale comes back even when an assertion fails.
            Locale.setDefault(saved);
        }
    }
}
