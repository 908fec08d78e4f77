/*
 * Backs a spinner whose first entry is a prompt: it is drawn gray in the drop-down and reported
 * disabled, so it cannot be picked from the list, while other entries are drawn black.
 */
package app.ui.cards;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class OptionsSpinnerAdapter extends ArrayAdapter<Object> {

	public OptionsSpinnerAdapter(Context context, int textViewResourceId, Object[] objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v = super.getDropDownView(position, convertView, parent);
		((TextView) v).setTextColor(position == 0 ? Color.GRAY : Color.BLACK);
		return v;
	}

	@Override
	public boolean isEnabled(int position) {

		// Disabling position 0 blocks picking it in the drop-down.
		if (position == 0)
			return false;

		return super.isEnabled(position);
	}
}
