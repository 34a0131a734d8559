/*
 * Runs the editor's main screen. A book comes from a VIEW intent or from the open dialog; openFile
 * unpacks it through EPubClass, and showMetadata sorts and lists its entries again after every
 * action. The add, edit, delete and save dialogs are built on demand and shown, and then their OK
 * button gets a listener here that calls EPubClass and redraws the list. The epub field is the
 * shared state: it is null until a book opens and after a failed open, and the add and save items
 * do nothing then.
 */
package com.dalbeza.epubtagseditor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.InputSource;

/**
 * The main screen: the open book's name and its metadata list. It joins the dialogs to EPubClass,
 * and every change is written into the unpacked OPF at once.
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener {
	private SharedPreferences preferences;
	private TextView tvFilename;
	private ListView lvMetadata;
	/**
	 * Null when no book is open or the last open failed. The dialog fields are package-visible and
	 * are read by the tests.
	 */
	EPubClass epub;
	FileChooserDialog fileChooserDialog;
	AddMetaDialog addMetaDialog;
	EditMetaDialog editMetaDialog;
	SaveFileDialog saveFileDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Set by SettingsActivity when a language other than the default was chosen.
		if (preferences.getBoolean("use_preference_language", false))
			SettingsActivity.applyLocale(getResources(), Integer.parseInt(preferences.getString("language_selection", "1")));
		// Inflated only after any locale change, so the layout's strings come out in the chosen
		// language.
		setContentView(R.layout.main);
		tvFilename = (TextView) findViewById(R.id.tvFilename);
		lvMetadata = (ListView) findViewById(R.id.lvMetadata);
		lvMetadata.setOnItemClickListener(this);
		Intent intent = getIntent();
		// The data string is passed on as it is, and EPubClass.setLocation reads it.
		if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) openFile(intent.getDataString());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_open:
			// Starts in the library_location setting, or at the root of external storage when that
			// is unset.
			fileChooserDialog = new FileChooserDialog(this, preferences.getString("library_location", Environment.getExternalStorageDirectory().getPath()));
			fileChooserDialog.show();
			// setOnClickListener replaces any listener the dialog had put on btnOk. This one reads
			// selectedFilePath, which the chooser updates as rows are clicked.
			fileChooserDialog.contentView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fileChooserDialog.dismiss();
					openFile(fileChooserDialog.selectedFilePath);
				}
			});
			return true;
		case R.id.menu_add:
			if (epub == null) return true;
			addMetaDialog = new AddMetaDialog(this, preferences);
			addMetaDialog.show();
			addMetaDialog.contentView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The label as the dialog shows it, "type : subtype", which prepareXmlfromUser reads.
					String label = addMetaDialog.spinMetaType.getSelectedItem().toString();
					// A disabled subtype spinner means the type has no subtypes, so the label is
					// the type alone, e.g. "Subject".
					if (addMetaDialog.spinMetaSubType.isEnabled()) label += " : " + addMetaDialog.spinMetaSubType.getSelectedItem();
					Metadata metadata = new Metadata(MainActivity.this, label, ((EditText) addMetaDialog.contentView.findViewById(R.id.editValue)).getText().toString());
					metadata.prepareXmlfromUser();
					addMetaDialog.dismiss();
					// The dialog is closed before the write, so any error shows over the main
					// screen, and the list is redrawn whether or not the add worked.
					try {
						epub.addMeta(metadata);
					} catch (Exception e) {
						showError(e);
					}
					showMetadata();
				}
			});
			return true;
		case R.id.menu_save:
			if (epub == null) return true;
			// The dialog opens on the book's own folder and name.
			saveFileDialog = new SaveFileDialog(this, epub.directory, epub.filename);
			saveFileDialog.show();
			saveFileDialog.contentView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveFileDialog.dismiss();
					// The target is the chosen folder plus the typed name, e.g. location /books
					// and "copy.epub" give /books/copy.epub.
					saveFile(new File(saveFileDialog.location, saveFileDialog.editTextFilename.getText().toString()).getPath());
				}
			});
			return true;
		case R.id.menu_sort_descriptive:
			sort(EPubClass.SORT_BY_DESCRIPTIVE);
			return true;
		case R.id.menu_sort_az:
			sort(EPubClass.SORT_BY_AZ);
			return true;
		case R.id.menu_sort_za:
			sort(EPubClass.SORT_BY_ZA);
			return true;
		case R.id.menu_sort_importance:
			sort(EPubClass.SORT_BY_IMPORTANCE);
			return true;
		case R.id.menu_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		case R.id.menu_help:
			startActivity(new Intent(this, HelpActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// position indexes metadataList directly. This holds because showMetadata builds the rows
		// in that list's order right after sorting it.
		final Metadata oldMetadata = epub.metadataList.get(position);
		// "show XML" opens as the user last left it.
		editMetaDialog = new EditMetaDialog(this, oldMetadata, editMetaDialog != null && editMetaDialog.show_xml);
		editMetaDialog.show();
		editMetaDialog.contentView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editMetaDialog.dismiss();
				try {
					// The new entry is built only when OK is pressed. Malformed XML throws here,
					// lands in the catch, and the old entry stays.
					epub.updateMeta(position, readMetadata(oldMetadata, editMetaDialog.editValue.getText().toString()));
				} catch (Exception e) {
					showError(e);
				}
				showMetadata();
			}
		});
		editMetaDialog.contentView.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This listener replaced the dialog's own one, so that handler is called by hand
				// to close the dialog before the entry is removed.
				editMetaDialog.onClick(v);
				try {
					epub.deleteMeta(position);
				} catch (Exception e) {
					showError(e);
				}
				showMetadata();
			}
		});
	}

	/**
	 * The edited entry: from its label and the new value, or, in XML form, from the tag read back
	 * as loadOpfFile reads an element. The id attribute of the old entry stays.
	 */
	private Metadata readMetadata(Metadata oldMetadata, String text) throws Exception {
		Metadata metadata;
		// show_xml tells which text the user edited: the whole element, or only the value.
		if (editMetaDialog.show_xml) {
			// The default factory is not namespace-aware, so the node name keeps its prefix, e.g.
			// "dc:identifier", and attributes keep names such as "opf:scheme".
			Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement();
			metadata = new Metadata(this, element.getNodeName());
			NamedNodeMap listAttribut = element.getAttributes();
			// Each parsed attribute becomes an Attribut, in the order the parser gives.
			for (int i = 0; i < listAttribut.getLength(); i++)
				metadata.listAttribut.add(new Attribut(listAttribut.item(i).getNodeName(), listAttribut.item(i).getNodeValue()));
			// getTextContent joins all text below the element.
			metadata.content = element.getTextContent();
		} else {
			metadata = new Metadata(this, oldMetadata.label, text);
			metadata.prepareXmlfromUser();
		}
		// The old id is copied only when the new attributes have none, so an id typed in the XML
		// wins and the element never gets two.
		boolean hasId = false;
		for (Attribut attribut : metadata.listAttribut) if (attribut.type.equals("id")) hasId = true;
		for (Attribut attribut : oldMetadata.listAttribut) if (attribut.type.equals("id") && !hasId) metadata.listAttribut.add(attribut);
		// The unique mark is carried over, so an identifier edited as XML still shows "(unique)".
		metadata.uniqueIdentifier = oldMetadata.uniqueIdentifier;
		// Only the XML path has to rebuild its label and value from the element; the value path
		// already has both from its label and its text.
		if (editMetaDialog.show_xml) metadata.prepareUserFromXml();
		return metadata;
	}

	/**
	 * Unpacks the book into the work folder, read from the settings at each open, and lists it.
	 */
	void openFile(String location) {
		File workFolder = preferences.getBoolean("work_location_on_sd", false) ? getExternalFilesDir(null) : getFilesDir();
		// A new EPubClass on each open, so nothing from the previous book is kept.
		epub = new EPubClass(this, new File(workFolder, "work").getPath(), preferences);
		epub.setLocation(location);
		try {
			epub.unzip();
		} catch (Exception e) {
			// A book that fails to unpack leaves no open book. showMetadata then clears the name
			// and the list, and add and save do nothing.
			epub = null;
			showError(e);
		}
		showMetadata();
	}

	/**
	 * Stamps the modification date and writes the book; a missing required entry is named, but
	 * the book is written all the same.
	 */
	void saveFile(String path) {
		// Each missing kind adds one line, e.g. a book without a language gives "\nLanguage",
		// which is shown after the R.string.missing text.
		String missing = "";
		if (epub.nbTitle == 0) missing += "\n" + getResources().getString(R.string.label_title);
		if (epub.nbIdentifier == 0) missing += "\n" + getResources().getString(R.string.label_identifier);
		if (epub.nbLanguage == 0) missing += "\n" + getResources().getString(R.string.label_language);
		try {
			// The date is stamped into the unpacked OPF before zipping, so the written book
			// carries it.
			epub.updateModificationDate();
			epub.zip(path);
		} catch (Exception e) {
			showError(e);
		}
		// The warning comes after the write, so the file exists even when an entry is missing.
		if (missing.length() > 0) showMessage(getResources().getString(R.string.missing) + missing);
		showMetadata();
	}

	void sort(int sortBy) {
		// commit() writes at once. A new MainActivity reads sort_by again, so the chosen order
		// lasts past a restart.
		preferences.edit().putInt("sort_by", sortBy).commit();
		showMetadata();
	}

	/**
	 * Shows the book's name and its entries in the stored order.
	 */
	private void showMetadata() {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		if (epub != null) {
			// Sorted again on every redraw, so added or edited entries move into place. When
			// nothing is stored, the order is A to Z.
			epub.sortMeta(preferences.getInt("sort_by", EPubClass.SORT_BY_AZ));
			for (Metadata metadata : epub.metadataList) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("label", metadata.label);
				row.put("value", metadata.value);
				rows.add(row);
			}
		}
		tvFilename.setText(epub == null ? "" : epub.filename);
		// A new SimpleAdapter on each redraw. Each row is a map keyed "label" and "value".
		lvMetadata.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2, new String[] { "label", "value" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	private void showError(Exception e) {
		e.printStackTrace();
		// toString gives the exception's class name and its message.
		showMessage(e.toString());
	}

	private void showMessage(String message) {
		CustomDialog customDialog = new CustomDialog(this);
		customDialog.setTitle(getResources().getString(R.string.app_name));
		customDialog.setMessage(message);
		customDialog.show();
	}
}
