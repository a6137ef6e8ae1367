/*
 * Reads typed values out of a Gson JsonObject by key and falls back to a caller-supplied default
 * when the key is absent, JSON null, or has an empty string form. Each two-argument getter
 * delegates to its three-argument overload with false, "", or zero as the default. getStringList
 * gathers only the string elements of an array field.
 */
package mobi.zennotix.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;

public class JsonUtils {

	public static boolean getBoolean(JsonObject container, String columnName) {
		return getBoolean(container, columnName, false);
	}

	/**
	 * A value whose string form is empty, such as {"flag": ""}, gives defaultValue. A string
	 * primitive is parsed by Gson, so "TRUE" gives true and "yes" gives false.
	 */
	public static boolean getBoolean(JsonObject container, String columnName, boolean defaultValue) {
		boolean result = defaultValue;
		if (container != null) {
			if (container.has(columnName) && (!container.get(columnName).isJsonNull()) && (!container.get(columnName).getAsString().equals(""))) {
				result = container.get(columnName).getAsBoolean();
			}
		}
		return result;
	}

	public static String getString(JsonObject container, String columnName) {
		return getString(container, columnName, "");
	}

	/**
	 * An empty string value is replaced by defaultValue just like a missing key, so {"name": ""}
	 * with default "n/a" returns "n/a".
	 */
	public static String getString(JsonObject container, String columnName, String defaultValue) {
		String result = "";
		if (container != null) {
			if (container.has(columnName) && (!container.get(columnName).isJsonNull())) {
				result = container.get(columnName).getAsString();
			}
			if (result.equals("")) {
				result = defaultValue;
			}
		}
		return result;
	}

	public static int getInt(JsonObject container, String columnName) {
		return getInt(container, columnName, 0);
	}

	/**
	 * A numeric string is parsed, so {"n": "7"} gives 7 and {"n": ""} gives defaultValue. A
	 * non-numeric string such as "abc" makes Gson throw NumberFormatException.
	 */
	public static int getInt(JsonObject container, String columnName, int defaultValue) {
		int result = -1;
		if (container != null) {
			if (container.has(columnName) && (!container.get(columnName).isJsonNull()) && (!container.get(columnName).getAsString().equals(""))) {
				result = container.get(columnName).getAsInt();
			}
			else {
				result = defaultValue;
			}
		}
		return result;
	}

	public static long getLong(JsonObject container, String columnName) {
		return getLong(container, columnName, 0);
	}

	/**
	 * Follows the same rules as getInt but reads the value as a long.
	 */
	public static long getLong(JsonObject container, String columnName, long defaultValue) {
		long result = -1;
		if (container != null) {
			if (container.has(columnName) && (!container.get(columnName).isJsonNull()) && (!container.get(columnName).getAsString().equals(""))) {
				result = container.get(columnName).getAsLong();
			}
			else {
				result = defaultValue;
			}
		}
		return result;
	}

	public static float getFloat(JsonObject container, String columnName) {
		return getFloat(container, columnName, 0f);
	}

	/**
	 * Follows the same rules as getInt but reads the value as a float.
	 */
	public static float getFloat(JsonObject container, String columnName, float defaultValue) {
		float result = -1;
		if (container != null) {
			if (container.has(columnName) && (!container.get(columnName).isJsonNull()) && (!container.get(columnName).getAsString().equals(""))) {
				result = container.get(columnName).getAsFloat();
			}
			else {
				result = defaultValue;
			}
		}
		return result;
	}

	public static double getDouble(JsonObject container, String columnName) {
		return getDouble(container, columnName, 0d);
	}

	/**
	 * Follows the same rules as getInt but reads the value as a double.
	 */
	public static double getDouble(JsonObject container, String columnName, double defaultValue) {
		double result = -1;
		if (container != null) {
			if (container.has(columnName) && (!container.get(columnName).isJsonNull()) && (!container.get(columnName).getAsString().equals(""))) {
				result = container.get(columnName).getAsDouble();
			}
			else {
				result = defaultValue;
			}
		}
		return result;
	}

	/**
	 * The returned list is never null and is empty when the key is missing or not an array.
	 * Numbers, nulls and nested values are skipped, so ["a", 1, null, "b"] yields [a, b].
	 */
	public static ArrayList<String> getStringList(JsonObject container, String columnName) {
		ArrayList<String> result = new ArrayList<String>();
		if (container != null) {
			if (container.has(columnName) && (container.get(columnName).isJsonArray())) {
				JsonArray resultArray = container.getAsJsonArray(columnName);
				Iterator<JsonElement> it = resultArray.iterator();
				while (it.hasNext()) {
					JsonElement cur = it.next();
					if (cur.isJsonPrimitive() && cur.getAsJsonPrimitive().isString()) {
						result.add(cur.getAsString());
					}
				}
			}
		}
		return result;
	}
}
