package mobi.zennotix.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable that fills an empty instance from a parcel, as ITPParcelableCreator needs.
 */
public interface ITPParcelable extends Parcelable
{
	public void readFromParcel(Parcel inParcel);
}
