package mobi.zennotix.utils;

public class Math
{
	/**
	 * A zero or negative precision rounds to a whole number.
	 */
	public static double round(double inValue, int inPrecision)
	{
		double effectivePrecision = 1;
		double theAdaption = 0.05;
		
		while (inPrecision-- > 0) {
			effectivePrecision *= 10;
			theAdaption /= 10;
		}
		
	    return java.lang.Math.round((inValue + theAdaption) * effectivePrecision) / effectivePrecision;
	}
}
