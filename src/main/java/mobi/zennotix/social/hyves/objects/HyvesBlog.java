/*
 * Blog value object whose JSON construction is empty, so parsing fills no fields.
 */
package mobi.zennotix.social.hyves.objects;

import com.google.gson.JsonElement;

import mobi.zennotix.json.ITPJsonObject;

public class HyvesBlog implements ITPJsonObject {

	@Override
	public void constructFromJSON(JsonElement inJsonElement) {
	}

}
