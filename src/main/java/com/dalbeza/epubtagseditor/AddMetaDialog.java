/*
 * Builds a dialog for choosing the kind of a new metadata entry and, where that kind has one, a
 * subtype. Picking a type in the first spinner fills the second spinner from a string array chosen
 * by that type. Creator and contributor get one of three role lists, picked by the
 * "available_role_set" preference. indexRoleSet records which role list is showing and is shared
 * by both spinner listeners, so the subtype listener can step from the mini list to the basic list
 * and then to the full list. The overridden setTitle and setIcon write into the inflated header,
 * so titleView must exist before they run.
 */
package com.dalbeza.epubtagseditor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class AddMetaDialog extends AlertDialog implements View.OnClickListener {
	
	private Context context;
	private SharedPreferences preferences;
	
	View contentView;
	View titleView;
	private Button btnCancel;
	Spinner spinMetaType;
	Spinner spinMetaSubType;
	ArrayAdapter<String> spinnerArrayAdapter;
	
	/**
	 * Which role list the subtype spinner holds: 1 is mini, 2 is basic and 3 is full. It stays 0
	 * until creator or contributor is picked, and the subtype listener raises it.
	 */
	private int indexRoleSet;

	public AddMetaDialog(Context _context, SharedPreferences _preferences) {
		super(_context);
		context = _context;
		preferences = _preferences;
		// The header is inflated and stored before setTitle and setIcon are called below, because
		// those overrides look up views inside titleView.
		titleView = LayoutInflater.from(this.context).inflate(
				R.layout.dialog_title, null);
		setCustomTitle(titleView);
		contentView = LayoutInflater.from(context).inflate(R.layout.addmetadialog, null);
		// Zero spacing on every side lets the inflated layout fill the dialog body with no extra
		// padding.
		setView(contentView, 0, 0, 0, 0);
		this.setTitle(context.getResources().getString(R.string.add_meta));
		this.setIcon(R.drawable.ic_menu_add);
		
		btnCancel = (Button)contentView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		
		spinMetaType = (Spinner) contentView.findViewById(R.id.spinMetaType);
		// The type spinner lists metadatatypeentries, and its selected text is later compared with
		// label strings, so only text equal to a label picks a specific subtype list.
		spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.metadatatypeentries)); 
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinMetaType.setAdapter(spinnerArrayAdapter);
		
		spinMetaSubType = (Spinner) contentView.findViewById(R.id.spinMetaSubType);
		
		spinMetaType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Re-enabled on every selection, because the last branch below disables it for
				// types that have no subtypes.
				spinMetaSubType.setEnabled(true);
				String value = spinMetaType.getSelectedItem().toString();
				if (value.equals(context.getResources().getString(R.string.label_creator)) || value.equals(context.getResources().getString(R.string.label_contributor))) {
					// The preference is stored as a string and parsed, defaulting to "1", the mini
					// list. For example, a stored "2" gives the basic list and sets indexRoleSet
					// to 2. Text that is not a number makes parseInt throw.
					int role = Integer.parseInt(preferences.getString("available_role_set", "1"));
					switch (role) {
					case 1:
						spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.roleminilistentries));
						indexRoleSet = 1;
						break;
					case 2:
						spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.rolebasiclistentries));
						indexRoleSet = 2;
						break;
					case 3:
						spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.rolefulllistentries));
						indexRoleSet = 3;
						break;
					}
					spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinMetaSubType.setAdapter(spinnerArrayAdapter);
				} else if (value.equals(context.getResources().getString(R.string.label_date))) {
					ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.datetypeentries));
					spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinMetaSubType.setAdapter(spinnerArrayAdapter);
				} else if (value.equals(context.getResources().getString(R.string.label_identifier))) {
					ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.identifiertypeentries));
					spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinMetaSubType.setAdapter(spinnerArrayAdapter);
				} else if (value.equals(context.getResources().getString(R.string.label_meta))) {
					ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.metatypeentries));
					spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinMetaSubType.setAdapter(spinnerArrayAdapter);
				} else if (value.equals(context.getResources().getString(R.string.label_meta_opf))) {
					ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.metatypeentries));
					spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinMetaSubType.setAdapter(spinnerArrayAdapter);
				} else {
					// Any other type gets the noentries array and a disabled subtype spinner, so
					// no subtype can be chosen.
					ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.noentries));
					spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinMetaSubType.setAdapter(spinnerArrayAdapter);
					spinMetaSubType.setEnabled(false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		spinMetaSubType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String type = spinMetaType.getSelectedItem().toString();
				if (type.equals(context.getResources().getString(R.string.label_creator)) || type.equals(context.getResources().getString(R.string.label_contributor))) {
					String subtype = spinMetaSubType.getSelectedItem().toString();
					// Choosing "other" switches to the next wider role set when enabled
					if (subtype.equals(context.getResources().getString(R.string.label_role_oth))) {
						// Widening happens only when "autoload_wider_role_set" is true. It
						// defaults to false, and then choosing other keeps the current list.
						if (preferences.getBoolean("autoload_wider_role_set", false)) {
							// From the mini list (1), choosing other loads the basic list and sets
							// 2. From 2 it loads the full list and sets 3. At 3, the widest list,
							// nothing changes.
							switch (indexRoleSet) {
							case 1:
								Toast.makeText(context, context.getResources().getString(R.string.load) + " " + context.getResources().getString(R.string.role_set_basic), Toast.LENGTH_SHORT).show();
								ArrayAdapter<String> basicAdapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.rolebasiclistentries));
								basicAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinMetaSubType.setAdapter(basicAdapter);
								// performClick opens the dropdown right away, so the user picks
								// again from the wider list without another tap.
								spinMetaSubType.performClick();
								indexRoleSet = 2;
								break;
							case 2:
								Toast.makeText(context, context.getResources().getString(R.string.load) + " " + context.getResources().getString(R.string.role_set_full), Toast.LENGTH_SHORT).show();
								ArrayAdapter<String> fullAdapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item, context.getResources().getStringArray(R.array.rolefulllistentries));
								fullAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinMetaSubType.setAdapter(fullAdapter);
								spinMetaSubType.performClick();
								indexRoleSet = 3;
								break;
							default:
								break;
							}
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * The title goes into the custom header's TextView; the constructor calls this with the
	 * add_meta string.
	 */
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
	 * Only the cancel button is registered with this listener, and it just closes the dialog.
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
