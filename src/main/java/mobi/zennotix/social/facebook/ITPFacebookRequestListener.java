package mobi.zennotix.social.facebook;

import android.os.Handler;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Abstract class to provide a default implementation for all onX functions. Exceptions will
 * call {@link ITPFacebookRequestListener#onFailed(Throwable)}
 * 
 * @param <T> type of the parsed response
 */
public abstract class ITPFacebookRequestListener<T> implements AsyncFacebookRunner.RequestListener {
	//**********************************************************************************************************//
	// Class variables: private
	//**********************************************************************************************************//
	
	private Handler handler;
	
	
	//**********************************************************************************************************//
	// Constructors: public
	//**********************************************************************************************************//
	
	public ITPFacebookRequestListener(Handler inHandler) {
		// All onComplete and onFailed callbacks are posted to this handler and run on its thread;
		// it must not be null.
		this.handler = inHandler;
	}
	
	
	//**********************************************************************************************************//
	// Methods: private
	//**********************************************************************************************************//
	
	private void _callFailed(final Throwable e) {
		Log.e(getClass().getSimpleName(), e.getMessage(), e);
		
		// onFailed runs on the handler's thread, not on the thread that reported the error.
		handler.post(new Runnable() {
			public void run() {
				onFailed(e);
			}
			
		});
	}
	
	/**
	 * Parsing runs on the calling thread; only the parsed result is handed to the handler.
	 */
	private void _callComplete(final String response) {
		try {
			final T obj = parseResponse(response);
			
			handler.post(new Runnable() {
				public void run() {
					onComplete(obj);
				}
			});
		} catch (ITPFacebookRequestFailedException ex) {
			// Only ITPFacebookRequestFailedException becomes onFailed; any other runtime exception
			// from parseResponse goes up to the caller.
			Log.e(getClass().getSimpleName(), ex.getMessage(), ex);
			_callFailed(ex);
		}
	}

	
	//**********************************************************************************************************//
	// Methods: public
	//**********************************************************************************************************//
	
	/**
	 * Parses a response. In order to be used with the {@link Handler} and work multi-threaded.
	 * 
	 * @param response
	 * @return the parsed response
	 * @throws ITPFacebookRequestFailedException
	 */
	public abstract T parseResponse(String response) throws ITPFacebookRequestFailedException;
	
	
	/**
	 * Called when an exception occured
	 * 
	 * @param exception
	 */
	public abstract void onFailed(Throwable exception);
	
	
	/**
	 * Returns the parsed response
	 * @param result
	 */
	public abstract void onComplete(T result);


	/**
	 * Entry point from AsyncFacebookRunner: parses the raw response, then forwards the typed
	 * result.
	 */
	@Override
	public void onComplete(String response, Object state) {
		_callComplete(response);
	}


	/**
	 * Every transport and API error takes the same path: log, then onFailed on the handler thread.
	 * The state object is ignored.
	 */
	@Override
	public void onIOException(IOException e, Object state) {
		_callFailed(e);
	}


	@Override
	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		_callFailed(e);
	}


	@Override
	public void onMalformedURLException(MalformedURLException e, Object state) {
		_callFailed(e);
	}


	@Override
	public void onFacebookError(FacebookError e, Object state) {
		_callFailed(e);
	}
	
	
}
