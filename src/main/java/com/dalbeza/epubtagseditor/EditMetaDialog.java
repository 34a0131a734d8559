/*
 * Shows one metadata entry for editing in a dialog with a custom title view, a text field that
 * holds either the plain value or the XML form, and a checkbox that switches between the two.
 * show_xml and editValue are package fields, so other classes can read the chosen mode and the
 * edited text.
 */
package com.dalbeza.epubtagseditor;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class EditMetaDialog extends AlertDialog implements View.OnClickListener {
	Metadata metadata;
	boolean show_xml;
	private Context context;
	View contentView;
	private View titleView;
	EditText editValue;
	private CheckBox cbXml;
	/**
	 * The title view must be inflated and set before setTitle and setIcon run, because the
	 * overrides below write into it.
	 */
	public EditMetaDialog(Context _context, Metadata _metadata, boolean _show_xml) {
		super(_context);
		this.context = _context;
		metadata = _metadata;
		show_xml = _show_xml;
		LayoutInflater layoutInflater = LayoutInflater.from(context);			
		titleView = layoutInflater.inflate(R.layout.dialog_title, null);
		setCustomTitle(titleView);
		contentView = layoutInflater.inflate(R.layout.editmetadialog, null);
	    this.setView(contentView, 0, 0, 0, 0);
	    setTitle(context.getResources().getString(R.string.edit) + " " + metadata.label);
	    setIcon(android.R.drawable.ic_menu_edit);
	    editValue = (EditText) contentView.findViewById(R.id.editValue);
	    cbXml = (CheckBox) contentView.findViewById(R.id.cbShowXml);
	    cbXml.setChecked(show_xml);
	    cbXml.setOnClickListener(this);
	    // The field starts in the mode passed in: metadata.toString() for XML, metadata.value
	    // otherwise.
	    if (show_xml) editValue.setText(metadata.toString()); else editValue.setText(metadata.value);
	    Button btnDeleteMeta = (Button) contentView.findViewById(R.id.btnDelete);
	    btnDeleteMeta.setOnClickListener(this);
	    ((Button) contentView.findViewById(R.id.btnCancel)).setOnClickListener(this);
	}
	/**
	 * Title and icon go into the inflated title layout rather than the dialog's built-in title.
	 */
	@Override
    public void setTitle(CharSequence title) {
      ((TextView) titleView.findViewById(R.id.title_text)).setText(title);
    }
	@Override
    public void setIcon(Drawable icon) {      
      ((ImageView) titleView.findViewById(R.id.title_icon)).setImageDrawable(icon);
    }
	@Override
	public void setIcon(int resId) {
	   ((ImageView) titleView.findViewById(R.id.title_icon)).setImageResource(resId);
	}
	@Override
	public void setMessage(CharSequence message) {
	   ((TextView) contentView.findViewById(R.id.tvMessage)).setText(message);
	}
	/**
	 * Cancel and delete both dismiss the dialog, and the checkbox reloads the field from metadata,
	 * discarding any text typed before.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.btnCancel:
			this.dismiss();
			break;
		case R.id.cbShowXml:
			if (cbXml.isChecked())
			{
				editValue.setText(metadata.toString());
				show_xml = true;
			}
			else
			{
				editValue.setText(metadata.value);
				show_xml = false;
			}
			break;
		case R.id.btnDelete:
			this.dismiss();
		}		
	}
}
