/*
 * Turns a byte count into a short text with a unit, using the largest of gb, mb and kb whose
 * quotient exceeds one: three decimals for gb, one for mb, none for kb or bytes.
 */
package ru.pelvanex.c702622x.azamirdev.minl;

import java.text.DecimalFormat;

public class FileSize {

	public final String SIZE_BYTE = " byte";
	public final String SIZE_KB = " kb";
	public final String SIZE_MB = " mb";
	public final String SIZE_GB = " gb";
	public final String SIZE_TB = " tb";

	public String getFileSizeFromByte(double volume) {
		String obtainVolume;
		DecimalFormat df;
		double kb_volume;
		double mb_volume;
		double gb_volume;

		kb_volume = volume / 1024.0; // KB

		mb_volume = volume / 1048576.0; // MB

		gb_volume = volume / 1073741824.0; // GB

		// The tests are strict, so exactly 1048576 bytes gives mb_volume 1.0 and lands in the kb
		// branch as "1024 kb".
		if (gb_volume > 1) {

			df = new DecimalFormat("#0.000");
			obtainVolume = df.format(gb_volume) + SIZE_GB;

		} else if (mb_volume > 1) {

			df = new DecimalFormat("#0.0");
			obtainVolume = df.format(mb_volume) + SIZE_MB;

		} else if (kb_volume > 1) {
			df = new DecimalFormat("#0");
			obtainVolume = df.format(kb_volume) + SIZE_KB;

		} else {
			df = new DecimalFormat("#0");
			obtainVolume = df.format(volume) + SIZE_BYTE;
		}

		return obtainVolume;
	}
}
