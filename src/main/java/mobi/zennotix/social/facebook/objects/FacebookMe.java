package mobi.zennotix.social.facebook.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import mobi.zennotix.json.JsonUtils;

/**
 * The Class FacebookMe.
 */
public class FacebookMe extends FacebookUser implements Parcelable
{
	/** The first name. */
	private String firstName = "";
	
	/** The last name. */
	private String lastName = "";
	
	/** The link. */
	private String link = "";
	
	/** The user name. */
	private String userName = "";
	
	/** The email. */
	private String email = "";
	
	/* (non-Javadoc)
	 * @see mobi.zennotix.json.ITPJsonObject#constructFromJSON(com.google.gson.JsonElement)
	 */
	@Override
	public void constructFromJSON(JsonElement inJsonElement)
	{
		// The base class parses the shared user fields first; the extra keys are then read from
		// the same object.
		super.constructFromJSON(inJsonElement);
		
		// A null element leaves these five fields unchanged.
		if (inJsonElement != null)
		{
			JsonObject jsonObject = inJsonElement.getAsJsonObject();
			
			this.firstName = JsonUtils.getString(jsonObject, "first_name");
			this.lastName = JsonUtils.getString(jsonObject, "last_name");
			this.link = JsonUtils.getString(jsonObject, "link");
			this.userName = JsonUtils.getString(jsonObject, "username");
			this.email = JsonUtils.getString(jsonObject, "email");
		}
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
		// Base fields go first, then these five in a fixed order that readFromParcel must mirror.
		super.writeToParcel(dest, flags);
		
		dest.writeString(this.email);
		dest.writeString(this.firstName);
		dest.writeString(this.lastName);
		dest.writeString(this.link);
		dest.writeString(this.userName);
	}
	
	/* (non-Javadoc)
	 * @see mobi.zennotix.social.facebook.objects.FacebookUser#readFromParcel(android.os.Parcel)
	 */
	public void readFromParcel(Parcel in)
	{
		// Reads in exactly the order writeToParcel wrote: base fields, then email, first name,
		// last name, link and user name. Any swap assigns values to the wrong fields.
		super.readFromParcel(in);
		
		this.email = in.readString();
		this.firstName = in.readString();
		this.lastName = in.readString();
		this.link = in.readString();
		this.userName = in.readString();
	}

	/** The CREATOR. */
	public static final Parcelable.Creator<FacebookMe> CREATOR = new Parcelable.Creator<FacebookMe>()
	{
		public FacebookMe createFromParcel(Parcel in)
		{
			FacebookMe facebookMe = new FacebookMe();
			facebookMe.readFromParcel(in);
			
			return facebookMe;
		}
		
		public FacebookMe[] newArray(int size)
		{
			return new FacebookMe[size];
		}
	};
	
	/**
	 * Gets the first name.
	 *
	 * @return the first name
	 */
	public String getFirstName()
	{
		return this.firstName;
	}
	
	/**
	 * Gets the last name.
	 *
	 * @return the last name
	 */
	public String getLastName()
	{
		return this.lastName;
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
	 * Gets the user name.
	 *
	 * @return the user name
	 */
	public String getUserName()
	{
		return this.userName;
	}
	
	/**
	 * Gets the email.
	 *
	 * @return the email
	 */
	public String getEmail()
	{
		return this.email;
	}

	/* (non-Javadoc)
	 * @see mobi.zennotix.social.facebook.objects.FacebookUser#toString()
	 */
	@Override
	public String toString()
	{
		// Only the fields of this class are listed; the base user fields are not included.
		StringBuilder builder = new StringBuilder();
		builder.append("FacebookMe [firstName=");
		builder.append(this.firstName);
		builder.append(", lastName=");
		builder.append(this.lastName);
		builder.append(", link=");
		builder.append(this.link);
		builder.append(", userName=");
		builder.append(this.userName);
		builder.append(", email=");
		builder.append(this.email);
		builder.append("]");
		return builder.toString();
	}
}
