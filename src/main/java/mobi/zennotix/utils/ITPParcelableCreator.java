/*
 * Parcelable.Creator for ITPParcelable types. It builds each object reflectively from the class
 * given at construction and lets that object fill itself from the Parcel.
 */
package mobi.zennotix.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;

public class ITPParcelableCreator <T extends ITPParcelable> implements Parcelable.Creator<T>
{
	protected Class<T> typeClass;
	
	public ITPParcelableCreator(Class<T> inTypeClass)
	{
		typeClass = inTypeClass;
	}
	
	@Override
	public T createFromParcel(Parcel inParcel)
	{
		try
		{
			// Requires an accessible no-arg constructor in typeClass; if instantiation fails, the
			// stack trace is printed and null is returned.
			T theResult = typeClass.newInstance();
			theResult.readFromParcel(inParcel);
			return theResult;
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public T[] newArray(int inSize)
	{
		return createArray(inSize);
	}
	
	@SuppressWarnings("unchecked")
	private T[] createArray(int inSize)
	{
		// Array.newInstance creates an array whose runtime component type is typeClass, which
		// makes the unchecked T[] cast valid.
		return (T[]) Array.newInstance(typeClass, inSize);
	}
}
