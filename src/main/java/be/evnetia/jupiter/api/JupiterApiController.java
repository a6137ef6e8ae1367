/*
 * Client for the app's backend. Each public method starts a new background thread, builds a URL
 * from the base address plus an endpoint name, and makes an HTTP GET or POST through the inherited
 * JSON client. The reply is read with Gson, and every result or error is posted through a Handler
 * on the main looper, so callbacks may update views. The constructor fixes two values that every
 * request shares, a client id picked from the screen density and the device language. GET calls
 * send these as parameters, and POST calls append them to the URL next to a URL-encoded jsonpost
 * payload.
 */
package be.evnetia.jupiter.api;

import android.content.Context;
import android.os.Handler;

import be.evnetia.jupiter.api.objects.MJAnimal;
import be.evnetia.jupiter.api.objects.MJQuizAnswer;
import be.evnetia.jupiter.api.objects.MJQuizQuestion;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import mobi.zennotix.http.AbstractHttpJsonClient;
import mobi.zennotix.http.GetParameters;
import mobi.zennotix.http.PostParameters;
import mobi.zennotix.utils.DeviceUtils;

import org.apache.http.entity.mime.content.FileBody;

public class JupiterApiController extends AbstractHttpJsonClient {
	
	/**
	 * Base address for every endpoint; a JVM system property overrides the built-in default.
	 * createUrl appends endpoint names directly, so the value must end with a slash.
	 */
	private static final String baseUrl 					= System.getProperty("jupiter.api.url", "http://partners.example/myanimal/call/");
	
	/**
	 * Client ids sent as clientid, one per screen density bucket; the default shares the LDPI
	 * value.
	 */
	private static final String CLIENT_ID_ANDROID_LDPI 		= "5";
	private static final String CLIENT_ID_ANDROID_MDPI 		= "6";
	private static final String CLIENT_ID_ANDROID_HDPI 		= "7";
	private static final String CLIENT_ID_ANDROID_XHDPI 	= "8";
	private static final String CLIENT_ID_ANDROID_DEFAULT 	= "5";
	
	private Context context;
	/**
	 * Set once in the constructor and sent as clientid with every request.
	 */
	private String clientIdParameter;
	/**
	 * Device language code from the locale, sent as lang with every request.
	 */
	private String langParameter;
	/**
	 * Bound to the main looper, so every callback posted through it runs on the UI thread, not the
	 * worker thread.
	 */
	private Handler handler;
	
	/**
	 * Computes the per-device values only once, so a locale change after construction does not
	 * reach this instance.
	 */
	public JupiterApiController(Context inContext) {
		super(inContext);
		
		this.context = inContext;
		
		// this is used for posting a callback on the mainthread
		this.handler = new Handler(inContext.getMainLooper());
		
		// determine the client_id based on the dpi used on this device
		// switch on the device screen dpi
		switch (DeviceUtils.getDPIType(inContext)) {
			case LDPI:
				this.clientIdParameter = CLIENT_ID_ANDROID_LDPI;
				break;
			case MDPI:
				this.clientIdParameter = CLIENT_ID_ANDROID_MDPI;
				break;
			case HDPI:
				this.clientIdParameter = CLIENT_ID_ANDROID_HDPI;
				break;
			case XHDPI:
				this.clientIdParameter = CLIENT_ID_ANDROID_XHDPI;
				break;
			default:
				// setting the default in case the correct one cannot be determined
				this.clientIdParameter = CLIENT_ID_ANDROID_DEFAULT;
				break;
		}
		
		// determine the language parameter based on the locale of this device
		this.langParameter = inContext.getResources().getConfiguration().locale.getLanguage();
	}
	
	@Override
	protected boolean isDebuggerConnected() {
		return true;
	}
	
	// *********
	// Get Calls
	// *********
	
	public void getStartupImage(final JupiterApiCallbacks.IJupiterGetStartupImage callback) {
		
		// return the retrieved data on a background thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// first construct the get parameters (some are default in the app)
					GetParameters params = createDefaultGetParameters();
					
					// Now we create the full URL
					String url = createUrl("getstartscreen");
					
					// Do the actual request
					JsonObject json = httpGetRequestAsJsonObject(url, params);
					
					// The image URL comes from StartScreen.Image. When Image is absent, the
					// success callback still runs, with an empty string.
					if (json.has("StartScreen")) {
						
						JsonElement startScreenJson = json.get("StartScreen");
						if (startScreenJson.isJsonObject()) {
							
							JsonObject startScreenJsonObject = startScreenJson.getAsJsonObject();
							
							final String startupScreenURL = startScreenJsonObject.has("Image") ? 
									startScreenJsonObject.get("Image").getAsString() : "";
							
							// callback on main thread
							handler.post(new Runnable() {
								@Override public void run() {
									callback.getStartupImageSucceeded(startupScreenURL);
								}
							});
						}
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.getStartupImageFailed("API failure");
							}
						});
					}
				}
				catch (final Exception e) {
					// Errors from the request or from parsing reach the callback as the
					// exception's text, not as a fixed message.
					handler.post(new Runnable() {
						@Override public void run() {
							callback.getStartupImageFailed(e.toString());
						}
					});
				}
			}
		}).start();
	}
	
	public void getAnimals(final JupiterApiCallbacks.IJupiterGetAnimalsCallback callback) {
		
		// return the retrieved data on a background thread
		new Thread(new Runnable() {
			@Override
			public void run() {	
				try {
					// first construct the get parameters (some are default in the app)
					GetParameters params = createDefaultGetParameters();
					
					// now we create the full URL
					String url = createUrl("getanimals");

					// do the actual request
					JsonObject json = httpGetRequestAsJsonObject(url, params);
					
					if (json.has("animals")) {
						// getAsJsonArray fails with a ClassCastException if animals is not an
						// array, and the catch below turns that into a failure callback.
						final JsonArray animalsJson = json.getAsJsonArray("animals");
						final ArrayList<MJAnimal> animals = new ArrayList<MJAnimal>();
						
						// Each array element is parsed by the MJAnimal constructor. An empty array
						// yields an empty list passed to the success callback, not a failure.
						for (JsonElement animalJson : animalsJson) { animals.add(new MJAnimal(animalJson)); }
						
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.getAnimalsSucceeded(animals);
							}
						});
						
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.getAnimalsFailed("API failure");
							}
						});
					}
				}
				catch (final Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.getAnimalsFailed(e.toString());
						}
					});
				}
			}
		}).start();
	}
	
	public void getQuizQuestions(final JupiterApiCallbacks.IJupiterGetQuizQuestionsCallback callback) {
		
		// return the retrieved data on a background thread
		new Thread(new Runnable() {
			@Override
			public void run() {	
				try {
					// first construct the get parameters (some are default in the app)
					GetParameters params = createDefaultGetParameters();
					
					// now we create the full URL
					String url = createUrl("getquestions");

					// do the actual request
					final JsonObject json = httpGetRequestAsJsonObject(url, params);
					
					if (json.has("questions")) {
						
						final JsonArray quizQuestionsJson = json.getAsJsonArray("questions");
						final ArrayList<MJQuizQuestion> quizQuestions = new ArrayList<MJQuizQuestion>();
						
						// Times only the parsing loop and prints the elapsed milliseconds to
						// standard output.
						long startTime = System.currentTimeMillis();
						for (JsonElement quizQuestionJson : quizQuestionsJson) { 
							quizQuestions.add(new MJQuizQuestion(quizQuestionJson));
						}
						
						long stopTime = System.currentTimeMillis();
						long runTime = stopTime - startTime;
						System.out.println("Run time: " + runTime);
						
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The reply was captured as final, so lastversion is read here on
								// the main thread; it defaults to "0" when the field is missing.
								JsonElement versionJson = json.get("lastversion");
								
								String version = "0";
								
								if (versionJson != null) {
									version = versionJson.getAsString();
								}
								
								callback.getQuizQuestionsSucceeded(quizQuestions, version);
							}
						});
						
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.getQuizQuestionsFailed("API failure");
							}
						});
					}
				}
				catch (final Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.getQuizQuestionsFailed(e.toString());
						}
					});
				}
			}
		}).start();
	}
	
	// ****** 
	// Posts
	// ******
	
	public void submitPicture(final JupiterApiCallbacks.IJupiterSubmitPictureCallback callback, final File inFile, final String names, final String UUID) {
		
		// The image goes in the multipart body under animalimage, while Names and UUID travel in
		// the jsonpost query value.
		new Thread(new Runnable() {
			@Override
			public void run() {	
				try {
					// first construct the post parameters
					PostParameters params = new PostParameters();
					
					// First, create the json
					JsonObject jsonObject = new JsonObject();
					// With names Rex and UUID 42, the payload {"Names":"Rex","UUID":"42"} is
					// URL-encoded to %7B%22Names%22%3A%22Rex%22..., so braces and quotes survive
					// inside the query string.
					jsonObject.addProperty("Names", names);
					jsonObject.addProperty("UUID", UUID);
					
					params.put("animalimage", new FileBody(inFile));
					
					// now we create the full URL
					String url = createUrl("submitphoto?"
							+ "lang=" + langParameter + "&"
							+ "clientid=" + clientIdParameter + "&"
							+ "jsonpost=" + URLEncoder.encode(jsonObject.toString(), "UTF-8"));
					
					// do the actual request
					final JsonObject json = httpPostRequestAsJsonObject(url, params);
					// A reply without newfilename becomes an exception, so the catch below reports
					// it as a failure.
					if (!json.has("newfilename")) {
						throw new Exception("API failure");
					}
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								
								// toString on a JSON string element keeps its quotes. For example,
								// "a%20b.jpg" with quotes decodes to "a b.jpg" with quotes, and
								// the replace below strips them, leaving a b.jpg.
								String newFileName = URLDecoder.decode(json.get("newfilename").toString(), "UTF-8");
								
								if (newFileName != null) {
									newFileName = newFileName.replace("\"", "");
								}
								
								callback.submitPictureSucceeded(newFileName);
								
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
					});
				}
				catch (Exception e) {
					// Every failure here, whatever its cause, reaches the callback as the fixed
					// text API failure; the details go only to the stack trace.
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.submitPictureFailed("API failure");
						}
					});
				}
			}
		}).start();	
	}
	
	/**
	 * Each answer becomes an object with QuestionID and AnswerID (the answer's identifier),
	 * wrapped as {"useranswers":[...]}. The POST body parameters stay empty, and all data travels
	 * in the URL.
	 */
	public void submitAnswers(final JupiterApiCallbacks.IJupiterSubmitAnswersCallback callback, final ArrayList<MJQuizAnswer> answers, final String version) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {	
				try {
					// first construct the post parameters
					PostParameters params = new PostParameters();
					
					final JsonArray jsonArray = new JsonArray();
					
					for (MJQuizAnswer answer : answers) {
						JsonObject answerObject = new JsonObject();
						answerObject.addProperty("QuestionID", answer.getQuestionID());
						answerObject.addProperty("AnswerID", answer.getIdentifier());
						
						jsonArray.add(answerObject);
					}
					
					JsonObject userAnswersJson = new JsonObject();
					userAnswersJson.add("useranswers", jsonArray);
					
					// Now we create the full URL
					String url = createUrl("submitanswers?"
							+ "lang=" + langParameter + "&"
							+ "version=" + version + "&"
							+ "clientid=" + clientIdParameter + "&"
							+ "jsonpost=" + URLEncoder.encode(userAnswersJson.toString(), "UTF-8"));
					
					// Do the actual request
					final JsonObject json = httpPostRequestAsJsonObject(url, params);
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							
							// Any reply that parses counts as success; a missing UUID gives "0"
							// instead of a failure.
							String newUUID = "0";
							
							if (json.has("UUID")) {
								newUUID = json.get("UUID").getAsString();
							}
							
							callback.submitAnswersSucceeded(newUUID);
						}
					});
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.submitAnswersFailed("API failure");
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Sends the registration fields as one jsonpost object with UUID fixed at "0" and name stored
	 * under both Names and LastName. isClient and optIn are written as JSON booleans.
	 */
	public void submitRegister(final JupiterApiCallbacks.IJupiterSubmitRegisterCallback callback, final String name, final String firstName, final String gender, final boolean isClient, final String email, final boolean optIn, final String gsm, final String facebookID) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {	
				try {
					PostParameters params = new PostParameters();
					
					// First, create the json
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("Names", name);
					jsonObject.addProperty("UUID", "0");
					jsonObject.addProperty("LastName", name);
					jsonObject.addProperty("FirstName", firstName);
					jsonObject.addProperty("Gender", gender);
					jsonObject.addProperty("IsClient", isClient);
					jsonObject.addProperty("Email", email);
					jsonObject.addProperty("Optin", optIn);
					jsonObject.addProperty("GSM", gsm);
					jsonObject.addProperty("FacebookID", facebookID);
					
					// Now, we create the full URL
					String url = createUrl("registeruser?"
							+ "lang=" + langParameter + "&"
							+ "clientid=" + clientIdParameter + "&" 
							+ "jsonpost=" + URLEncoder.encode(jsonObject.toString(), "UTF-8"));
					
					// Do the actual request
					httpPostRequestAsJsonObject(url, params);
					
					// The reply is not inspected. Once the POST returns without throwing, success
					// is reported with true.
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.submitRegisterSucceeded(true);
						}
					});
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.submitRegisterFailed("API failure");
						}
					});
				}
			}
		}).start();
	}
	
	// PRIVATE CONVENIENCE
	
	private static String createUrl(String... parts) {
		
		// Joins baseUrl and the parts, putting slashes only between parts: ("getanimals") gives
		// baseUrl + getanimals, and ("a","b") gives baseUrl + a/b. POST callers pass their whole
		// query string inside a single part.
		StringBuilder url = new StringBuilder();
		url.append(baseUrl);
			
		// The counter only serves to skip the slash before the first part.
		int i = 0;
		for (String part : parts) {
			url.append(i > 0 ? "/" : "");
			url.append(part);
			
			i += 1;
		}
		
		return url.toString();
	}
	
	/**
	 * Builds a fresh parameter set on each call, so concurrent requests never share one; it holds
	 * lang and clientid.
	 */
	private GetParameters createDefaultGetParameters() {
		
		GetParameters result = new GetParameters();
		result.put("lang", this.langParameter);
		result.put("clientid", this.clientIdParameter);
		
		return result;
	}
}
