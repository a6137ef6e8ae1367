package mobi.zennotix.utils;

import java.math.BigDecimal;

public class Math
{
	/**
	 * A zero or negative precision rounds to a whole number.
	 */
	public static double round(double inValue, int inPrecision)
	{
		double effectivePrecision = 1;
		
		while (inPrecision-- > 0) {
			effectivePrecision *= 10;
		}
		
		// Scaled in decimal from the value as written, so 2.345 gives 234.5 and not just below it.
	    return java.lang.Math.round(BigDecimal.valueOf(inValue).multiply(BigDecimal.valueOf(effectivePrecision)).doubleValue()) / effectivePrecision;
	}
}
