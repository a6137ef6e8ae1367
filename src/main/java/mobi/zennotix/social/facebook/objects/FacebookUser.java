/*
 * Holds a Graph user's id and name, filled either from a JSON object through constructFromJSON or
 * from a parcel through readFromParcel. Both fields start as empty strings, so a user built from
 * null JSON keeps them empty.
 */
package mobi.zennotix.social.facebook.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import mobi.zennotix.json.ITPJsonObject;
import mobi.zennotix.json.JsonUtils;

/**
 * A Graph user as it appears in "from", "likes" and friend lists: its id and name.
 */
public class FacebookUser implements ITPJsonObject, Parcelable
{
	private String id = "";
	private String name = "";

	public FacebookUser()
	{
	}

	public FacebookUser(JsonElement inJsonElement)
	{
		this.constructFromJSON(inJsonElement);
	}

	@Override
	public void constructFromJSON(JsonElement inJsonElement)
	{
		// Null JSON leaves both fields as they were. Gson's getAsJsonObject throws for any element
		// that is not an object.
		if (inJsonElement != null)
		{
			JsonObject jsonObject = inJsonElement.getAsJsonObject();

			this.id = JsonUtils.getString(jsonObject, "id");
			this.name = JsonUtils.getString(jsonObject, "name");
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.id);
		dest.writeString(this.name);
	}

	/**
	 * Must read in the order writeToParcel writes: id first, then name.
	 */
	protected void readFromParcel(Parcel in)
	{
		this.id = in.readString();
		this.name = in.readString();
	}

	@Override
	public String toString()
	{
		return "FacebookUser [id=" + this.id + ", name=" + this.name + "]";
	}
}
