/*
 * Callback pair through which ImageCache reports each lookup's result for a URL.
 */
package mobi.zennotix.imagecache;

import android.graphics.drawable.Drawable;

public interface OnGetImageListener
{

    public void onGetImageSuccess(String inDownloadUrl, Drawable inResult);

    public void onGetImageFailed(String inDownloadUrl);

}
