/*
 * Mutable holder that groups a title, an icon and an Intent as one value with public fields.
 */
package be.evnetia.jupiter.util;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
	public CharSequence TITLE;
	public Drawable ICON;
	public Intent CROP_APP;
}
