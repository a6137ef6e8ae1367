package mobi.zennotix.social.facebook.objects;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;

import mobi.zennotix.json.ITPJsonObject;
import mobi.zennotix.json.JsonUtils;
import mobi.zennotix.social.facebook.utils.DateUtils;

/**
 * The Class FacebookPhoto.
 */
public class FacebookPhoto implements ITPJsonObject
{
	// JSON
	private String id = "";
	/**
	 * Unlike FacebookComment, this class is not Parcelable and keeps no raw JSON.
	 */
	private FacebookUser facebookUserFrom = new FacebookUser();
	private String icon = "";
	private String link = "";
	private String source = "";
	private String picture = "";
	private String name = "";
	private ArrayList<FacebookUser> likedBy = new ArrayList<FacebookUser>();
	private ArrayList<FacebookComment> comments = new ArrayList<FacebookComment>();
	private long updatedTime = 0;
	private long createdTime = 0;
	
	/* (non-Javadoc)
	 * @see mobi.zennotix.json.ITPJsonObject#constructFromJSON(com.google.gson.JsonElement)
	 */
	@Override
	public void constructFromJSON(JsonElement inJsonElement)
	{
		// Null or non-object elements are ignored and leave every field unchanged, where the other
		// classes throw on a non-object.
		if (inJsonElement != null && inJsonElement.isJsonObject())
		{
			// The cast cannot fail after the isJsonObject check.
			JsonObject jsonObject = (JsonObject) inJsonElement;

			this.id = JsonUtils.getString(jsonObject, "id");
			
			if (jsonObject.has("from"))
			{
				JsonObject jsonObjectFrom = jsonObject.get("from").getAsJsonObject();
				this.facebookUserFrom.constructFromJSON(jsonObjectFrom);
			}
			
			this.name = JsonUtils.getString(jsonObject, "name");
			this.picture = JsonUtils.getString(jsonObject, "picture");
			this.source = JsonUtils.getString(jsonObject, "source");
			this.link = JsonUtils.getString(jsonObject, "link");
			this.icon = JsonUtils.getString(jsonObject, "icon");

			// Liked By
			this.likedBy.clear();
			// The list was just cleared, so a photo without "likes" or "data" ends with no likers
			// instead of earlier ones.
			if (jsonObject.has("likes"))
			{
				JsonObject jsonObjectLikes = jsonObject.get("likes").getAsJsonObject();
				if (jsonObjectLikes.has("data"))
				{
					JsonArray jsonArrayLikes = jsonObjectLikes.get("data").getAsJsonArray();
					for (int i = 0; i < jsonArrayLikes.size(); i++)
					{
						// Every entry in "data" must be a JSON object, or Gson throws.
						JsonObject jsonObjectLikedBy = jsonArrayLikes.get(i).getAsJsonObject();

						FacebookUser facebookUser = new FacebookUser();
						facebookUser.constructFromJSON(jsonObjectLikedBy);
						this.likedBy.add(facebookUser);
					}
				}				
			}		

			// Comments
			this.comments.clear();
			// Comments keep the order of the "data" array; FacebookWallPost reverses it.
			if (jsonObject.has("comments"))
			{
				JsonObject jsonObjectComments = jsonObject.get("comments").getAsJsonObject();
				if (jsonObjectComments.has("data"))
				{
					JsonArray jsonArrayComments = jsonObjectComments.get("data").getAsJsonArray();
					for (int i = 0; i < jsonArrayComments.size(); i++)
					{
						JsonObject jsonObjectComment = jsonArrayComments.get(i).getAsJsonObject();

						FacebookComment facebookComment = new FacebookComment();
						facebookComment.constructFromJSON(jsonObjectComment);
						this.comments.add(facebookComment);
					}
				}
			}
			
			// Date object_created
			String created_time = JsonUtils.getString(jsonObject, "created_time");
			Date date_created = DateUtils.toDateFromLongFormat(created_time);
			// Times are milliseconds since the epoch, as returned by Date.getTime.
			this.createdTime = date_created.getTime();
			
			// Date object_updated
			String updated_time = JsonUtils.getString(jsonObject, "updated_time");
			Date date_updated = DateUtils.toDateFromLongFormat(updated_time);
			this.updatedTime = date_updated.getTime();
		}
	}

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public String getId()
	{
		return this.id;
	}

	/**
	 * Gets the facebook user_from.
	 *
	 * @return the facebook user_from
	 */
	public FacebookUser getFacebookUserFrom()
	{
		return this.facebookUserFrom;
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * Gets the picture.
	 *
	 * @return the picture
	 */
	public String getPicture()
	{
		return this.picture;
	}

	/**
	 * Gets the source.
	 *
	 * @return the source
	 */
	public String getSource()
	{
		return this.source;
	}

	/**
	 * Gets the link.
	 *
	 * @return the link
	 */
	public String getLink()
	{
		return this.link;
	}

	/**
	 * Gets the icon.
	 *
	 * @return the icon
	 */
	public String getIcon()
	{
		return this.icon;
	}

	/**
	 * Gets the liked by.
	 *
	 * @return the liked by
	 */
	public ArrayList<FacebookUser> getLikedBy()
	{
		// Returns the live list; it is cleared and refilled on the next constructFromJSON.
		return this.likedBy;
	}


	/**
	 * Gets the comments.
	 *
	 * @return the comments
	 */
	public ArrayList<FacebookComment> getComments()
	{
		return this.comments;
	}
	
	/**
	 * Gets the created time.
	 *
	 * @return the created time
	 */
	public long getCreatedTime()
	{
		return this.createdTime;
	}

	/**
	 * Gets the updated time.
	 *
	 * @return the updated time
	 */
	public long getUpdatedTime()
	{
		return this.updatedTime;
	}
}
