/*
 * Loads font files from the app's assets on first request and caches each Typeface by asset path,
 * so later requests for the same style reuse one object. Each named getter passes a fixed file
 * name to the shared lookup.
 */
package be.evnetia.jupiter;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;

public class JupiterTypeface {
	private static JupiterTypeface instance;

	private HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

	private JupiterTypeface() {

	}

	/**
	 * Creates the single shared instance on first call, then returns it on every later call.
	 */
	public final static JupiterTypeface instance() {
		if (JupiterTypeface.instance == null) {
			JupiterTypeface.instance = new JupiterTypeface();
		}
		return JupiterTypeface.instance;
	}

	/**
	 * On a miss, loads the font from assets and stores it under the same path, so a second call
	 * with that path returns the identical object.
	 */
	public final Typeface get(AssetManager inAssets, String inPath) {
		Typeface tp = this.typefaces.get(inPath);
		if (tp == null) {
			tp = Typeface.createFromAsset(inAssets, inPath);
			this.typefaces.put(inPath, tp);
		}
		return tp;
	}
	
	/**
	 * Drops only the cached references; each getter then reloads its font from assets on next use.
	 */
	public final void clearTypefaces() {
		this.typefaces.clear();
	}

	public final Typeface getRegular(AssetManager inAssets) {
		return this.get(inAssets, "AGBookRouBQReg.otf");
	}

	public final Typeface getBold(AssetManager inAssets) {
		return this.get(inAssets, "AGBookRouBQBol.otf");
	}
	
	public final Typeface getBoldCondensed(AssetManager inAssets) {
		return this.get(inAssets, "AGBookRouBQBolCnd.otf");
	}
	
	public final Typeface getBoldOutlined(AssetManager inAssets) {
		return this.get(inAssets, "AGBookRouBQBolOut.otf");
	}
	
	public final Typeface getBoldCondensedOutlined(AssetManager inAssets) {
		return this.get(inAssets, "AGBookRouBQBolCndOut.otf");
	}
	
	public final Typeface getMedium(AssetManager inAssets) {
		return this.get(inAssets, "AGBookRouBQMed.otf");
	}
	
	public final Typeface getMediumOutlined(AssetManager inAssets) {
		return this.get(inAssets, "AGBookRouBQMedOut.otf");
	}
}
