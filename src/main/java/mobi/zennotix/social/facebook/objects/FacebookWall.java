package mobi.zennotix.social.facebook.objects;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import mobi.zennotix.json.ITPJsonObject;
import mobi.zennotix.json.JsonUtils;
import mobi.zennotix.utils.StringUtils;

/**
 * The Class FacebookWall.
 */
public class FacebookWall extends ArrayList<FacebookWallPost> implements ITPJsonObject
{
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -3035905616564484641L;
	
	// JSON + extra field
	/** The facebook user_id. */
	private String facebookUserId = "";
	
	/** The next_link. */
	private String nextLink = "";
	
	/** The previous link. */
	private String previousLink = "";
	
	/* (non-Javadoc)
	 * @see mobi.zennotix.json.ITPJsonObject#constructFromJSON(com.google.gson.JsonElement)
	 */
	@Override
	public void constructFromJSON(JsonElement inJsonElement)
	{
		if (inJsonElement != null)
		{
			JsonObject jsonObject = inJsonElement.getAsJsonObject();
			
			// Without a "data" array the posts and paging links are left exactly as they were.
			if (jsonObject.has("data") && jsonObject.get("data").isJsonArray())
			{
				// Result array of wall posts
				this.clear();
				
				// The list was cleared just above, so each parse replaces the page instead of
				// appending to it.
				JsonArray jsonArrayResult = jsonObject.get("data").getAsJsonArray();
				for (int i = 0; i < jsonArrayResult.size(); i++)
				{
					JsonObject jsonObjectWallPost = jsonArrayResult.get(i).getAsJsonObject();
					
					FacebookWallPost facebookWallPost = new FacebookWallPost();
					facebookWallPost.constructFromJSON(jsonObjectWallPost);
					
					this.add(facebookWallPost);
				}
				
				// Paging
				this.nextLink = "";
				// Both links are reset first, so a page without "paging" reports no next or
				// previous page.
				this.previousLink = "";
				
				if (jsonObject.has("paging"))
				{
					JsonObject jsonObjectPaging = jsonObject.get("paging").getAsJsonObject();
					
					this.nextLink = JsonUtils.getString(jsonObjectPaging, "next");
					this.previousLink = JsonUtils.getString(jsonObjectPaging, "previous");
				}
			}
		}
	}

	/**
	 * Gets the facebook user_id.
	 *
	 * @return the facebook user_id
	 */
	public String getFacebookUserId()
	{
		// This id never comes from JSON; it is set only through setFacebookUserId.
		return this.facebookUserId;
	}

	/**
	 * Sets the facebook user_id.
	 *
	 * @param facebookUserId the new facebook user_id
	 */
	public void setFacebookUserId(String facebookUserId)
	{
		this.facebookUserId = facebookUserId;
	}
	
	/**
	 * Checks for next link.
	 *
	 * @return true, if successful
	 */
	public boolean hasNextLink()
	{
		// False when StringUtils.isEmpty judges the link empty, as after a page with no "paging".
		return !StringUtils.isEmpty(this.nextLink);
	}
	
	/**
	 * Checks for previous link.
	 *
	 * @return true, if successful
	 */
	public boolean hasPreviousLink()
	{
		return !StringUtils.isEmpty(this.previousLink);
	}

	/**
	 * Gets the next_link.
	 *
	 * @return the next_link
	 */
	public String getNextLink()
	{
		return this.nextLink;
	}

	/**
	 * Gets the previous link.
	 *
	 * @return the previous link
	 */
	public String getPreviousLink()
	{
		return this.previousLink;
	}

	/* (non-Javadoc)
	 * @see java.util.ArrayList#toString()
	 */
	@Override
	public String toString()
	{
		// The posts themselves are not listed, unlike ArrayList.toString.
		StringBuilder builder = new StringBuilder();
		builder.append("FacebookWall [facebookUserId=");
		builder.append(this.facebookUserId);
		builder.append(", nextLink=");
		builder.append(this.nextLink);
		builder.append(", previousLink=");
		builder.append(this.previousLink);
		builder.append("]");
		return builder.toString();
	}

}
