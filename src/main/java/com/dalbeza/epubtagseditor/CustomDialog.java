/*
 * A general dialog with the same custom header layout, a message body and a cancel button that
 * closes it. Its setTitle, setIcon and setMessage overrides write straight into the inflated
 * header and body views. Both views are inflated in the constructor, so these setters work only
 * after construction.
 */
package com.dalbeza.epubtagseditor;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomDialog extends AlertDialog implements View.OnClickListener {
	
	private View titleView;
	View contentView;
	private Context context;

	public CustomDialog(Context _context) {
		super(_context);
		context = _context;
		// The header must be inflated here, before any call to setTitle or setIcon, because those
		// methods look up views inside titleView.
		titleView = LayoutInflater.from(this.context).inflate(R.layout.dialog_title, null);
		setCustomTitle(titleView);
		contentView = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
		setView(contentView, 0, 0, 0, 0);
		
		Button btnCancel = (Button)contentView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		TextView titleTV = (TextView) titleView.findViewById(R.id.title_text);
		titleTV.setText(title);
	}
	
	@Override
	public void setIcon(Drawable icon) {
		ImageView titleIcon = (ImageView) titleView.findViewById(R.id.title_icon);
		titleIcon.setImageDrawable(icon);
	}
	
	@Override
	public void setIcon(int resId) {
		ImageView titleIcon = (ImageView) titleView.findViewById(R.id.title_icon);
		titleIcon.setImageResource(resId);
	}

	/**
	 * The message goes into the tvMessage view of the inflated body rather than the standard
	 * message area.
	 */
	@Override
	public void setMessage(CharSequence message) {
		TextView messageTV = (TextView) contentView.findViewById(R.id.tvMessage);
		messageTV.setText(message);
	}
	
	/**
	 * The cancel button is the only view that uses this listener, and it just dismisses the
	 * dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			dismiss();
			break;
		}
	}
}
