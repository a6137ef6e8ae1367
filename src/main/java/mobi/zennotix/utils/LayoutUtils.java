/*
 * Converts dip to pixels using the display density; e.g. 10 dip at density 2.0 gives 20.0.
 */
package mobi.zennotix.utils;

import android.content.Context;
import android.util.TypedValue;

public class LayoutUtils
{
	public static float dipToPixels(Context inContext, int inDip) 
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, inDip, inContext.getResources().getDisplayMetrics());
	}
}
