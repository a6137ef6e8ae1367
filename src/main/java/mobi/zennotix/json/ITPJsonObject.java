package mobi.zennotix.json;

import com.google.gson.JsonElement;

/**
 * An object that fills itself from its JSON form.
 */
public interface ITPJsonObject
{
	public void constructFromJSON(JsonElement inJsonElement);
}
