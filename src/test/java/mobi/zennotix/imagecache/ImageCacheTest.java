/*
 * Tests the three places ImageCache answers from. The first fetch goes to the server, a repeat is
 * served from the static in-memory map ImageCache.imageCache, and once that map is cleared the
 * file named by MD5 of the url under getCachePath() answers. Results arrive through an
 * OnGetImageListener recorded by Callbacks, and phone.settle() is called before reading any result
 * that needs I/O. It also checks that the installed response cache does not answer the app's other
 * URL requests, and that empty or unreachable urls fail.
 */
package mobi.zennotix.imagecache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import mobi.zennotix.Callbacks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.JupiterBackend;
import standin.Phone;

// the native decoder reads an image to its end, as a device's does, so the response cache keeps it
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    private final Phone phone = new Phone();
    private final Callbacks results = new Callbacks();
    private final ImageCache cache = new ImageCache(RuntimeEnvironment.getApplication());

    @Before
    public void startAsAFreshProcess() {
        // memory and the response cache are process-wide: an earlier test's ImageCache set them up
        ImageCache.imageCache.clear();
        cache.setResponseCache(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fetchesOnceThenServesFromMemoryAndFromDisk() throws Exception {
        String url = JupiterBackend.start(0).baseUrl().replace("/call/", "/images/start.png");
        cache.getImage(url, results.as(OnGetImageListener.class));
        phone.settle();
        // start.png is 400 pixels wide and lion.png is 300, so the intrinsic width tells which
        // bytes answered.
        assertEquals(400, results.<Drawable>arg("onGetImageSuccess", 1).getIntrinsicWidth());
        File copy = new File(cache.getCachePath(), MD5.get(url));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/images/start.png")), Files.readAllBytes(copy.toPath()));

        // a repeat is answered from memory at once
        results.calls.clear();
        cache.getImage(url, results.as(OnGetImageListener.class));
        // No settle() comes before this check, so the success must be delivered within getImage
        // itself.
        assertEquals(List.of("onGetImageSuccess"), results.calls);

        // once memory is lost the disk copy answers, not the server: a changed copy shows
        ImageCache.imageCache.clear();
        Files.write(copy.toPath(), Files.readAllBytes(Paths.get("stubs/data/images/lion.png")));
        cache.getImage(url, results.as(OnGetImageListener.class));
        phone.settle();
        assertEquals(300, results.<Drawable>arg("onGetImageSuccess", 1).getIntrinsicWidth());
    }

    @Test
    public void theAppsOtherRequestsReachTheServerNotTheCopy() throws Exception {
        String url = JupiterBackend.start(0).baseUrl().replace("/call/", "/images/start.png");
        cache.getImage(url, results.as(OnGetImageListener.class));
        phone.settle();
        // The disk copy is spoiled to three bytes, so a plain URL stream that still returns
        // start.png's bytes shows this request went to the server.
        Files.write(new File(cache.getCachePath(), MD5.get(url)).toPath(), new byte[] {1, 2, 3});
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/images/start.png")), in.readAllBytes());
        }
    }

    @Test
    public void emptyOrUnreachableUrlsWithoutACopyFail() {
        // An empty url fails before any I/O: the failure is recorded without settle().
        cache.getImage("", results.as(OnGetImageListener.class));
        assertEquals(List.of("onGetImageFailed"), results.calls);
        // The test expects nothing to answer on loopback port 1, so this fetch fails only after
        // settle(), and the listener's first argument is the requested url.
        cache.getImage("http://127.0.0.1:1/gone.png", results.as(OnGetImageListener.class));
        phone.settle();
        assertEquals(List.of("onGetImageFailed", "onGetImageFailed"), results.calls);
        assertEquals("http://127.0.0.1:1/gone.png", results.arg("onGetImageFailed", 0));
    }
}
