/*
 * A serializable pair of a type name and its text content.
 */
package com.dalbeza.epubtagseditor;

import java.io.Serializable;

public class Attribut implements Serializable {
	private static final long serialVersionUID = 1L;
	
	String type;
	String content;
	
	public Attribut(String _type, String _content) {
		type = _type;
		content = _content;
	}
}
