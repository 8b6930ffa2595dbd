/*
 * Sorts Pac entries in place by label, ignoring case, by comparing every pair i < j and swapping
 * when the earlier one sorts after the later.
 */
package ru.pelvanex.c702622x.azamirdev.minl;

public class SortApps {
	public void exchange_sort(MenuActivity.Pac[] ar) {
		for (int i = 0; i < ar.length - 1; ++i) {
			for (int j = i + 1; j < ar.length; ++j) {
				if (ar[i].label.compareToIgnoreCase(ar[j].label) > 0) {
					MenuActivity.Pac e = ar[i];
					ar[i] = ar[j];
					ar[j] = e;
				}
			}
		}
	}
}
