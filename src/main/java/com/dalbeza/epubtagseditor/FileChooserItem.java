package com.dalbeza.epubtagseditor;

/**
 * One row of FileChooserDialog and SaveFileDialog. image is "directory_icon", "file_icon" or
 * "directory_up": it tells the entry's kind and names its drawable.
 */
public class FileChooserItem implements Comparable<FileChooserItem> {
	private String name;
	private String data;
	private String date;
	private String path;
	private String image;

	public FileChooserItem(String _name, String _data, String _date, String _path, String _image) {
		name = _name;
		data = _data;
		date = _date;
		path = _path;
		image = _image;
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return data;
	}

	public String getDate() {
		return date;
	}

	public String getPath() {
		return path;
	}

	public String getImage() {
		return image;
	}

	@Override
	public int compareTo(FileChooserItem o) {
		return name.compareToIgnoreCase(o.getName());
	}
}
