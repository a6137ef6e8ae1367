/*
 * Classifies the current device by screen size bucket and by display density. It reads both from
 * the Context's resources, using the Android Configuration and DisplayMetrics constants. Both
 * methods are static, keep no state, and need a Context that has resources.
 */
package mobi.zennotix.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class DeviceUtils
{
	public enum ScreenLayoutType
	{
		SMALL,
		NORMAL, 
		LARGE,
		XLARGE,
		UNKNOWN
	}
	
	public static ScreenLayoutType getScreenLayoutType(Context inContext)
	{
		ScreenLayoutType theScreenLayoutType;		
		
		// screenLayout packs several flags, so each test masks it with SCREENLAYOUT_SIZE_MASK to
		// compare only the size bits.
		int theScreenLayout = (inContext.getResources().getConfiguration().screenLayout);
		
		if ((theScreenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
		{
			theScreenLayoutType = ScreenLayoutType.SMALL;
		}
		else if ((theScreenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
		{
			theScreenLayoutType = ScreenLayoutType.NORMAL;
		}
		else if ((theScreenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
		{
			theScreenLayoutType = ScreenLayoutType.LARGE;
		}
		else if ((theScreenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
		{
			theScreenLayoutType = ScreenLayoutType.XLARGE;
		}
		else
		{
			// Reached for SCREENLAYOUT_SIZE_UNDEFINED and any size value outside the four handled
			// above.
			theScreenLayoutType = ScreenLayoutType.UNKNOWN;
		}
		
		return theScreenLayoutType;
	}
	
	public enum DPIType
	{
		LDPI,
		MDPI,
		HDPI,
		XHDPI,
		UNKNOWN
	}
	
	/**
	 * Matches only exact densityDpi values, so a density such as DENSITY_XXHIGH ends up as MDPI,
	 * and DPIType.UNKNOWN is never returned.
	 */
	public static DPIType getDPIType(Context inContext)
	{
		DPIType theDPIType;
		
		//get the current display info
		DisplayMetrics theDisplayMetrics = inContext.getResources().getDisplayMetrics();
		
		if (theDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_XHIGH)
		{
			theDPIType = DPIType.XHDPI;
		}
		else if (theDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_HIGH)
		{
			theDPIType = DPIType.HDPI;
		}
		else if (theDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM)
		{
			theDPIType = DPIType.MDPI;
		}
		else if (theDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_LOW)
		{
			theDPIType = DPIType.LDPI;
		}
		else
		{
			//unknown densities fall back to MDPI
			theDPIType = DPIType.MDPI;
		}
		
		return theDPIType;
	}
}
