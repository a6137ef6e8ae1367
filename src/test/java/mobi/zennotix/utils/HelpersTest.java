/*
 * Covers small helpers: both MD5 classes, Math.round with a decimal count, DeviceUtils screen
 * layout and density types, LayoutUtils.dipToPixels and ArrayUtils.getList. Math here is the
 * package's own class, because java.lang.Math has no two-argument round and a same-package class
 * takes precedence over java.lang.
 */
package mobi.zennotix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import java.util.List;

import mobi.zennotix.utils.DeviceUtils.DPIType;
import mobi.zennotix.utils.DeviceUtils.ScreenLayoutType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void md5GivesTheHexDigestOfTheUtf8Text() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.get(""));
        // The same non-ASCII input gives the same digest from both classes, so both encode text
        // alike.
        assertEquals("1f403c9c8a0905dacd415588c8283a5d", MD5.get("Hé lion"));
        assertEquals("9110acff63b33d04fae92dfb0d6dc169", mobi.zennotix.imagecache.MD5.get("http://127.0.0.1/lion.png"));
        assertEquals("1f403c9c8a0905dacd415588c8283a5d", mobi.zennotix.imagecache.MD5.get("Hé lion"));
    }

    @Test
    public void roundsToTheGivenDecimals() {
        assertEquals(2.35, Math.round(2.345, 2), 0); // 2.345 is stored just below itself
        assertEquals(2.34, Math.round(2.344, 2), 0);
        assertEquals(1.23, Math.round(1.2349, 2), 0); // just below a midpoint rounds down
        // Zero decimals rounds to a whole number, so 2.45 gives 2.0 and 2.5 below gives 3.0.
        assertEquals(2.0, Math.round(2.45, 0), 0);
        assertEquals(1234.6, Math.round(1234.5678, 1), 0);
        assertEquals(3.0, Math.round(2.5, 0), 0);
        // A negative count still gives 2.0 for 2.4, so it does not round to tens.
        assertEquals(2.0, Math.round(2.4, -1), 0);
    }

    @Test
    public void screenSizeDensityAndDipFollowTheDevice() {
        Context context = RuntimeEnvironment.getApplication();
        Object[][] devices = {
                {"small-ldpi", ScreenLayoutType.SMALL, DPIType.LDPI, 7.5f},
                {"normal-mdpi", ScreenLayoutType.NORMAL, DPIType.MDPI, 10f},
                {"large-hdpi", ScreenLayoutType.LARGE, DPIType.HDPI, 15f},
                {"xlarge-xhdpi", ScreenLayoutType.XLARGE, DPIType.XHDPI, 20f},
                {"normal-xxhdpi", ScreenLayoutType.NORMAL, DPIType.MDPI, 30f}}; // other densities count as MDPI
        for (Object[] device : devices) {
            // setQualifiers changes the configuration the application Context reports, so each
            // row's checks see that device.
            RuntimeEnvironment.setQualifiers((String) device[0]);
            assertEquals(device[1], DeviceUtils.getScreenLayoutType(context));
            assertEquals(device[2], DeviceUtils.getDPIType(context));
            // 10 dip scales with density. For example, ldpi's 0.75 gives 7.5 and xxhdpi's 3 gives
            // 30.
            assertEquals((float) device[3], LayoutUtils.dipToPixels(context, 10), 0);
        }
    }

    @Test
    public void listsHoldTheGivenItemsAndKeepTheirSize() {
        List<String> animals = ArrayUtils.getList("lion", "owl");
        assertEquals(List.of("lion", "owl"), animals);
        // The list has a fixed size, so add throws.
        assertThrows(UnsupportedOperationException.class, () -> animals.add("dolphin"));
    }
}
