/*
 * Holds one app's icon, display label and name as plain fields without behaviour.
 */
package ru.pelvanex.c702622x.azamirdev.minl;

import android.graphics.drawable.Drawable;

public class AppAdapter
{
    Drawable icon;
    String label;
    String name;
}
