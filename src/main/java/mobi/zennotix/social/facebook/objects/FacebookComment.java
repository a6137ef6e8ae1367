/*
 * Builds a comment from a JSON object, reading its id, author, message and creation time, and
 * keeps the JSON text it was built from. Parcelling writes only that text: writeToParcel stores
 * it, and CREATOR makes an empty instance whose readFromParcel reparses the text and runs
 * constructFromJSON again. compareTo orders comments newest first by creation time.
 */
package mobi.zennotix.social.facebook.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Date;

import mobi.zennotix.json.ITPJsonObject;
import mobi.zennotix.json.JsonUtils;
import mobi.zennotix.social.facebook.utils.DateUtils;

/**
 * The Class FacebookComment.
 */
public class FacebookComment implements ITPJsonObject, Parcelable, Comparable<FacebookComment>
{
	// JSON
	private String id = "";
	/**
	 * Filled in place, and only when the JSON has a "from" member; otherwise it keeps its current
	 * contents.
	 */
	private FacebookUser facebookUserFrom = new FacebookUser();
	private String message = "";
	/**
	 * Milliseconds since the epoch, as returned by Date.getTime.
	 */
	private long createdTime = 0L;
	
	/**
	 * Stays empty until constructFromJSON gets a non-null element; this is the only state that
	 * survives a parcel round trip.
	 */
	private String json = "";

	/* (non-Javadoc)
	 * @see mobi.zennotix.json.ITPJsonObject#constructFromJSON(com.google.gson.JsonElement)
	 */
	@Override
	public void constructFromJSON(JsonElement inJsonElement)
	{
		// A null element leaves every field as it was.
		if (inJsonElement != null)
		{
			JsonObject jsonObject = inJsonElement.getAsJsonObject();

			// Captures the whole input object, so reparsing it later rebuilds the same fields.
			this.json = jsonObject.toString();

			this.id = JsonUtils.getString(jsonObject, "id");
			if (jsonObject.has("from"))
			{
				JsonObject jsonObjectFrom = jsonObject.get("from").getAsJsonObject();
				this.facebookUserFrom.constructFromJSON(jsonObjectFrom);
			}
			this.message = JsonUtils.getString(jsonObject, "message");

			// Date object_created
			String created_time = JsonUtils.getString(jsonObject, "created_time");
			Date date = DateUtils.toDateFromLongFormat(created_time);
			this.createdTime  = date.getTime();
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(FacebookComment another)
	{
		// Example: this at 1000 and another at 2000 gives a positive result, so the older comment
		// sorts after the newer one.
		Long self = Long.valueOf(this.createdTime);
		Long other = Long.valueOf(another.createdTime);

		// Sort from new to old
		return (other.compareTo(self));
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
	 * Gets the created time.
	 *
	 * @return the created time
	 */
	public long getCreatedTime()
	{
		return this.createdTime;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Writes a single string, so readFromParcel must read exactly one string back.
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
		// The parsed element goes back through constructFromJSON, which refills every field from
		// the stored JSON.
		JsonElement jsonElement = jsonParser.parse(in.readString());
		this.constructFromJSON(jsonElement);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("FacebookComment [id=");
		builder.append(this.id);
		builder.append(", facebookUserFrom=");
		builder.append(this.facebookUserFrom);
		builder.append(", message=");
		builder.append(this.message);
		builder.append(", createdTime=");
		builder.append(this.createdTime);
		builder.append("]");
		return builder.toString();
	}

	/** The CREATOR. */
	public static final Parcelable.Creator<FacebookComment> CREATOR = new Parcelable.Creator<FacebookComment>()
	{
		public FacebookComment createFromParcel(Parcel in)
		{
			// Starts from the field defaults; readFromParcel then overwrites them.
			FacebookComment facebookComment = new FacebookComment();
			facebookComment.readFromParcel(in);

			return facebookComment;
		}

		public FacebookComment[] newArray(int size)
		{
			return new FacebookComment[size];
		}
	};


}
