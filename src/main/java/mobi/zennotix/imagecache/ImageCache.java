/*
 * Loads images by URL for callers that pass an OnGetImageListener. It checks a process-wide map of
 * weakly held drawable states first, and otherwise queues a fetch on a WorkQueue. The fetch opens
 * an HttpURLConnection that may use the ResponseCache installed by setResponseCache, which writes
 * and serves response bodies as files named by the MD5 of the URL under the app cache directory's
 * images folder. If the network read throws, that same file is decoded directly. Results from the
 * queue reach the listener through a Handler made on the constructing thread, while memory hits
 * and empty URLs are answered at once.
 */
package mobi.zennotix.imagecache;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.HttpURLConnection;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class will only return the data after it has been loaded.
 */
public class ImageCache
{

    /**
     * Shared by every instance and written by the worker pool's threads. Entries hold ConstantState
     * in weak references, so the GC may clear them; a null referent counts as a miss.
     */
    protected static final ConcurrentHashMap<String, WeakReference<Drawable.ConstantState>> imageCache = new ConcurrentHashMap<String, WeakReference<Drawable.ConstantState>>();
    /**
     * Used when the constructor gets 0 or a negative size; ImageCache(Context) passes 0, so it
     * ends up with 5.
     */
    protected int poolSize = 5;
    protected WorkQueue workQueue;
    protected String cachePath;
    /**
     * Bound to the looper of the thread that ran the constructor, and every callback from a queued
     * fetch is posted to it, so that thread needs a Looper.
     */
    protected Handler handler;
    private static boolean responseCacheSet;

    public ImageCache(Context inContext, int inPoolSize)
    {
        // Files here are named by the hex MD5 of the image URL, a name shared by the ResponseCache
        // writer and the disk fallback in getImage.
        cachePath = inContext.getCacheDir().getAbsolutePath() + "/images";
        ensureCachePathExists();
        
        // ResponseCache, follow-redirects and the default use of caches are process-wide settings,
        // so only the first instance installs them. Later instances share the cache written into
        // this first instance's directory.
        if (!responseCacheSet)
        {
            responseCacheSet = true;
            setResponseCache(inContext);
            HttpURLConnection.setFollowRedirects(true);
            try
            {
                // Only connections that ask for it, as getImage's do, use the ResponseCache; the
                // app's other requests keep reaching their server.
                new URL("http://localhost/").openConnection().setDefaultUseCaches(false);
            }
            catch (IOException e)
            {
                Log.e(ImageCache.class.getSimpleName(), e.getMessage(), e);
            }
        }

        if (inPoolSize > 0)
        {
            poolSize = inPoolSize;
        }
        handler = new Handler();
        workQueue = new WorkQueue(poolSize);
    }

    public ImageCache(Context inContext)
    {
        this(inContext, 0);
    }

    /**
     * A null listener makes this do nothing. A memory hit calls the listener before returning, on
     * the caller's thread; a miss returns at once and answers later on the handler's thread.
     */
    public void getImage(final String inDownloadUrl, final OnGetImageListener inOnGetImage)
    {
        if (inOnGetImage != null)
        {
            if (inDownloadUrl != null && inDownloadUrl.length() != 0)
            {
                // return the image if it's in memory, obviously this returns very fast
                WeakReference<Drawable.ConstantState> cached = imageCache.get(inDownloadUrl);
                // A map entry can outlive its referent after a GC, so both a missing key and a
                // cleared reference fall through to a fetch.
                Drawable.ConstantState state = cached != null ? cached.get() : null;
                if (state != null)
                {
                    // Each hit builds a new Drawable from the shared state, so each caller gets
                    // its own instance backed by that state.
                    inOnGetImage.onGetImageSuccess(inDownloadUrl, state.newDrawable());
                }
                // fetch it from network
                else
                {
                    Runnable runnableFetch = new Runnable()
                    {
                        @Override public void run()
                        {
                            try 
                            {
                                URL url = new URL(inDownloadUrl);
                                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                                // Lets this connection consult the ResponseCache set up in the
                                // constructor, since use of caches was turned off by default; the
                                // body may then come from the MD5 file, and a fresh download can
                                // be written into it.
                                connection.setUseCaches(true);
                                InputStream inputStream = connection.getInputStream();
                                final Drawable drawable;
                                try
                                {
                                    // Returns null when the bytes can't be decoded, which skips
                                    // the success branch and ends in onGetImageFailed.
                                    drawable = Drawable.createFromStream(inputStream, "src");
                                }
                                finally
                                {
                                    // Closed in finally so that a decode exception still releases
                                    // the stream before the outer catch handles it.
                                    inputStream.close();
                                }
                                
                                if (drawable != null)
                                {
                                    // Only the ConstantState is kept, and only weakly; the
                                    // drawable itself goes to the listener.
                                    imageCache.put(inDownloadUrl, new WeakReference<Drawable.ConstantState>(drawable.getConstantState()));
                                    
                                    handler.post(new Runnable()
                                    {
                                        @Override public void run()
                                        {
                                            inOnGetImage.onGetImageSuccess(inDownloadUrl, drawable);
                                        }
                                    });
                                    
                                    // Returning skips the failure post at the end, so a queued
                                    // fetch that runs posts one callback, success or failure.
                                    return;
                                }
                            } 
                            catch (OutOfMemoryError e)
                            {
                                // Drops every in-memory entry, not just this URL, then falls
                                // through to posting a failure.
                                imageCache.clear();
                                Log.e(ImageCache.class.getSimpleName(), e.getMessage()+"\n\n"+inDownloadUrl, e);
                            } 
                            catch (Exception e)
                            {
                                Log.e(ImageCache.class.getSimpleName(), e.getMessage(), e);
                                // fall back to the copy on disk
                                File file = new File(cachePath, MD5.get(inDownloadUrl));
                                if (file.exists())
                                {
                                    InputStream inputStream = null;
                                    
                                    try
                                    {
                                        inputStream = new FileInputStream(file);
                                    }
                                    catch (FileNotFoundException ex)
                                    {
                                        Log.e(ImageCache.class.getSimpleName(), ex.getMessage(), ex);
                                    }
                                    
                                    final Drawable drawable = Drawable.createFromStream(inputStream, "src");
                                    if (inputStream != null)
                                    {
                                        try
                                        {
                                            inputStream.close();
                                        }
                                        catch (IOException ex)
                                        {
                                            Log.e(ImageCache.class.getSimpleName(), ex.getMessage(), ex);
                                        }
                                    }
                                    if (drawable != null)
                                    {
                                        imageCache.put(inDownloadUrl, new WeakReference<Drawable.ConstantState>(drawable.getConstantState()));
                                        handler.post(new Runnable()
                                        {
                                            @Override public void run()
                                            {
                                                inOnGetImage.onGetImageSuccess(inDownloadUrl, drawable);
                                            }
                                        });
                                        return;
                                    }
                                }
                            }
                            
                            // Reached after an OutOfMemoryError, a null decode, or an exception
                            // with no usable file on disk.
                            handler.post(new Runnable()
                            {
                                @Override public void run()
                                {
                                    inOnGetImage.onGetImageFailed(inDownloadUrl);
                                }
                            });
                        }
                    };
                    workQueue.execute(runnableFetch);
                }
            }
            else
            {
                // A null or empty URL fails at once on the caller's thread, with the same value
                // passed back.
                inOnGetImage.onGetImageFailed(inDownloadUrl);
            }
        }
    }

    /**
     * Touches only the queue; entries in memory and files on disk stay.
     */
    public void clearDownloadQueue()
    {
        workQueue.clear();
    }

    /**
     * Empties the memory map, which all instances share, and the files under this instance's
     * directory, leaving the directory itself. Failures are logged at debug level and not
     * rethrown.
     */
    public void clearCache()
    {
        try
        {
            imageCache.clear();
            File cachePathDir = new File(cachePath);
            if (cachePathDir != null && cachePathDir.isDirectory())
            {
                deleteFilesInDir(cachePathDir);
            }
        }
        catch (Exception e)
        {
            Log.d(ImageCache.class.getSimpleName(), "failed to clear image cache", e);
        }
    }

    /**
     * Walks depth first and returns false at the first file it cannot delete. Directories are
     * entered but never deleted, so for images/a and images/sub/b both files go and sub remains.
     */
    private boolean deleteFilesInDir(File inFile)
    {
        if (inFile != null && inFile.isDirectory())
        {
            String[] children = inFile.list();
            for (int i = 0; i < children.length; i++)
            {
                boolean success = deleteFilesInDir(new File(inFile, children[i]));
                if (!success)
                {
                    return false;
                }
            }
        }
        // A directory reaches here only after all its children succeeded, and returns true below.
        if (inFile.isFile())
        {
            boolean result = inFile.delete();
            if (result)
            {
                Log.d(ImageCache.class.getSimpleName(), "deleted file: " + inFile.getAbsolutePath());
            }
            return result;
        }
        return true;
    }

    /**
     * Gives bare MD5 names, not paths; a missing or unreadable directory gives an empty list
     * rather than null.
     */
    public ArrayList<String> getCachedFilenames()
    {
        File cachePathDir = new File(cachePath);
        String[] cachedFiles = cachePathDir.list();
        if (cachedFiles == null)
            cachedFiles = new String[0];
        return new ArrayList<String>(Arrays.asList(cachedFiles));
    }

    public File getCachePath()
    {
        return new File(cachePath);
    }

    private void ensureCachePathExists()
    {
        File cachePath = new File(this.cachePath);
        if (!cachePath.exists())
        {
            // mkdirs also creates missing parents; a failure is only logged, so later file writes
            // fail on their own.
            boolean success = cachePath.mkdirs();
            if (!success)
            {
                Log.e(ImageCache.class.getSimpleName(), "could not create cache directory: " + this.cachePath);
            }
        }
    }
    
    /**
     * Public, so a later call replaces the process-wide default with one that uses this instance's
     * cachePath.
     */
    public void setResponseCache(final Context inContext)
    {
        ResponseCache.setDefault(new ResponseCache()
        {
            // Serves a stored body for any URI whose MD5 file exists, whatever the request method
            // or headers. Only connections set to use caches ask it.
            @Override public CacheResponse get(URI inUri, final String inRequestMethod, Map<String, List<String>> inRequestHeader) throws IOException
            {
                CacheResponse result = null;

                if (inUri != null)
                {
                    // The lookup key is the request URI's string, while put uses the connection's
                    // URL; the two must hash to the same name for a hit.
                    final File file = new File(cachePath, MD5.get(inUri.toString()));
                    if (file.exists())
                    {
                        result = new CacheResponse()
                        {
                            @Override public Map<String, List<String>> getHeaders() throws IOException
                            {
                                // The file holds only the body, so no headers are kept or
                                // returned.
                                return null;
                            }

                            @Override public InputStream getBody() throws IOException
                            {
                                // Opens a new stream on each call, which the caller must close.
                                return new FileInputStream(file);
                            }
                        };
                    }
                }

                return result;
            }

            @Override public CacheRequest put(URI inUri, URLConnection inConnection) throws IOException
            {
                String url = inConnection.getURL().toString();
                final File file = new File(cachePath, MD5.get(url));

                return new CacheRequest()
                {
                    @Override public OutputStream getBody() throws IOException
                    {
                        // Overwrites any earlier file for the same URL.
                        return new FileOutputStream(file);
                    }

                    @Override public void abort()
                    {
                        // Removes a partial body so an interrupted download is not served later by
                        // get or by the disk fallback.
                        file.delete();
                    }
                };
            }
        });
    }
}
