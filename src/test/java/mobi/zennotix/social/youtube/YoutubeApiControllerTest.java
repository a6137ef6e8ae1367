/*
 * Checks YoutubeApiController.getThumbnailUrl, which turns a YouTube link into an img.youtube.com
 * thumbnail URL. The URL is built from the video id and an image number per ThumbnailFormat, or is
 * an empty string when no id is found. The controller is built with a null argument, and
 * getThumbnailUrl still works with it.
 */
package mobi.zennotix.social.youtube;

import static org.junit.Assert.assertEquals;

import mobi.zennotix.social.youtube.YoutubeApiController.ThumbnailFormat;

import org.junit.Test;

public class YoutubeApiControllerTest {

    private final YoutubeApiController youtube = new YoutubeApiController(null);

    @Test
    public void thumbnailUrlOfAVideoLinkInEachFormat() {
        String link = "https://www.youtube.com/watch?v=dQw4w9WgXcQ&feature=share";
        // Without a format the image number is 2. large_default, small1 and small2 map to 0, 1 and
        // 3.
        assertEquals("http://img.youtube.com/vi/dQw4w9WgXcQ/2.jpg", youtube.getThumbnailUrl(link));
        assertEquals("http://img.youtube.com/vi/dQw4w9WgXcQ/0.jpg", youtube.getThumbnailUrl(link, ThumbnailFormat.large_default));
        assertEquals("http://img.youtube.com/vi/dQw4w9WgXcQ/1.jpg", youtube.getThumbnailUrl(link, ThumbnailFormat.small1));
        assertEquals("http://img.youtube.com/vi/dQw4w9WgXcQ/3.jpg", youtube.getThumbnailUrl(link, ThumbnailFormat.small2));
    }

    @Test
    public void shortAndOldLinksGiveTheIdOthersNothing() {
        // The id stops at ?, so the t parameter is dropped, and an id may contain - and _.
        assertEquals("http://img.youtube.com/vi/a-B_9/2.jpg", youtube.getThumbnailUrl("http://youtu.be/a-B_9?t=42"));
        assertEquals("http://img.youtube.com/vi/a-B_9/2.jpg", youtube.getThumbnailUrl("http://youtube.com/v/a-B_9"));
        // A link on another host and a null link both give an empty string, not null or an
        // exception.
        assertEquals("", youtube.getThumbnailUrl("https://vimeo.com/v/a-B_9"));
        assertEquals("", youtube.getThumbnailUrl(null));
    }
}
