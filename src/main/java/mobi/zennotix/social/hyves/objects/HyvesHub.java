/*
 * Holds a hub's fields, read from a JSON object through JsonUtils lookups, and exposes them
 * through getters and a toString that lists every field. Until constructFromJSON runs with a
 * non-null element, the fields keep their defaults: empty strings, visible, and zero users.
 */
package mobi.zennotix.social.hyves.objects;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import mobi.zennotix.json.ITPJsonObject;
import mobi.zennotix.json.JsonUtils;

public class HyvesHub implements ITPJsonObject {

	private String hubId = "";
	/**
	 * Defaults to visible, but parsing always overwrites it with whatever JsonUtils.getBoolean
	 * returns for hubvisible, including its result when the key is missing.
	 */
	private boolean isVisible = true;
	private String type = "";
	private String title = "";
	private String description = "";
	private String mediaId = "";
	private String categoryId = "";
	private int usersCount = 0;
	private String url = "";

	@Override
	public void constructFromJSON(JsonElement inJsonElement) {
		// A null element leaves every default untouched; an element that is not a JSON object
		// makes getAsJsonObject throw IllegalStateException.
		if (inJsonElement != null) {
			JsonObject jsonObject = inJsonElement.getAsJsonObject();
			// Each field is assigned unconditionally, so a missing key replaces the default with
			// the helper's fallback rather than keeping the initial value.
			this.hubId = JsonUtils.getString(jsonObject, "hubid");
			this.isVisible = JsonUtils.getBoolean(jsonObject, "hubvisible");
			this.type = JsonUtils.getString(jsonObject, "hubtype");
			this.title = JsonUtils.getString(jsonObject, "title");
			this.description = JsonUtils.getString(jsonObject, "description");
			this.mediaId = JsonUtils.getString(jsonObject, "mediaid");
			this.categoryId = JsonUtils.getString(jsonObject, "hubcategoryid");
			this.usersCount = JsonUtils.getInt(jsonObject, "userscount");
			this.url = JsonUtils.getString(jsonObject, "url");
				
		}
	}

	public String getHubId() {
		return hubId;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getMediaId() {
		return mediaId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public int getUsersCount() {
		return usersCount;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "HyvesHub [hubId=" + hubId + ", isVisible=" + isVisible
				+ ", type=" + type + ", title=" + title + ", description="
				+ description + ", mediaId=" + mediaId + ", categoryId="
				+ categoryId + ", usersCount=" + usersCount + ", url=" + url
				+ "]";
	}

}
