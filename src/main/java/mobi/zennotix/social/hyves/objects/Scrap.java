/*
 * Holds one scrap's ids, body and creation time parsed from a JSON object; Scraps builds one of
 * these for each entry of its scrap array.
 */
package mobi.zennotix.social.hyves.objects;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import mobi.zennotix.json.ITPJsonObject;
import mobi.zennotix.json.JsonUtils;

public class Scrap implements ITPJsonObject {

	private String scrapId = "";
	private String userId = "";
	private String targetUserId = "";
	private String body = "";
	/**
	 * Creation time in milliseconds, zero until parsed.
	 */
	private long created = 0;

	@Override
	public void constructFromJSON(JsonElement inJsonElement) {
		if (inJsonElement != null) {
			JsonObject jsonObject = inJsonElement.getAsJsonObject();
			this.scrapId = JsonUtils.getString(jsonObject, "scrapid");
			this.userId = JsonUtils.getString(jsonObject, "userid");
			this.targetUserId = JsonUtils.getString(jsonObject, "target_userid");
			this.body = JsonUtils.getString(jsonObject, "body");
			// The created value is read as seconds and multiplied by 1000 to give milliseconds, so
			// 1300000000 becomes 1300000000000; the long type holds this product, which would
			// overflow an int.
			this.created = JsonUtils.getLong(jsonObject, "created") * 1000;
		}
	}

	public String getScrapId() {
		return scrapId;
	}

	public String getUserId() {
		return userId;
	}

	public String getTargetUserId() {
		return targetUserId;
	}

	public String getBody() {
		return body;
	}

	public long getCreated() {
		return created;
	}

	@Override
	public String toString() {
		return "Scrap [scrapId=" + scrapId + ", userId=" + userId + ", targetUserId=" + targetUserId + ", body=" + body + ", created=" + created + "]";
	}

}
