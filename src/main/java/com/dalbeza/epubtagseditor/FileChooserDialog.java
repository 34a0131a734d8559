/*
 * Shows a dialog that browses folders and lists their subfolders and .epub files, keeping the last
 * chosen path in selectedFilePath. The constructor inflates a custom title and the content layout,
 * then calls fill for the start folder. fill sets currentDir at once, lists the folder on a
 * background thread, and posts message 0 to a Handler that rebuilds the adapter on the thread that
 * called fill. Row clicks and the Back key call fill again, with back set when climbing, so the
 * folder just left is highlighted. Each row's image string tells onItemClick whether to climb,
 * enter a folder or select a file.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileChooserDialog extends AlertDialog implements AdapterView.OnItemClickListener, android.view.View.OnClickListener {
	private Context context;
	View titleView,contentView;
	private FileChooserArrayAdapter adapter;
	private File currentDir;
	private Button btnCancel;
	String selectedFilePath;
	private TextView tvLocation;
	private ListView listFile;
	ProgressDialog progressDialog;
	
    public FileChooserDialog(Context _context, String location) {
        super(_context);
        context=_context;
        selectedFilePath = location;
        currentDir = new File(location);
        titleView = LayoutInflater.from(context).inflate(R.layout.dialog_title,null);
        setCustomTitle(titleView);
        contentView = LayoutInflater.from(context).inflate(R.layout.filechooserdialog, null);
        // The content view is set with zero padding on all four sides.
        setView(contentView, 0, 0, 0, 0);
        setTitle(context.getResources().getString(R.string.choose_file));
        // setTitle and setIcon are overridden to write into titleView, so titleView must be
        // assigned before these calls, as it is above.
        setIcon(context.getResources().getDrawable(R.drawable.ic_menu_archive));
        
    	btnCancel = (Button)contentView.findViewById(R.id.btnCancel);
    	btnCancel.setOnClickListener(this);
    	tvLocation = (TextView)contentView.findViewById(R.id.tvCurrentDir);
        tvLocation.setText(currentDir.getPath());
        listFile = (ListView)contentView.findViewById(R.id.lvFileChooser);
        listFile.setOnItemClickListener(this);
        // One progress dialog serves every fill call: it is shown at the start of each call and
        // dismissed only when the current listing is displayed.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.waiting));
        
    	fill(new File(location),false);
	}
    
    /**
     * Lists newFile and shows it, and when back is set selects the row named after the folder
     * being left. For example, climbing from /sdcard/Books to /sdcard selects the row "Books".
     * currentDir changes before the listing ends, so Back and the stale check use the new folder
     * at once.
     */
    private void fill(File newFile, boolean back) {
    	progressDialog.show();
    	final File oldDir = currentDir;
    	currentDir = newFile;
        final List<FileChooserItem> dir = new ArrayList<FileChooserItem>();
        final List<FileChooserItem> fls = new ArrayList<FileChooserItem>();
        // Created here, the Handler binds to the calling thread's Looper, so handleMessage runs on
        // the UI thread where views may be touched. dir is read there only after the worker has
        // sent its message.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
               switch (msg.what) {
                 // newFile is compared with currentDir by identity, not by path. Each call builds
                 // a new File, so reopening the same folder still counts as a newer listing.
                 case 0:
                   // A listing overtaken by a later one shows nothing; the later one will.
                   if (newFile != currentDir) break;
                   tvLocation.setText(currentDir.getPath());
                   adapter = new FileChooserArrayAdapter(context,R.layout.filechooserrow,dir);
                   listFile.setAdapter(adapter);
                   if (back) {
                     // getItemPosition returns -1 when no row has that name, and then nothing is
                     // highlighted.
                     int position = adapter.getItemPosition(oldDir.getName());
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
                // listFiles gives null for an unreadable folder. The for loop then throws
                // NullPointerException, the catch below absorbs it, and only the ".." row is
                // shown.
                File[] contents = newFile.listFiles();
                try {
                    for (File ff: contents) {
                    	long date_modified = ff.lastModified();
                    	Date lastModDate = new Date(date_modified);
                    	// The date is formatted in the default locale's date-and-time style.
                    	String date_modify = java.text.DateFormat.getDateTimeInstance().format(lastModDate);
                        if (ff.isDirectory()) {
                            File[] children = ff.listFiles();
                            int itemCount = 0;
                            // A subfolder that cannot be listed gets a count of 0.
                            if (children != null) { 
                                itemCount = children.length;
                            }
                            else itemCount = 0;
                            String num_item = String.valueOf(itemCount);
                            // Only a count of 1 uses R.string.item. Any other count uses
                            // R.string.items.
                            if (itemCount == 1) { 
                                num_item = num_item + " "+context.getResources().getString(R.string.item);
                            }
                            else { 
                            	num_item = num_item + " "+context.getResources().getString(R.string.items);
                            }
                            // The last argument is a type tag that onItemClick tests to decide
                            // what a click does.
                            dir.add(new FileChooserItem(ff.getName(),num_item,date_modify,ff.getAbsolutePath(),"directory_icon"));
                        }
                        else {
                        	String lowerName=ff.getName().toLowerCase();
                        	// Lowercasing first makes the filter case-insensitive, so "Book.EPUB"
                        	// is listed. All other plain files are left out.
                        	if (lowerName.endsWith(".epub")) {
                                // The size is raw bytes, so a 2048-byte file shows "2048 Byte".
                                fls.add(new FileChooserItem(ff.getName(),ff.length()+" Byte", date_modify, ff.getAbsolutePath(),"file_icon"));
                        	}	
                        }
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                }
                // Each list is sorted by FileChooserItem's own ordering before the files are
                // appended, so folders come before files.
                Collections.sort(dir);
                Collections.sort(fls);
                dir.addAll(fls);
                // The ".." row is inserted at index 0 after sorting, so it stays first. It is left
                // out only when the path is exactly "/".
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
        // The tags are tested in turn and a row carries one of them. ".." and folder rows both
        // navigate and set selectedFilePath to that folder; back is true only for "..".
        if(o.getImage().equalsIgnoreCase("directory_up")){
        	selectedFilePath = o.getPath();
        	fill(new File(o.getPath()),true);
        }
        if(o.getImage().equalsIgnoreCase("directory_icon")){
        	selectedFilePath = o.getPath();
        	fill(new File(o.getPath()),false);
        }
        // A file row does not change folder; it only records the path and highlights the row.
        if(o.getImage().equalsIgnoreCase("file_icon")){
        	selectedFilePath = o.getPath();
        	adapter.selectedPosition = position;
        	adapter.notifyDataSetChanged();
        	
        }
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back climbs one level with back set, like the ".." row. At "/" the dialog's default Back
		// handling runs, and other keys return true.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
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
			// Cancel only dismisses; selectedFilePath keeps whatever was last picked.
			dismiss();
			break;
		}
	}

}
