/*
 * Supplies the rows of the crop app chooser: each row comes from the crop_option layout and shows
 * the option's ICON and TITLE at that position.
 */
package be.evnetia.jupiter.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import be.evnetia.jupiter.R;

import java.util.ArrayList;

/**
 * Rows of the crop app chooser: each app's icon and label.
 */
public class CropOptionAdapter extends ArrayAdapter<CropOption> {

	public CropOptionAdapter(Context inContext, ArrayList<CropOption> inOptions) {
		super(inContext, R.layout.crop_option, inOptions);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The list passes back an old row when it has one, and that row is only refilled.
		// Inflating with attachToRoot false leaves it to the list to add the new row.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.crop_option, parent, false);
		}

		CropOption option = getItem(position);
		((ImageView) convertView.findViewById(R.id.crop_icon)).setImageDrawable(option.ICON);
		((TextView) convertView.findViewById(R.id.crop_name)).setText(option.TITLE);

		return convertView;
	}
}
