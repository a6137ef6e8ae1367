/*
 * Builds a user's id, names and medium profile picture address from a JSON object, then exposes
 * them through getters and toString. The picture is read from the nested path profilepicture, then
 * icon_medium, then src, and stays an empty string when either nested object is absent.
 */
package mobi.zennotix.social.hyves.objects;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import mobi.zennotix.json.ITPJsonObject;
import mobi.zennotix.json.JsonUtils;

public class HyvesUser implements ITPJsonObject {

	private String userId = "";
	private String displayName = "";
	private String firstName = "";
	private String lastName = "";
	private String profilePictureMedium = "";

	@Override
	public void constructFromJSON(JsonElement inJsonElement) {
		if (inJsonElement != null) {
			JsonObject jsonObject = inJsonElement.getAsJsonObject();
			this.userId = JsonUtils.getString(jsonObject, "userid");
			this.displayName = JsonUtils.getString(jsonObject, "displayname");
			this.firstName = JsonUtils.getString(jsonObject, "firstname");
			this.lastName = JsonUtils.getString(jsonObject, "lastname");

			// The presence checks guard the nested lookups; without them Gson's get returns null
			// for a missing key and getAsJsonObject would throw NullPointerException.
			if (jsonObject.has("profilepicture")) {
				JsonObject jsonObjectProfilePictures = jsonObject.get("profilepicture").getAsJsonObject();
				if (jsonObjectProfilePictures.has("icon_medium")) {
					// A JSON null stored under icon_medium passes the has check but makes
					// getAsJsonObject throw IllegalStateException.
					this.profilePictureMedium = JsonUtils.getString(jsonObjectProfilePictures.get("icon_medium").getAsJsonObject(), "src");
				}
			}
		}
	}

	public String getUserId() {
		return userId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getProfilePictureMedium() {
		return profilePictureMedium;
	}

	@Override
	public String toString() {
		return "HyvesUser [userId=" + userId + ", displayName=" + displayName + ", firstName=" + firstName + ", lastName=" + lastName + ", profilePictureMedium=" + profilePictureMedium + "]";
	}



}
