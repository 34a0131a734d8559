/*
 * Binds FileChooserItem entries to the chooser rows. getView fills a recycled or newly inflated
 * row with the item's icon, name, data and date, and tints the row whose index equals
 * selectedPosition. getItemPosition finds a row by its exact name, so a caller can turn a name
 * into a value for selectedPosition.
 */
package com.dalbeza.epubtagseditor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each FileChooserItem in the row layout, and marks the row at selectedPosition (-1: none).
 */
public class FileChooserArrayAdapter extends ArrayAdapter<FileChooserItem> {
	private Context context;
	private int resource;
	/**
	 * Package-visible, so the dialogs set it directly. getView reads it only when a row is bound,
	 * so a new value shows only after the list redraws its rows.
	 */
	int selectedPosition = -1;

	public FileChooserArrayAdapter(Context _context, int _resource, List<FileChooserItem> _items) {
		super(_context, _resource, _items);
		context = _context;
		resource = _resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused as is. That is sound because the four views and the background
		// are all set again below, so nothing from the row's previous item stays.
		if (row == null) row = LayoutInflater.from(context).inflate(resource, parent, false);
		FileChooserItem o = getItem(position);
		((ImageView) row.findViewById(R.id.imgIcon)).setImageResource(context.getResources().getIdentifier(o.getImage(), "drawable", context.getPackageName()));
		((TextView) row.findViewById(R.id.tvName)).setText(o.getName());
		((TextView) row.findViewById(R.id.tvData)).setText(o.getData());
		((TextView) row.findViewById(R.id.tvDate)).setText(o.getDate());
		// Both branches set a colour, because a recycled row may still carry the highlight of
		// another position.
		row.setBackgroundColor(position == selectedPosition ? Color.LTGRAY : Color.TRANSPARENT);
		return row;
	}

	/**
	 * The row of the item with that name, or -1 when none has it.
	 */
	public int getItemPosition(String name) {
		for (int i = 0; i < getCount(); i++) {
			// An exact, case-sensitive match, unlike the case-blind order of compareTo. If two
			// rows share a name, the first one wins.
			if (getItem(i).getName().equals(name)) return i;
		}
		return -1;
	}
}
