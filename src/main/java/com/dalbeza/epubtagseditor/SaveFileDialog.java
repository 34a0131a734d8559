/*
 * Shows a save dialog that browses folders and lets the user name the output file. location tracks
 * the folder shown and filename tracks the proposed name, which the text field displays. fill
 * lists a folder on a worker thread and hands the rows to a Handler on the calling thread. When
 * moving forward it highlights the row matching filename; when climbing it highlights the folder
 * just left. Clicking an .epub row copies that file's folder and name into location and filename.
 */
package com.dalbeza.epubtagseditor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SaveFileDialog extends AlertDialog implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {
	private Context context;
	View titleView,contentView;
	private FileChooserArrayAdapter adapter;
	private File currentDir;
	private Button btnCancel;
	EditText editTextFilename;
	String location;
	String filename;
	private TextView tvLocation;
	private ListView listFile;
	ProgressDialog progressDialog;
	
    public SaveFileDialog(Context _context, String _location, String _filename) {
        super(_context);
        context=_context;
        location=_location;
        filename=_filename;
        // currentDir starts from _location; the fill call below sets it again, along with
        // location.
        currentDir = new File(_location);
        titleView = LayoutInflater.from(context).inflate(R.layout.dialog_title, null);
        setCustomTitle(titleView);
        contentView = LayoutInflater.from(context).inflate(R.layout.savefiledialog, null);
        setView(contentView, 0, 0, 0, 0);
        setTitle(context.getResources().getString(R.string.save));
        setIcon(context.getResources().getDrawable(R.drawable.ic_menu_save));
        
    	btnCancel = (Button)contentView.findViewById(R.id.btnCancel);
    	btnCancel.setOnClickListener(this);
    	tvLocation = (TextView)contentView.findViewById(R.id.tvCurrentDir);
        tvLocation.setText(location);
        listFile = (ListView)contentView.findViewById(R.id.lvSaveFile);
        listFile.setOnItemClickListener(this);
        editTextFilename = (EditText)contentView.findViewById(R.id.editTextFilename);
        // The proposed name is shown before the listing loads. Each time a folder is entered,
        // filename also picks the row to highlight.
        editTextFilename.setText(filename);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.waiting));
        
    	fill(new File(_location),false);
	}

    private void fill(File newFile, boolean back) {
    	// The progress dialog is shared by all fill calls and dismissed only by the listing that
    	// is still current.
    	progressDialog.show();
    	final File oldDir = currentDir;
    	currentDir = newFile;
    	// location follows the folder shown, without a trailing slash, for example
    	// "/sdcard/Books".
    	location = currentDir.getPath();
        final List<FileChooserItem> dir = new ArrayList<FileChooserItem>();
        final List<FileChooserItem> fls = new ArrayList<FileChooserItem>();
        // The Handler binds to the calling thread's Looper, so the adapter and views are replaced
        // on the UI thread after the worker finishes filling dir.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
               switch (msg.what) {
                 // The identity test works because each call builds a new File, so only the most
                 // recent fill passes it.
                 case 0:
                   // A listing overtaken by a later one shows nothing; the later one will.
                   if (newFile != currentDir) break;
                   tvLocation.setText(currentDir.getPath());
                   adapter = new FileChooserArrayAdapter(context,R.layout.filechooserrow,dir);
                   listFile.setAdapter(adapter);
                   if (back) {
                     int position = adapter.getItemPosition(oldDir.getName());
                     if (position != -1) {
                         listFile.setSelectionFromTop(position, 0);
                         adapter.selectedPosition = position;
                         adapter.notifyDataSetChanged();
                     }
                   }
                   else {
                     // Entering a folder highlights the row named exactly like filename, for
                     // example "book.epub" if it is there. getItemPosition gives -1 when no row
                     // matches.
                     int position = adapter.getItemPosition(filename);
                     if (position != -1) {
                         listFile.setSelectionFromTop(position, 0);
                         adapter.selectedPosition = position;
                         adapter.notifyDataSetChanged();
                     }
                   }
                   progressDialog.dismiss();
                   break;
               }
            }
        };
        // The worker keeps its own folder and handler, as a later call replaces both fields.
        final Handler fillHandler = handler;
        thread = new Thread() {
            @Override
            public void run() {
                // listFiles gives null for an unreadable folder. The loop below then throws
                // NullPointerException, the catch absorbs it, and only ".." is listed.
                File[] contents = newFile.listFiles();
                try {
                    for (File ff: contents) {
                    	long date_modified = ff.lastModified();
                    	Date lastModDate = new Date(date_modified);
                    	String date_modify = java.text.DateFormat.getDateTimeInstance().format(lastModDate);
                        if (ff.isDirectory()) {
                            // A subfolder that cannot be listed shows a count of 0.
                            File[] children = ff.listFiles();
                            int itemCount = 0;
                            if (children != null) { 
                                itemCount = children.length;
                            }
                            else itemCount = 0;
                            String num_item = String.valueOf(itemCount);
                            // Only a count of 1 uses the singular string.
                            if (itemCount == 1) { 
                                num_item = num_item + " "+context.getResources().getString(R.string.item);
                            }
                            else { 
                            	num_item = num_item + " "+context.getResources().getString(R.string.items);
                            }
                            // The tag string "directory_icon" is what onItemClick checks to enter
                            // the folder.
                            dir.add(new FileChooserItem(ff.getName(),num_item,date_modify,ff.getAbsolutePath(),"directory_icon"));
                        }
                        else {
                        	String lowerName=ff.getName().toLowerCase();
                        	// Lowercasing makes the .epub match case-insensitive; other files are
                        	// not listed.
                        	if (lowerName.endsWith(".epub")) {
                                // Sizes are raw bytes, so 512 bytes shows "512 Byte".
                                fls.add(new FileChooserItem(ff.getName(),ff.length()+" Byte", date_modify, ff.getAbsolutePath(),"file_icon"));
                        	}	
                        }
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                }
                // Both lists are sorted by FileChooserItem's own ordering, and files are appended
                // after folders.
                Collections.sort(dir);
                Collections.sort(fls);
                dir.addAll(fls);
                // ".." is inserted first after sorting and left out only at "/"; its path is the
                // parent folder.
                if (!newFile.getPath().equalsIgnoreCase("/")) {
                    dir.add(0,new FileChooserItem("..",context.getResources().getString(R.string.parent_directory),"",newFile.getParent(),"directory_up"));
                }
                fillHandler.sendEmptyMessage(0);
            }
          };
          thread.start();
    }
	
	  Handler handler;
	  Thread thread;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileChooserItem o = adapter.getItem(position);
        // ".." and folder rows only navigate. location changes inside fill, while filename stays
        // the same, so that name is looked up again in the new folder.
        if(o.getImage().equalsIgnoreCase("directory_up")){
        	fill(new File(o.getPath()),true);
        }
        if(o.getImage().equalsIgnoreCase("directory_icon")){
        	fill(new File(o.getPath()),false);
        }
        if(o.getImage().equalsIgnoreCase("file_icon")){
        	// Splits at the last '/'. "/sdcard/Books/a.epub" gives location "/sdcard/Books/", with
        	// the slash kept, and filename "a.epub".
        	location = o.getPath().substring(0, o.getPath().lastIndexOf("/")+1);
        	filename = o.getPath().substring(o.getPath().lastIndexOf("/")+1);
        	adapter.selectedPosition = position;
        	adapter.notifyDataSetChanged();
        	// Writes the picked name into the field, replacing what was typed there.
        	editTextFilename.setText(filename);
        }
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back climbs one level and highlights the folder left. At "/" the default Back
			// handling runs, and any other key returns true.
			if (!currentDir.getPath().equalsIgnoreCase("/")) {
				fill(new File(currentDir.getParent()),true);
			}
			else
				return super.onKeyUp(keyCode, event);
			return true;
		}
		else
			return true;
	}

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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			// Cancel only dismisses the dialog.
			dismiss();
			break;
		}
	}

}
