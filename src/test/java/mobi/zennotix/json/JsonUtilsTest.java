/*
 * Checks JsonUtils' typed getters on one parsed object whose fields cover each JSON type, numbers
 * held as strings, a mixed array, an empty string and an explicit null. It also checks the
 * fallbacks given when a key is missing, null or empty.
 */
package mobi.zennotix.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.Test;

public class JsonUtilsTest {

    private final JsonObject animal = JsonParser.parseString("{\"Name\":\"Lion\",\"ID\":7,\"Count\":\"42\","
            + "\"Born\":1300000000123,\"Weight\":190.5,\"Wild\":true,\"Tame\":\"false\",\"Tags\":[\"big\",1,null,\"cat\",[\"x\"]],"
            + "\"Empty\":\"\",\"Nothing\":null}").getAsJsonObject();

    @Test
    public void readsEachTypeFromAnObject() {
        assertEquals("Lion", JsonUtils.getString(animal, "Name"));
        assertEquals(7, JsonUtils.getInt(animal, "ID"));
        // Count is the string "42", so getInt also parses numeric strings.
        assertEquals(42, JsonUtils.getInt(animal, "Count"));
        assertEquals(1300000000123L, JsonUtils.getLong(animal, "Born"));
        assertEquals(190.5f, JsonUtils.getFloat(animal, "Weight"), 0);
        assertEquals(190.5, JsonUtils.getDouble(animal, "Weight"), 0);
        assertTrue(JsonUtils.getBoolean(animal, "Wild"));
        // Tame is the string "false", which wins over the default of true.
        assertFalse(JsonUtils.getBoolean(animal, "Tame", true));
        // Tags holds strings, a number, null and a nested array, yet only "big" and "cat" come
        // back: non-string elements are dropped, not converted.
        assertEquals(List.of("big", "cat"), JsonUtils.getStringList(animal, "Tags"));
    }

    @Test
    public void missingNullAndEmptyValuesGiveTheDefault() {
        for (String key : List.of("Missing", "Nothing", "Empty")) {
            assertEquals("none", JsonUtils.getString(animal, key, "none"));
            assertEquals(5, JsonUtils.getInt(animal, key, 5));
            assertEquals(5L, JsonUtils.getLong(animal, key, 5));
            assertEquals(0.5, JsonUtils.getDouble(animal, key, 0.5), 0);
            assertTrue(JsonUtils.getBoolean(animal, key, true));
        }
        // Name is a string, not an array, so getStringList gives an empty list instead of failing.
        assertEquals(List.of(), JsonUtils.getStringList(animal, "Name"));
    }
}
