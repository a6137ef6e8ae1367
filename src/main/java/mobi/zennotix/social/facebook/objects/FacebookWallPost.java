package mobi.zennotix.social.facebook.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Date;

import mobi.zennotix.json.ITPJsonObject;
import mobi.zennotix.json.JsonUtils;
import mobi.zennotix.social.facebook.utils.DateUtils;
import mobi.zennotix.utils.StringUtils;

/**
 * The Class FacebookWallPost.
 */
public class FacebookWallPost implements ITPJsonObject, Parcelable
{
	/**
	 * Every "type" string not matched by calculateType, including an empty one, maps to unknown.
	 */
	public enum FacebookWallPostType{
		video, music, photo, link, question, unknown
	}
	
	/** The enum type. */
	private FacebookWallPostType enumType = FacebookWallPostType.unknown;
	
	// JSON
	/** The id. */
	private String id = "";
	
	/** The facebook user_from. */
	private FacebookUser facebookUserFrom = new FacebookUser();
	
	/** The message. */
	private String message = "";
	
	/** The link. */
	private String link = "";
	
	/** The description. */
	private String description = "";
	
	/** The source. */
	private String source = "";
	
	/** The icon. */
	private String icon = "";
	
	/** The name. */
	private String name = "";
	
	/**
	 * The id of the Facebook object being posted e.g. a photo, video, or music
	 */
	private String objectId = "";
	
	/** The caption. */
	private String caption = "";
	
	/** The picture. */
	private String picture = "";
	/**
	 * Raw "type" value from JSON; enumType is derived from it, and getType returns the derived
	 * value.
	 */
	private String type = "";
	
	/** The can comment. */
	private boolean canComment = false;
	
	/** The can like. */
	private boolean canLike = false;
	
	/** The likes count. */
	private int likesCount = 0;
	
	/** The liked by. */
	private ArrayList<FacebookUser> likedBy = new ArrayList<FacebookUser>();
	
	/** The comments count. */
	private int commentsCount = 0;
	
	/** The comments. */
	private ArrayList<FacebookComment> comments = new ArrayList<FacebookComment>();
	
	/** The created time. */
	private long createdTime = 0;
	
	/** The updated time. */
	private long updatedTime = 0;
	
	/** The actions link. */
	private String actionsLink = "";
	
	/** The story. */
	private String story = "";

	/**
	 * Raw JSON of the last parsed object; it is the only state written to a Parcel, and
	 * readFromParcel rebuilds every field from it.
	 */
	private String json = "";

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.json);
	}
	
	/**
	 * Read from parcel.
	 *
	 * @param in the in
	 */
	public void readFromParcel(Parcel in)
	{
		JsonParser jsonParser = new JsonParser();
		// Must read the single string writeToParcel wrote.
		JsonElement jsonElement = jsonParser.parse(in.readString());
		this.constructFromJSON(jsonElement);
	}

	/* (non-Javadoc)
	 * @see mobi.zennotix.json.ITPJsonObject#constructFromJSON(com.google.gson.JsonElement)
	 */
	@Override
	public void constructFromJSON(JsonElement inJsonElement)
	{
		if (inJsonElement != null)
		{
			JsonObject jsonObject = inJsonElement.getAsJsonObject();
			
			// The whole object is kept as text so that a Parcel round trip reparses the same
			// input.
			this.json = jsonObject.toString();
			
			this.id = JsonUtils.getString(jsonObject, "id");
			
			if (jsonObject.has("from"))
			{
				JsonObject jsonObjectFrom = jsonObject.get("from").getAsJsonObject();
				this.facebookUserFrom.constructFromJSON(jsonObjectFrom);
			}
			
			this.message = JsonUtils.getString(jsonObject, "message");
			this.link = JsonUtils.getString(jsonObject, "link");
			this.description = JsonUtils.getString(jsonObject, "description");
			this.source = JsonUtils.getString(jsonObject, "source");
			this.icon = JsonUtils.getString(jsonObject, "icon");
			this.type = JsonUtils.getString(jsonObject, "type");
			this.name = JsonUtils.getString(jsonObject, "name");
			this.caption = JsonUtils.getString(jsonObject, "caption");
			this.picture = JsonUtils.getString(jsonObject, "picture");
			this.objectId = JsonUtils.getString(jsonObject, "object_id");
			this.story = JsonUtils.getString(jsonObject, "story");
			// Runs after type is assigned above; calling it earlier would map the previous type.
			this.calculateType();

			// Actions
			this.canComment = false;
			this.canLike = false;
			// The flags were just reset, so without an "actions" array both stay false.
			// actionsLink is only assigned inside this loop and otherwise keeps its earlier value.
			if (jsonObject.has("actions") && jsonObject.get("actions").isJsonArray())
			{
				JsonArray jsonArrayActions = jsonObject.get("actions").getAsJsonArray();
				for (int i = 0; i < jsonArrayActions.size(); i++)
				{
					JsonObject jsonObjectAction = jsonArrayActions.get(i).getAsJsonObject();
					// Each action needs string "name" and "link" members. The name is lowercased, so
					// "Comment" and "COMMENT" match; the link is kept as given.
					String actionName = jsonObjectAction.get("name").getAsString().toLowerCase();
					String actionLink = jsonObjectAction.get("link").getAsString();
					
					if (actionName.equals("comment"))
					{
						this.canComment = true;
						// With several comment actions, the link of the last one is kept.
						this.actionsLink = actionLink;
					}
					else if (actionName.equals("like"))
					{
						this.canLike = true;
					}
				}
			}
			
			// Likes
			this.likedBy.clear();
			// Reset together with the list, so a post without "likes" reports zero.
			this.likesCount = 0;
			if (jsonObject.has("likes"))
			{
				JsonObject jsonObjectLikes = jsonObject.get("likes").getAsJsonObject();
				if (jsonObjectLikes.has("data"))
				{
					JsonArray jsonArrayLikes = jsonObjectLikes.get("data").getAsJsonArray();
					for (int i = 0; i < jsonArrayLikes.size(); i++)
					{
						JsonObject jsonObjectLikedBy = jsonArrayLikes.get(i).getAsJsonObject();

						FacebookUser facebookUser = new FacebookUser();
						facebookUser.constructFromJSON(jsonObjectLikedBy);
						this.likedBy.add(facebookUser);
					}
				}
				
				// The count comes from the "count" key, not from the size of likedBy, so the two
				// may differ.
				this.likesCount = JsonUtils.getInt(jsonObjectLikes, "count");
			}		

			// Comments
			this.comments.clear();
			if (jsonObject.has("comments"))
			{
				JsonObject jsonObjectComments = jsonObject.get("comments").getAsJsonObject();
				if (jsonObjectComments.has("data"))
				{
					JsonArray jsonArrayComments = jsonObjectComments.get("data").getAsJsonArray();
					// Walks the array backwards, so the stored list is reversed: data [a, b, c]
					// becomes [c, b, a].
					for (int i = jsonArrayComments.size() - 1; i >= 0; i--)
					{
						JsonObject jsonObjectComment = jsonArrayComments.get(i).getAsJsonObject();

						FacebookComment facebookComment = new FacebookComment();
						facebookComment.constructFromJSON(jsonObjectComment);
						this.comments.add(facebookComment);
					}
				}
				
				// commentsCount is assigned only here; without "comments" it keeps its earlier
				// value while the list is emptied.
				this.commentsCount = JsonUtils.getInt(jsonObjectComments, "count");
			}
			
			// Date object_created
			String created_time = JsonUtils.getString(jsonObject, "created_time");
			Date date_created = DateUtils.toDateFromLongFormat(created_time);
			this.createdTime = date_created.getTime();
			
			// Date object_updated
			String updated_time = JsonUtils.getString(jsonObject, "updated_time");
			Date date_updated = DateUtils.toDateFromLongFormat(updated_time);
			this.updatedTime = date_updated.getTime();
		}
	}
	
	/**
	 * Exact, case-sensitive match on the raw type; "Photo" or an empty string gives unknown.
	 */
	private void calculateType(){
		if("music".equals(type)){
			enumType = FacebookWallPostType.music;
		}else if("photo".equals(type)){
			enumType = FacebookWallPostType.photo;
		}else if("video".equals(type)){
			enumType = FacebookWallPostType.video;
		}else if("link".equals(type)){
			enumType = FacebookWallPostType.link;
		}else if("question".equals(type)){
			enumType = FacebookWallPostType.question;
		}else{
			enumType = FacebookWallPostType.unknown;
		}
	}
	
	/**
	 * First non-empty of message, caption, description and story, or "" if all are empty. With an
	 * empty message and caption "Hi", this returns "Hi".
	 */
	public String getMessageToShow(){
		return (!StringUtils.isEmpty(this.message)) ? this.message 
				: (!StringUtils.isEmpty(this.caption)) ? this.caption
				: (!StringUtils.isEmpty(this.description)) ? this.description
				: (!StringUtils.isEmpty(this.story)) ? this.story
				: "";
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
	 * Gets the message.
	 *
	 * @return the message
	 */
	public String getMessage()
	{
		return this.message;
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
	 * Gets the description.
	 *
	 * @return the description
	 */
	public String getDescription()
	{
		return this.description;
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
	 * Gets the icon.
	 *
	 * @return the icon
	 */
	public String getIcon()
	{
		return this.icon;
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
	 * Gets the caption.
	 *
	 * @return the caption
	 */
	public String getCaption()
	{
		return this.caption;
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
	 * Can comment.
	 *
	 * @return true, if successful
	 */
	public boolean canComment()
	{
		return this.canComment;
	}

	/**
	 * Can like.
	 *
	 * @return true, if successful
	 */
	public boolean canLike()
	{
		return this.canLike;
	}

	/**
	 * Gets the likes count.
	 *
	 * @return the likes count
	 */
	public int getLikesCount()
	{
		return this.likesCount;
	}
	
	/**
	 * Gets the liked by.
	 *
	 * @return the liked by
	 */
	public ArrayList<FacebookUser> getLikedBy()
	{
		// Returns the live list, which is cleared and refilled on each constructFromJSON.
		return this.likedBy;
	}


	/**
	 * Gets the comments count.
	 *
	 * @return the comments count
	 */
	public int getCommentsCount()
	{
		return this.commentsCount;
	}

	/**
	 * Gets the comments.
	 *
	 * @return the comments
	 */
	public ArrayList<FacebookComment> getComments()
	{
		// Comments are in reverse order of the JSON "data" array; FacebookComment.compareTo sorts
		// them newest first.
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

	/**
	 * Gets the actions link.
	 *
	 * @return the actions link
	 */
	public String getActionsLink()
	{
		return this.actionsLink;
	}

	/**
	 * Gets the story.
	 *
	 * @return the story
	 */
	public String getStory()
	{
		return this.story;
	}
	
	/**
	 * The unmapped "type" string, useful when getType reports unknown.
	 */
	public String getRawType(){
		return type;
	}
	
	/**
	 * The id of the Facebook object being posted e.g. a photo, video, or music
	 */
	public String getObjectId()
	{
		return objectId;
	}
	
	public FacebookWallPostType getType() {
		return enumType;
	}
	
	public boolean isPhoto(){
		return getType () == FacebookWallPostType.photo;
	}
	
	public boolean isVideo(){
		return getType () == FacebookWallPostType.video;
	}
	
	public boolean isLink(){
		return getType () == FacebookWallPostType.link;
	}
	
	public boolean isMusic(){
		return getType () == FacebookWallPostType.music;
	}
	
	/**
	 * True only when the type mapped to question.
	 */
	public boolean iqQuestion(){
		return getType () == FacebookWallPostType.question;
	}
	
	public boolean isUnknown(){
		return getType () == FacebookWallPostType.unknown;
	}
	
	/** The CREATOR. */
	public static final Parcelable.Creator<FacebookWallPost> CREATOR = new Parcelable.Creator<FacebookWallPost>()
	{
		public FacebookWallPost createFromParcel(Parcel in)
		{
			FacebookWallPost facebookWallPost = new FacebookWallPost();
			// The new instance is filled entirely from the parceled JSON string.
			facebookWallPost.readFromParcel(in);

			return facebookWallPost;
		}

		public FacebookWallPost[] newArray(int size)
		{
			return new FacebookWallPost[size];
		}
	};

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("FacebookWallPost [id=");
		builder.append(this.id);
		builder.append(", facebookUserFrom=");
		builder.append(this.facebookUserFrom);
		builder.append(", message=");
		builder.append(this.message);
		builder.append(", link=");
		builder.append(this.link);
		builder.append(", description=");
		builder.append(this.description);
		builder.append(", source=");
		builder.append(this.source);
		builder.append(", icon=");
		builder.append(this.icon);
		builder.append(", name=");
		builder.append(this.name);
		builder.append(", caption=");
		builder.append(this.caption);
		builder.append(", picture=");
		builder.append(this.picture);
		builder.append(", canComment=");
		builder.append(this.canComment);
		builder.append(", canLike=");
		builder.append(this.canLike);
		builder.append(", likesCount=");
		builder.append(this.likesCount);
		builder.append(", likedBy=");
		builder.append(this.likedBy);
		builder.append(", commentsCount=");
		builder.append(this.commentsCount);
		builder.append(", comments=");
		builder.append(this.comments);
		builder.append(", createdTime=");
		builder.append(this.createdTime);
		builder.append(", updatedTime=");
		builder.append(this.updatedTime);
		builder.append(", actionsLink=");
		builder.append(this.actionsLink);
		builder.append("]");
		return builder.toString();
	}
}
