/*
 * Holds one OPF metadata element, a dc: or meta tag with its attributes and text, in two forms:
 * the type, attribute list and content written to XML, and the label and value shown in a list.
 * prepareUserFromXml fills label and value from a parsed element, and prepareXmlfromUser rebuilds
 * type, attributes and content from an edited label and value. The second method parses the " : "
 * label format that the first one produces. Both translate role codes and meta names through
 * getRoleLabel, getRoleCode and string resources. toString renders the tag with escaped values,
 * and the two sort-key methods give strings for ordering elements in a list.
 */
package com.dalbeza.epubtagseditor;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * This class contains the metadata data. 
 * It will be used to generate the tags xml and to display them in the activity
 *
 */
public class Metadata implements Serializable {
	/**
	 * Fixed stream version for Java serialization; changing it makes previously serialized
	 * instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Tier "0" in getSortKeyByImportance, given to identifier, language and title. When keys are
	 * compared as strings this first character decides the order before anything else, so "0"
	 * entries precede "1" and "1" entries precede "2" whatever type name follows.
	 */
	private static final String SORTKEYREQUIRED = "0";
	/**
	 * Tier "1" in getSortKeyByImportance, given to creator, date, publisher and source elements.
	 */
	private static final String SORTKEYRECOMMENDED = "1";
	/**
	 * Tier "2" in getSortKeyByImportance, given to contributor, coverage, description, format,
	 * relation, rights, subject, type and both meta element types.
	 */
	private static final String SORTKEYOPTIONNAL = "2";
	
	/**
	 * Digit placed after the type name to split one type into two groups, such as authors before
	 * other creators. It only orders entries that share both tier and type, because it comes after
	 * the type name in the key.
	 */
	private static final String SORTKEYSUBLEVEL1 = "0";
	/**
	 * Second group: non-author creators, dates whose event holds neither "creation" nor
	 * "modification", and identifiers not flagged unique.
	 */
	private static final String SORTKEYSUBLEVEL2 = "1";
	
	
	/**
	 * Used for every resource lookup in this class. Being transient, it is not written by Java
	 * serialization and comes back null in a deserialized copy, so it has to be set again before
	 * the methods that read resources are used on such a copy.
	 */
	transient Context context;

	// Label to display into listview
	String label;

	// Value to display into listview (content for xml file)
	String value;

	// Unique Identifier
	boolean uniqueIdentifier;
	
	// Type for xml file : like dc:date
	String type;

	//All attributes of the element
	ArrayList<Attribut> listAttribut;

	//content of the element
	String content;

	/**
	 * constructor to use when reading data from xml file
	 * @param _context
	 * @param _type
	 */
	public Metadata(Context _context, String _type) {
		// Until prepareUserFromXml runs, label is the raw element name and value is empty. The
		// attribute list and content also start empty, so rendering now gives a self-closing tag
		// with no attributes, e.g. type "dc:title" gives <dc:title/>.
		super();
		this.context = _context;

		this.type = _type;

		// The list is created here rather than left null because toString, both sort-key methods
		// and prepareUserFromXml loop over it without a null check.
		this.listAttribut = new ArrayList<Attribut>();
		this.content = "";

		this.label = _type;
		// value takes the empty string held in content at this moment; later assignments to
		// content do not change value, so prepareUserFromXml has to set it explicitly.
		this.value = content;
		// Starts false; only a true value adds the unique suffix to identifier labels and puts the
		// identifier in the first sublevel of both sort keys.
		this.uniqueIdentifier = false;
	}
	
	/**
	 * constructor to use when data comes from user
	 * 
	 * @param _label
	 *            label to display in listview
	 * @param _value
	 *            data entered by user
	 */
	public Metadata(Context _context, String _label, String _value) {
		// Built from what the user typed: label carries the kind of element plus any role, scheme,
		// event or meta name after " : ", and value carries the text. type and the attribute list
		// stay empty until prepareXmlfromUser derives them; rendering before that gives "</>",
		// since the empty type and empty content leave only "<" and "/>".
		super();
		this.context = _context;

		this.label = _label;
		this.value = _value;
		this.uniqueIdentifier = false;

		// With type empty, neither sort-key method matches any branch, so both return the label
		// alone for this object until prepareXmlfromUser sets a known type.
		this.type = "";
		// Starting empty matters because prepareXmlfromUser only appends to this list; on a fresh
		// object the result holds exactly the attributes that method derives.
		this.listAttribut = new ArrayList<Attribut>();
		this.content = "";
	}

	/**
	 * Prepare the xml data tag from value entered by user
	 */
	public void prepareXmlfromUser() {
		// set the default value. It will be changed if type is identified
		type = label;
		// Fallback: when no block below matches, the label itself becomes the element name and the
		// value its text, so label "x" with value "y" renders as <x>y</x>. The blocks that follow
		// are separate ifs, not an else-if chain. Each matching block overwrites type, and
		// attributes added by an earlier matching block stay in the list. Attributes are appended
		// to whatever listAttribut already holds, so calling this method again on the same object
		// adds them a second time.
		content = value;
		
		// startsWith rather than equals, because the label may carry a role after the base text,
		// in the form base + " : " + role label that prepareUserFromXml builds.
		if (label.startsWith(context.getResources().getString(R.string.label_contributor))) {
			// The role part is cut after the first ": ". For a label built as base + " : " + role,
			// indexOf finds the colon that is followed by a space, and +2 skips both, leaving the
			// role label. getRoleCode turns that label back into its code, or keeps it as typed
			// when no role label equals it.
			type = "dc:contributor";
			if (label.contains(":"))
				// the name of the role is after ": ", convert it to the role code
				this.listAttribut.add(new Attribut("opf:role", getRoleCode(label.substring(label.indexOf(": ")+2))));
			
			// The element text is the user's value unchanged; only the role is moved into an
			// attribute.
			content = value;
		}
		// Plain elements use equals: the label must be exactly the resource text, with no " : "
		// suffix, for the type to be set; otherwise the fallback type, the label itself, remains.
		if (label.equals(context.getResources().getString(R.string.label_coverage))) {
			type = "dc:coverage";
			content = value;
		}

		// A creator label may carry a role suffix like a contributor's, so only its start is
		// matched.
		if (label.startsWith(context.getResources().getString(R.string.label_creator))) {
			type = "dc:creator";
			// An author is detected by finding the author role label anywhere in the display
			// label, not by the code "aut". Only this role gets an opf:file-as attribute; any
			// other role label is turned back into its code, as for a contributor.
			if (label.contains(context.getResources().getString(R.string.label_role_aut))) {
				// Set the role code for author in xml
				this.listAttribut.add(new Attribut("opf:role", "aut"));
				
				// File-as puts the last word first: "last, first names"
				String file_as;
				// Splits at the last space. For "Jean Paul Sartre", lastIndexOf gives 9,
				// substring(10) is "Sartre" and substring(0, 9) is "Jean Paul", giving "Sartre,
				// Jean Paul". A value without a space is used unchanged. A trailing space makes
				// the last part empty: "Sartre " gives ", Sartre".
				if (value.contains(" ")) 
					file_as = value.substring(value.lastIndexOf(" ") + 1) + ", " + value.substring(0, value.lastIndexOf(" "));
				else 
					file_as = value;
				// Added after the role, so toString writes opf:role before opf:file-as, e.g.
				// <dc:creator opf:role="aut" opf:file-as="Sartre, Jean Paul">Jean Paul
				// Sartre</dc:creator>.
				this.listAttribut.add(new Attribut("opf:file-as", file_as));	
			}
			else if (label.contains(":"))
				this.listAttribut.add(new Attribut("opf:role", getRoleCode(label.substring(label.indexOf(": ")+2))));
			// The creator's text stays the full name as typed; only the file-as attribute carries
			// the reordered form.
			content = value;
		}

		// A dated label carries the event after ": ", e.g. date text + " : creation" gives
		// opf:event="creation". That event text is what getSortKeyByImportance later searches for
		// "creation" or "modification", so an event typed in another wording lands in the second
		// date group.
		if (label.startsWith(context.getResources().getString(R.string.label_date))) {
			type = "dc:date";
			this.listAttribut.add(new Attribut("opf:event", label.substring(label.indexOf(": ") + 2)));
			content = value;
		}
		// A date without an event is recognised by its exact label and gets no attribute. Because
		// this is a separate if, a label matching both this and the startsWith test above would
		// keep the opf:event attribute added there.
		if (label.equals(context.getResources().getString(R.string.label_date_unknow))) {
			type = "dc:date";
			content = value;
		}

		// Description, format, language, publisher, relation, rights, source, title and type below
		// all follow the same pattern: an exact label match sets the dc: type, and the value
		// becomes the element text with no attribute.
		if (label.equals(context.getResources().getString(R.string.label_description))) {
			type = "dc:description";
			content = value;
		}

		if (label.equals(context.getResources().getString(R.string.label_format))) {
			type = "dc:format";
			content = value;
		}

		// Identifier labels take the form identifier text + " : " + scheme, with the unique suffix
		// appended when the identifier is flagged unique. The scheme part is cut after the first
		// ": ", as for roles.
		if (label.startsWith(context.getResources().getString(R.string.label_identifier))) {
			type = "dc:identifier";

			String scheme = label.substring(label.indexOf(": ") + 2);
			// Removes the trailing space and unique suffix. For example, with a suffix text of 6
			// characters, "ISBN" + " " + suffix is 11 characters long; 11 - (6 + 1) leaves 4,
			// which is "ISBN". The cut assumes the suffix sits at the end, where
			// prepareUserFromXml puts it.
			if (scheme.contains(context.getResources().getString(R.string.label_identifier_unique))) 
				scheme = scheme.substring(0, scheme.length() - (context.getResources().getString(R.string.label_identifier_unique).length() + 1));
			// uniqueIdentifier is not changed here, so the unique flag lives only in the field and
			// never becomes an attribute in this object's XML.
			this.listAttribut.add(new Attribut("opf:scheme", scheme));
			content = value;
		}
		// An identifier without a scheme is recognised by its exact label and gets no opf:scheme
		// attribute.
		if (label.equals(context.getResources().getString(R.string.label_identifier_unknow))) {
			type = "dc:identifier";
			content = value;
		}

		if (label.equals(context.getResources().getString(R.string.label_language))) {
			type = "dc:language";
			content = value;
		}

		if (label.equals(context.getResources().getString(R.string.label_publisher))) {
			type = "dc:publisher";
			content = value;
		}

		if (label.equals(context.getResources().getString(R.string.label_relation))) {
			type = "dc:relation";
			content = value;
		}
		
		if (label.equals(context.getResources().getString(R.string.label_rights))) {
			type = "dc:rights";
			content = value;
		}
		
		if (label.equals(context.getResources().getString(R.string.label_source))) {
			type = "dc:source";
			content = value;
		}
		
		// startsWith, so any text after the subject label is accepted but discarded: no attribute
		// is made from it, and only the value becomes the element text.
		if (label.startsWith(context.getResources().getString(R.string.label_subject))) {
			type = "dc:subject";
			content = value;
		}
		
		// Exact match, like the other plain elements; title ranks first in getSortKeyByDescriptive
		// and in the required tier of getSortKeyByImportance.
		if (label.equals(context.getResources().getString(R.string.label_title))) {
			type = "dc:title";
			content = value;
		}
		
		if (label.equals(context.getResources().getString(R.string.label_type))) {
			type = "dc:type";
			content = value;
		}

		// The opf variant is tested inside the meta test, so an opf meta label is only recognised
		// when its text also starts with the plain meta text. A label that starts with neither
		// keeps the fallback type.
		if (label.startsWith(context.getResources().getString(R.string.label_meta))) {
			// Chooses between two element names; both take the same name and content attributes
			// below.
			if (label.startsWith(context.getResources().getString(R.string.label_meta_opf)))
				type = "opf:meta";
			else
				type = "meta";

			// The translated calibre and cover names are mapped back to their fixed keys, and any
			// other name after ": " is stored as typed.
			String name = label.substring(label.indexOf(": ") + 2);
			// For example, a label of meta text + " : " + the translated series text gives
			// name="calibre:series". The comparisons are exact and case-sensitive, so a name that
			// differs only in case or spacing falls to the last branch. A key such as
			// calibre:series typed directly also ends up stored as calibre:series.
			if (name.equals(context.getResources().getString(R.string.label_meta_calibre_cover)))
				this.listAttribut.add(new Attribut("name", "calibre:cover"));
			else if (name.equals(context.getResources().getString(R.string.label_meta_calibre_rating)))
				this.listAttribut.add(new Attribut("name", "calibre:rating"));
			else if (name.equals(context.getResources().getString(R.string.label_meta_calibre_series)))
				this.listAttribut.add(new Attribut("name", "calibre:series"));
			else if (name.equals(context.getResources().getString(R.string.label_meta_calibre_series_index)))
				this.listAttribut.add(new Attribut("name", "calibre:series_index"));
			else if (name.equals(context.getResources().getString(R.string.label_meta_calibre_timestamp)))
				this.listAttribut.add(new Attribut("name", "calibre:timestamp"));
			else if (name.equals(context.getResources().getString(R.string.label_meta_calibre_title_sort)))
				this.listAttribut.add(new Attribut("name", "calibre:title_sort"));
			else if (name.equals(context.getResources().getString(R.string.label_meta_cover)))
				this.listAttribut.add(new Attribut("name", "cover"));
			else
				this.listAttribut.add(new Attribut("name", label.substring(label.indexOf(": ") + 2)));
			
			// The value goes into a content attribute and the element text is emptied, so toString
			// emits a self-closing tag, e.g. <meta name="calibre:series" content="My Series"/>.
			this.listAttribut.add(new Attribut("content", value));
			content = "";
		}
	}
	
	/**
	 * Prepare users data from xml and set the label and value
	 */
	public void prepareUserFromXml() {
		// Default value
		label = type;
		// Defaults for an element type not listed below: the label is the raw element name, and
		// the value is the whole rendered tag from toString, attributes included. Unlike
		// prepareXmlfromUser, the branches here form an else-if chain, so exactly one runs per
		// type. Labels are built as base text + " : " + detail, which is the form
		// prepareXmlfromUser splits on ": ".
		value = this.toString();

		// Element names are matched exactly and case-sensitively; a type spelled differently gets
		// the raw default above.
		if (type.equals("dc:contributor")) {
			label = context.getResources().getString(R.string.label_contributor);
			value = content;
		
			//add the role to the label
			if (!listAttribut.isEmpty()){
				// Each opf:role attribute appends its own " : " part, so an element with two roles
				// gets two suffixes, and prepareXmlfromUser would later read everything after the
				// first ": " as one role label. The attribute name is compared ignoring case. An
				// unknown code comes back from getRoleLabel as is, e.g. "xyz" gives base + " :
				// xyz".
				for (int i=0; i<listAttribut.size();i++){
					if (listAttribut.get(i).type.equalsIgnoreCase("opf:role"))
						label = label + " : "	+ getRoleLabel(listAttribut.get(i).content);
				}
			}
		}
		
		else if (type.equals("dc:coverage")) {
			label = context.getResources().getString(R.string.label_coverage);
			value = content;

		} else if (type.equals("dc:creator")) {
			// Same labelling as the contributor branch. The role label shown for code aut is the
			// text prepareXmlfromUser later searches for in a creator label before it adds
			// opf:file-as.
			label = context.getResources().getString(R.string.label_creator);
			value = content;

			//add the role to the label
			if (!listAttribut.isEmpty()){
				for (int i=0; i<listAttribut.size();i++){
					if (listAttribut.get(i).type.equalsIgnoreCase("opf:role"))						
						label = label + " : " + getRoleLabel(listAttribut.get(i).content);
				}
			}
		}
		
		else if (type.equals("dc:date")) {
			// Without an opf:event attribute the date keeps the label for an unknown event. With
			// several events the last one wins, because each match overwrites label.
			label = context.getResources().getString(R.string.label_date_unknow);
			value = content;

			for (int i=0; i<listAttribut.size();i++){
				if (listAttribut.get(i).type.equalsIgnoreCase("opf:event")){
					label = context.getResources().getString(R.string.label_date) + " : " + listAttribut.get(i).content;
					value = content;
				}
			}
		}
		
		else if (type.equals("dc:description")) {
			label = context.getResources().getString(R.string.label_description);
			value = content;
		}
		
		else if (type.equals("dc:format")) {
			label = context.getResources().getString(R.string.label_format);
			value = content;
		}
		
		else if (type.equals("dc:identifier")) {
			// As with dates, the last opf:scheme attribute decides the label, and without one the
			// unknown-identifier label is kept.
			label = context.getResources().getString(R.string.label_identifier_unknow);
			value = content;

			for (int i = 0; i < listAttribut.size(); i++) {
				if (listAttribut.get(i).type.equalsIgnoreCase("opf:scheme")) {
					label = context.getResources().getString(
							R.string.label_identifier)
							+ " : "
							+ listAttribut.get(i).content;
					value = content;
				}
			}
			// The suffix is appended after one space, at the end of the label; prepareXmlfromUser
			// cuts exactly that space and suffix length from the end of the scheme part.
			if (uniqueIdentifier)
				label = label + " "	+ context.getResources().getString(R.string.label_identifier_unique);
		}
		
		else if (type.equals("dc:language")) {
			label = context.getResources().getString(R.string.label_language);
			value = content;
		}
		
		else if (type.equals("dc:publisher")) {
			label = context.getResources().getString(R.string.label_publisher);
			value = content;
		}
		
		else if (type.equals("dc:relation")) {
			label = context.getResources().getString(R.string.label_relation);
			value = content;
		}
		
		else if (type.equals("dc:rights")) {
			label = context.getResources().getString(R.string.label_rights);
			value = content;
		}
		
		else if (type.equals("dc:source")) {
			label = context.getResources().getString(R.string.label_source);
			value = content;
		}
		else if (type.equals("dc:subject")) {
			label = context.getResources().getString(R.string.label_subject);
			value = content;
		}
		
		else if (type.equals("dc:title")) {
			label = context.getResources().getString(R.string.label_title);
			value = content;
		}
		
		else if (type.equals("dc:type")) {
			label = context.getResources().getString(R.string.label_type);
			value = content;
		}
		
		else if (type.equals("meta")) {
			// value starts as the full rendered tag and is replaced only when a content attribute
			// exists, so a meta without content still shows its raw XML. The label starts as the
			// unknown-meta text and becomes meta text + " : " + name when a name attribute exists.
			// Seven known keys are shown by their translated text, and any other name is shown
			// raw.
			label = context.getResources().getString(R.string.label_meta_unknow);
			value = this.toString();

			for (int i=0; i<listAttribut.size();i++){
				// The attribute name is compared ignoring case, but each key comparison below is
				// exact, so "Calibre:Series" is shown raw. Each known key overwrites the label
				// just set with the raw name.
				if (listAttribut.get(i).type.equalsIgnoreCase("name")){
					label = context.getResources().getString(R.string.label_meta) + " : " + listAttribut.get(i).content;
					if (listAttribut.get(i).content.equals("calibre:cover")) label = context.getResources().getString(R.string.label_meta) + " : " + context.getResources().getString(R.string.label_meta_calibre_cover);
					if (listAttribut.get(i).content.equals("calibre:rating")) label = context.getResources().getString(R.string.label_meta) + " : " + context.getResources().getString(R.string.label_meta_calibre_rating);
					if (listAttribut.get(i).content.equals("calibre:series")) label = context.getResources().getString(R.string.label_meta) + " : " + context.getResources().getString(R.string.label_meta_calibre_series);
					if (listAttribut.get(i).content.equals("calibre:series_index")) label = context.getResources().getString(R.string.label_meta) + " : " + context.getResources().getString(R.string.label_meta_calibre_series_index);
					if (listAttribut.get(i).content.equals("calibre:timestamp")) label = context.getResources().getString(R.string.label_meta) + " : " + context.getResources().getString(R.string.label_meta_calibre_timestamp);
					if (listAttribut.get(i).content.equals("calibre:title_sort")) label = context.getResources().getString(R.string.label_meta) + " : " + context.getResources().getString(R.string.label_meta_calibre_title_sort);
					if (listAttribut.get(i).content.equals("cover")) label = context.getResources().getString(R.string.label_meta) + " : " + context.getResources().getString(R.string.label_meta_cover);
				}
				// The value shown for editing is the attribute's text, which prepareXmlfromUser
				// writes back into a content attribute.
				if (listAttribut.get(i).type.equalsIgnoreCase("content"))
					value = listAttribut.get(i).content;
			}
		}
		
		else if (type.equals("opf:meta")) {
			// Same logic as the meta branch, with the opf meta texts in the label, so
			// prepareXmlfromUser can tell the two element names apart again.
			label = context.getResources().getString(R.string.label_meta_opf_unknow);
			value = this.toString();
			
			for (int i=0; i<listAttribut.size();i++){
				if (listAttribut.get(i).type.equalsIgnoreCase("name")){
					label = context.getResources().getString(R.string.label_meta_opf) + " : " + listAttribut.get(i).content;
					if (listAttribut.get(i).content.equals("calibre:cover")) label = context.getResources().getString(R.string.label_meta_opf) + " : " + context.getResources().getString(R.string.label_meta_calibre_cover);
					if (listAttribut.get(i).content.equals("calibre:rating")) label = context.getResources().getString(R.string.label_meta_opf) + " : " + context.getResources().getString(R.string.label_meta_calibre_rating);
					if (listAttribut.get(i).content.equals("calibre:series")) label = context.getResources().getString(R.string.label_meta_opf) + " : " + context.getResources().getString(R.string.label_meta_calibre_series);
					if (listAttribut.get(i).content.equals("calibre:series_index")) label = context.getResources().getString(R.string.label_meta_opf) + " : " + context.getResources().getString(R.string.label_meta_calibre_series_index);
					if (listAttribut.get(i).content.equals("calibre:timestamp")) label = context.getResources().getString(R.string.label_meta_opf) + " : " + context.getResources().getString(R.string.label_meta_calibre_timestamp);
					if (listAttribut.get(i).content.equals("calibre:title_sort")) label = context.getResources().getString(R.string.label_meta_opf) + " : " + context.getResources().getString(R.string.label_meta_calibre_title_sort);
					if (listAttribut.get(i).content.equals("cover")) label = context.getResources().getString(R.string.label_meta_opf) + " : " + context.getResources().getString(R.string.label_meta_cover);
				}
				if (listAttribut.get(i).type.equalsIgnoreCase("content"))
					value = listAttribut.get(i).content;
			}
		}
	}

	
	/**
	 * Retrieve the label from code for Role
	 * 
	 * @param _code role code
	 * @return the role label, or the code itself if unknown
	 */
	private String getRoleLabel(String _code) {
		// Starts from the code itself, so a code with no matching test is returned unchanged, e.g.
		// "xyz" gives "xyz". Each test is an exact, case-sensitive equals, and the tests are
		// separate ifs, so the code is compared with every entry. A matching branch returns the
		// localized resource text for the context's configuration. A null code throws
		// NullPointerException at the first equals.
		String label = _code;

		// Upper-case codes such as "ABR" do not match and are returned as given.
		if (_code.equals("abr")) label = context.getResources().getString(R.string.label_role_abr);
		if (_code.equals("acp")) label = context.getResources().getString(R.string.label_role_acp);
		if (_code.equals("act")) label = context.getResources().getString(R.string.label_role_act);
		if (_code.equals("adi")) label = context.getResources().getString(R.string.label_role_adi);
		if (_code.equals("adp")) label = context.getResources().getString(R.string.label_role_adp);
		if (_code.equals("aft")) label = context.getResources().getString(R.string.label_role_aft);
		if (_code.equals("anl")) label = context.getResources().getString(R.string.label_role_anl);
		if (_code.equals("anm")) label = context.getResources().getString(R.string.label_role_anm);
		if (_code.equals("ann")) label = context.getResources().getString(R.string.label_role_ann);
		if (_code.equals("ant")) label = context.getResources().getString(R.string.label_role_ant);
		if (_code.equals("ape")) label = context.getResources().getString(R.string.label_role_ape);
		if (_code.equals("apl")) label = context.getResources().getString(R.string.label_role_apl);
		if (_code.equals("app")) label = context.getResources().getString(R.string.label_role_app);
		if (_code.equals("aqt")) label = context.getResources().getString(R.string.label_role_aqt);
		if (_code.equals("arc")) label = context.getResources().getString(R.string.label_role_arc);
		if (_code.equals("ard")) label = context.getResources().getString(R.string.label_role_ard);
		if (_code.equals("arr")) label = context.getResources().getString(R.string.label_role_arr);
		if (_code.equals("art")) label = context.getResources().getString(R.string.label_role_art);
		if (_code.equals("asg")) label = context.getResources().getString(R.string.label_role_asg);
		if (_code.equals("asn")) label = context.getResources().getString(R.string.label_role_asn);
		if (_code.equals("ato")) label = context.getResources().getString(R.string.label_role_ato);
		if (_code.equals("att")) label = context.getResources().getString(R.string.label_role_att);
		if (_code.equals("auc")) label = context.getResources().getString(R.string.label_role_auc);
		if (_code.equals("aud")) label = context.getResources().getString(R.string.label_role_aud);
		if (_code.equals("aui")) label = context.getResources().getString(R.string.label_role_aui);
		if (_code.equals("aus")) label = context.getResources().getString(R.string.label_role_aus);
		// aut is the code prepareXmlfromUser writes for an author; its resource text is the one
		// that method looks for inside a creator label.
		if (_code.equals("aut")) label = context.getResources().getString(R.string.label_role_aut);
		if (_code.equals("bdd")) label = context.getResources().getString(R.string.label_role_bdd);
		if (_code.equals("bjd")) label = context.getResources().getString(R.string.label_role_bjd);
		if (_code.equals("bkd")) label = context.getResources().getString(R.string.label_role_bkd);
		if (_code.equals("bkp")) label = context.getResources().getString(R.string.label_role_bkp);
		if (_code.equals("blw")) label = context.getResources().getString(R.string.label_role_blw);
		if (_code.equals("bnd")) label = context.getResources().getString(R.string.label_role_bnd);
		if (_code.equals("bpd")) label = context.getResources().getString(R.string.label_role_bpd);
		if (_code.equals("brd")) label = context.getResources().getString(R.string.label_role_brd);
		if (_code.equals("brl")) label = context.getResources().getString(R.string.label_role_brl);
		if (_code.equals("bsl")) label = context.getResources().getString(R.string.label_role_bsl);
		if (_code.equals("cas")) label = context.getResources().getString(R.string.label_role_cas);
		if (_code.equals("ccp")) label = context.getResources().getString(R.string.label_role_ccp);
		if (_code.equals("chr")) label = context.getResources().getString(R.string.label_role_chr);
		if (_code.equals("clb")) label = context.getResources().getString(R.string.label_role_clb);
		if (_code.equals("cli")) label = context.getResources().getString(R.string.label_role_cli);
		if (_code.equals("cll")) label = context.getResources().getString(R.string.label_role_cll);
		if (_code.equals("clr")) label = context.getResources().getString(R.string.label_role_clr);
		if (_code.equals("clt")) label = context.getResources().getString(R.string.label_role_clt);
		if (_code.equals("cmm")) label = context.getResources().getString(R.string.label_role_cmm);
		if (_code.equals("cmp")) label = context.getResources().getString(R.string.label_role_cmp);
		if (_code.equals("cmt")) label = context.getResources().getString(R.string.label_role_cmt);
		if (_code.equals("cnd")) label = context.getResources().getString(R.string.label_role_cnd);
		if (_code.equals("cng")) label = context.getResources().getString(R.string.label_role_cng);
		if (_code.equals("cns")) label = context.getResources().getString(R.string.label_role_cns);
		if (_code.equals("coe")) label = context.getResources().getString(R.string.label_role_coe);
		if (_code.equals("col")) label = context.getResources().getString(R.string.label_role_col);
		if (_code.equals("com")) label = context.getResources().getString(R.string.label_role_com);
		if (_code.equals("con")) label = context.getResources().getString(R.string.label_role_con);
		if (_code.equals("cor")) label = context.getResources().getString(R.string.label_role_cor);
		if (_code.equals("cos")) label = context.getResources().getString(R.string.label_role_cos);
		if (_code.equals("cot")) label = context.getResources().getString(R.string.label_role_cot);
		if (_code.equals("cou")) label = context.getResources().getString(R.string.label_role_cou);
		if (_code.equals("cov")) label = context.getResources().getString(R.string.label_role_cov);
		if (_code.equals("cpc")) label = context.getResources().getString(R.string.label_role_cpc);
		if (_code.equals("cpe")) label = context.getResources().getString(R.string.label_role_cpe);
		if (_code.equals("cph")) label = context.getResources().getString(R.string.label_role_cph);
		if (_code.equals("cpl")) label = context.getResources().getString(R.string.label_role_cpl);
		if (_code.equals("cpt")) label = context.getResources().getString(R.string.label_role_cpt);
		if (_code.equals("cre")) label = context.getResources().getString(R.string.label_role_cre);
		if (_code.equals("crp")) label = context.getResources().getString(R.string.label_role_crp);
		if (_code.equals("crr")) label = context.getResources().getString(R.string.label_role_crr);
		if (_code.equals("crt")) label = context.getResources().getString(R.string.label_role_crt);
		if (_code.equals("csl")) label = context.getResources().getString(R.string.label_role_csl);
		if (_code.equals("csp")) label = context.getResources().getString(R.string.label_role_csp);
		if (_code.equals("cst")) label = context.getResources().getString(R.string.label_role_cst);
		if (_code.equals("ctb")) label = context.getResources().getString(R.string.label_role_ctb);
		if (_code.equals("cte")) label = context.getResources().getString(R.string.label_role_cte);
		if (_code.equals("ctg")) label = context.getResources().getString(R.string.label_role_ctg);
		if (_code.equals("ctr")) label = context.getResources().getString(R.string.label_role_ctr);
		if (_code.equals("cts")) label = context.getResources().getString(R.string.label_role_cts);
		if (_code.equals("ctt")) label = context.getResources().getString(R.string.label_role_ctt);
		if (_code.equals("cur")) label = context.getResources().getString(R.string.label_role_cur);
		if (_code.equals("cwt")) label = context.getResources().getString(R.string.label_role_cwt);
		if (_code.equals("dbp")) label = context.getResources().getString(R.string.label_role_dbp);
		if (_code.equals("dfd")) label = context.getResources().getString(R.string.label_role_dfd);
		if (_code.equals("dfe")) label = context.getResources().getString(R.string.label_role_dfe);
		if (_code.equals("dft")) label = context.getResources().getString(R.string.label_role_dft);
		if (_code.equals("dgg")) label = context.getResources().getString(R.string.label_role_dgg);
		if (_code.equals("dgs")) label = context.getResources().getString(R.string.label_role_dgs);
		if (_code.equals("dis")) label = context.getResources().getString(R.string.label_role_dis);
		if (_code.equals("dln")) label = context.getResources().getString(R.string.label_role_dln);
		if (_code.equals("dnc")) label = context.getResources().getString(R.string.label_role_dnc);
		if (_code.equals("dnr")) label = context.getResources().getString(R.string.label_role_dnr);
		if (_code.equals("dpc")) label = context.getResources().getString(R.string.label_role_dpc);
		if (_code.equals("dpt")) label = context.getResources().getString(R.string.label_role_dpt);
		if (_code.equals("drm")) label = context.getResources().getString(R.string.label_role_drm);
		if (_code.equals("drt")) label = context.getResources().getString(R.string.label_role_drt);
		if (_code.equals("dsr")) label = context.getResources().getString(R.string.label_role_dsr);
		if (_code.equals("dst")) label = context.getResources().getString(R.string.label_role_dst);
		if (_code.equals("dtc")) label = context.getResources().getString(R.string.label_role_dtc);
		if (_code.equals("dte")) label = context.getResources().getString(R.string.label_role_dte);
		if (_code.equals("dtm")) label = context.getResources().getString(R.string.label_role_dtm);
		if (_code.equals("dto")) label = context.getResources().getString(R.string.label_role_dto);
		if (_code.equals("dub")) label = context.getResources().getString(R.string.label_role_dub);
		if (_code.equals("edc")) label = context.getResources().getString(R.string.label_role_edc);
		if (_code.equals("edm")) label = context.getResources().getString(R.string.label_role_edm);
		if (_code.equals("edt")) label = context.getResources().getString(R.string.label_role_edt);
		if (_code.equals("egr")) label = context.getResources().getString(R.string.label_role_egr);
		if (_code.equals("elg")) label = context.getResources().getString(R.string.label_role_elg);
		if (_code.equals("elt")) label = context.getResources().getString(R.string.label_role_elt);
		if (_code.equals("eng")) label = context.getResources().getString(R.string.label_role_eng);
		if (_code.equals("enj")) label = context.getResources().getString(R.string.label_role_enj);
		if (_code.equals("etr")) label = context.getResources().getString(R.string.label_role_etr);
		if (_code.equals("evp")) label = context.getResources().getString(R.string.label_role_evp);
		if (_code.equals("exp")) label = context.getResources().getString(R.string.label_role_exp);
		if (_code.equals("fac")) label = context.getResources().getString(R.string.label_role_fac);
		if (_code.equals("fds")) label = context.getResources().getString(R.string.label_role_fds);
		if (_code.equals("fld")) label = context.getResources().getString(R.string.label_role_fld);
		if (_code.equals("flm")) label = context.getResources().getString(R.string.label_role_flm);
		if (_code.equals("fmd")) label = context.getResources().getString(R.string.label_role_fmd);
		if (_code.equals("fmk")) label = context.getResources().getString(R.string.label_role_fmk);
		if (_code.equals("fmo")) label = context.getResources().getString(R.string.label_role_fmo);
		if (_code.equals("fmp")) label = context.getResources().getString(R.string.label_role_fmp);
		if (_code.equals("fnd")) label = context.getResources().getString(R.string.label_role_fnd);
		if (_code.equals("fpy")) label = context.getResources().getString(R.string.label_role_fpy);
		if (_code.equals("frg")) label = context.getResources().getString(R.string.label_role_frg);
		if (_code.equals("gis")) label = context.getResources().getString(R.string.label_role_gis);
		if (_code.equals("his")) label = context.getResources().getString(R.string.label_role_his);
		if (_code.equals("hnr")) label = context.getResources().getString(R.string.label_role_hnr);
		if (_code.equals("hst")) label = context.getResources().getString(R.string.label_role_hst);
		if (_code.equals("ill")) label = context.getResources().getString(R.string.label_role_ill);
		if (_code.equals("ilu")) label = context.getResources().getString(R.string.label_role_ilu);
		if (_code.equals("ins")) label = context.getResources().getString(R.string.label_role_ins);
		if (_code.equals("inv")) label = context.getResources().getString(R.string.label_role_inv);
		if (_code.equals("isb")) label = context.getResources().getString(R.string.label_role_isb);
		if (_code.equals("itr")) label = context.getResources().getString(R.string.label_role_itr);
		if (_code.equals("ive")) label = context.getResources().getString(R.string.label_role_ive);
		if (_code.equals("ivr")) label = context.getResources().getString(R.string.label_role_ivr);
		if (_code.equals("jud")) label = context.getResources().getString(R.string.label_role_jud);
		if (_code.equals("jug")) label = context.getResources().getString(R.string.label_role_jug);
		if (_code.equals("lbr")) label = context.getResources().getString(R.string.label_role_lbr);
		if (_code.equals("lbt")) label = context.getResources().getString(R.string.label_role_lbt);
		if (_code.equals("ldr")) label = context.getResources().getString(R.string.label_role_ldr);
		if (_code.equals("led")) label = context.getResources().getString(R.string.label_role_led);
		if (_code.equals("lee")) label = context.getResources().getString(R.string.label_role_lee);
		if (_code.equals("lel")) label = context.getResources().getString(R.string.label_role_lel);
		if (_code.equals("len")) label = context.getResources().getString(R.string.label_role_len);
		if (_code.equals("let")) label = context.getResources().getString(R.string.label_role_let);
		if (_code.equals("lgd")) label = context.getResources().getString(R.string.label_role_lgd);
		if (_code.equals("lie")) label = context.getResources().getString(R.string.label_role_lie);
		if (_code.equals("lil")) label = context.getResources().getString(R.string.label_role_lil);
		if (_code.equals("lit")) label = context.getResources().getString(R.string.label_role_lit);
		if (_code.equals("lsa")) label = context.getResources().getString(R.string.label_role_lsa);
		if (_code.equals("lse")) label = context.getResources().getString(R.string.label_role_lse);
		if (_code.equals("lso")) label = context.getResources().getString(R.string.label_role_lso);
		if (_code.equals("ltg")) label = context.getResources().getString(R.string.label_role_ltg);
		if (_code.equals("lyr")) label = context.getResources().getString(R.string.label_role_lyr);
		if (_code.equals("mcp")) label = context.getResources().getString(R.string.label_role_mcp);
		if (_code.equals("mdc")) label = context.getResources().getString(R.string.label_role_mdc);
		if (_code.equals("med")) label = context.getResources().getString(R.string.label_role_med);
		if (_code.equals("mfp")) label = context.getResources().getString(R.string.label_role_mfp);
		if (_code.equals("mfr")) label = context.getResources().getString(R.string.label_role_mfr);
		if (_code.equals("mod")) label = context.getResources().getString(R.string.label_role_mod);
		if (_code.equals("mon")) label = context.getResources().getString(R.string.label_role_mon);
		if (_code.equals("mrb")) label = context.getResources().getString(R.string.label_role_mrb);
		if (_code.equals("mrk")) label = context.getResources().getString(R.string.label_role_mrk);
		if (_code.equals("msd")) label = context.getResources().getString(R.string.label_role_msd);
		if (_code.equals("mte")) label = context.getResources().getString(R.string.label_role_mte);
		if (_code.equals("mtk")) label = context.getResources().getString(R.string.label_role_mtk);
		if (_code.equals("mus")) label = context.getResources().getString(R.string.label_role_mus);
		if (_code.equals("nrt")) label = context.getResources().getString(R.string.label_role_nrt);
		if (_code.equals("opn")) label = context.getResources().getString(R.string.label_role_opn);
		if (_code.equals("org")) label = context.getResources().getString(R.string.label_role_org);
		if (_code.equals("orm")) label = context.getResources().getString(R.string.label_role_orm);
		if (_code.equals("osp")) label = context.getResources().getString(R.string.label_role_osp);
		if (_code.equals("oth")) label = context.getResources().getString(R.string.label_role_oth);
		if (_code.equals("own")) label = context.getResources().getString(R.string.label_role_own);
		if (_code.equals("pan")) label = context.getResources().getString(R.string.label_role_pan);
		if (_code.equals("pat")) label = context.getResources().getString(R.string.label_role_pat);
		if (_code.equals("pbd")) label = context.getResources().getString(R.string.label_role_pbd);
		if (_code.equals("pbl")) label = context.getResources().getString(R.string.label_role_pbl);
		if (_code.equals("pdr")) label = context.getResources().getString(R.string.label_role_pdr);
		if (_code.equals("pfr")) label = context.getResources().getString(R.string.label_role_pfr);
		if (_code.equals("pht")) label = context.getResources().getString(R.string.label_role_pht);
		if (_code.equals("plt")) label = context.getResources().getString(R.string.label_role_plt);
		if (_code.equals("pma")) label = context.getResources().getString(R.string.label_role_pma);
		if (_code.equals("pmn")) label = context.getResources().getString(R.string.label_role_pmn);
		if (_code.equals("pop")) label = context.getResources().getString(R.string.label_role_pop);
		if (_code.equals("ppm")) label = context.getResources().getString(R.string.label_role_ppm);
		if (_code.equals("ppt")) label = context.getResources().getString(R.string.label_role_ppt);
		if (_code.equals("pra")) label = context.getResources().getString(R.string.label_role_pra);
		if (_code.equals("prc")) label = context.getResources().getString(R.string.label_role_prc);
		if (_code.equals("prd")) label = context.getResources().getString(R.string.label_role_prd);
		if (_code.equals("pre")) label = context.getResources().getString(R.string.label_role_pre);
		if (_code.equals("prf")) label = context.getResources().getString(R.string.label_role_prf);
		if (_code.equals("prg")) label = context.getResources().getString(R.string.label_role_prg);
		if (_code.equals("prm")) label = context.getResources().getString(R.string.label_role_prm);
		if (_code.equals("prn")) label = context.getResources().getString(R.string.label_role_prn);
		if (_code.equals("pro")) label = context.getResources().getString(R.string.label_role_pro);
		if (_code.equals("prp")) label = context.getResources().getString(R.string.label_role_prp);
		if (_code.equals("prs")) label = context.getResources().getString(R.string.label_role_prs);
		if (_code.equals("prt")) label = context.getResources().getString(R.string.label_role_prt);
		if (_code.equals("prv")) label = context.getResources().getString(R.string.label_role_prv);
		if (_code.equals("pta")) label = context.getResources().getString(R.string.label_role_pta);
		if (_code.equals("pte")) label = context.getResources().getString(R.string.label_role_pte);
		if (_code.equals("ptf")) label = context.getResources().getString(R.string.label_role_ptf);
		if (_code.equals("pth")) label = context.getResources().getString(R.string.label_role_pth);
		if (_code.equals("ptt")) label = context.getResources().getString(R.string.label_role_ptt);
		if (_code.equals("pup")) label = context.getResources().getString(R.string.label_role_pup);
		if (_code.equals("rbr")) label = context.getResources().getString(R.string.label_role_rbr);
		if (_code.equals("rcd")) label = context.getResources().getString(R.string.label_role_rcd);
		if (_code.equals("rce")) label = context.getResources().getString(R.string.label_role_rce);
		if (_code.equals("rcp")) label = context.getResources().getString(R.string.label_role_rcp);
		if (_code.equals("rdd")) label = context.getResources().getString(R.string.label_role_rdd);
		if (_code.equals("red")) label = context.getResources().getString(R.string.label_role_red);
		if (_code.equals("ren")) label = context.getResources().getString(R.string.label_role_ren);
		if (_code.equals("res")) label = context.getResources().getString(R.string.label_role_res);
		if (_code.equals("rev")) label = context.getResources().getString(R.string.label_role_rev);
		if (_code.equals("rpc")) label = context.getResources().getString(R.string.label_role_rpc);
		if (_code.equals("rps")) label = context.getResources().getString(R.string.label_role_rps);
		if (_code.equals("rpt")) label = context.getResources().getString(R.string.label_role_rpt);
		if (_code.equals("rpy")) label = context.getResources().getString(R.string.label_role_rpy);
		if (_code.equals("rse")) label = context.getResources().getString(R.string.label_role_rse);
		if (_code.equals("rsg")) label = context.getResources().getString(R.string.label_role_rsg);
		if (_code.equals("rsp")) label = context.getResources().getString(R.string.label_role_rsp);
		if (_code.equals("rsr")) label = context.getResources().getString(R.string.label_role_rsr);
		if (_code.equals("rst")) label = context.getResources().getString(R.string.label_role_rst);
		if (_code.equals("rth")) label = context.getResources().getString(R.string.label_role_rth);
		if (_code.equals("rtm")) label = context.getResources().getString(R.string.label_role_rtm);
		if (_code.equals("sad")) label = context.getResources().getString(R.string.label_role_sad);
		if (_code.equals("sce")) label = context.getResources().getString(R.string.label_role_sce);
		if (_code.equals("scl")) label = context.getResources().getString(R.string.label_role_scl);
		if (_code.equals("scr")) label = context.getResources().getString(R.string.label_role_scr);
		if (_code.equals("sds")) label = context.getResources().getString(R.string.label_role_sds);
		if (_code.equals("sec")) label = context.getResources().getString(R.string.label_role_sec);
		if (_code.equals("sgd")) label = context.getResources().getString(R.string.label_role_sgd);
		if (_code.equals("sgn")) label = context.getResources().getString(R.string.label_role_sgn);
		if (_code.equals("sht")) label = context.getResources().getString(R.string.label_role_sht);
		if (_code.equals("sll")) label = context.getResources().getString(R.string.label_role_sll);
		if (_code.equals("sng")) label = context.getResources().getString(R.string.label_role_sng);
		if (_code.equals("spk")) label = context.getResources().getString(R.string.label_role_spk);
		if (_code.equals("spn")) label = context.getResources().getString(R.string.label_role_spn);
		if (_code.equals("spy")) label = context.getResources().getString(R.string.label_role_spy);
		if (_code.equals("srv")) label = context.getResources().getString(R.string.label_role_srv);
		if (_code.equals("std")) label = context.getResources().getString(R.string.label_role_std);
		if (_code.equals("stg")) label = context.getResources().getString(R.string.label_role_stg);
		if (_code.equals("stl")) label = context.getResources().getString(R.string.label_role_stl);
		if (_code.equals("stm")) label = context.getResources().getString(R.string.label_role_stm);
		if (_code.equals("stn")) label = context.getResources().getString(R.string.label_role_stn);
		if (_code.equals("str")) label = context.getResources().getString(R.string.label_role_str);
		if (_code.equals("tcd")) label = context.getResources().getString(R.string.label_role_tcd);
		if (_code.equals("tch")) label = context.getResources().getString(R.string.label_role_tch);
		if (_code.equals("ths")) label = context.getResources().getString(R.string.label_role_ths);
		if (_code.equals("tld")) label = context.getResources().getString(R.string.label_role_tld);
		if (_code.equals("tlp")) label = context.getResources().getString(R.string.label_role_tlp);
		if (_code.equals("trc")) label = context.getResources().getString(R.string.label_role_trc);
		if (_code.equals("trl")) label = context.getResources().getString(R.string.label_role_trl);
		if (_code.equals("tyd")) label = context.getResources().getString(R.string.label_role_tyd);
		if (_code.equals("tyg")) label = context.getResources().getString(R.string.label_role_tyg);
		if (_code.equals("uvp")) label = context.getResources().getString(R.string.label_role_uvp);
		if (_code.equals("vac")) label = context.getResources().getString(R.string.label_role_vac);
		if (_code.equals("vdg")) label = context.getResources().getString(R.string.label_role_vdg);
		if (_code.equals("voc")) label = context.getResources().getString(R.string.label_role_voc);
		if (_code.equals("wac")) label = context.getResources().getString(R.string.label_role_wac);
		if (_code.equals("wal")) label = context.getResources().getString(R.string.label_role_wal);
		if (_code.equals("wam")) label = context.getResources().getString(R.string.label_role_wam);
		if (_code.equals("wat")) label = context.getResources().getString(R.string.label_role_wat);
		if (_code.equals("wdc")) label = context.getResources().getString(R.string.label_role_wdc);
		if (_code.equals("wde")) label = context.getResources().getString(R.string.label_role_wde);
		if (_code.equals("win")) label = context.getResources().getString(R.string.label_role_win);
		if (_code.equals("wit")) label = context.getResources().getString(R.string.label_role_wit);
		if (_code.equals("wpr")) label = context.getResources().getString(R.string.label_role_wpr);
		if (_code.equals("wst")) label = context.getResources().getString(R.string.label_role_wst);

		// With an unmatched code the input itself is returned, which keeps unknown roles readable
		// in the list. getRoleCode then returns that text unchanged, unless it happens to equal
		// some role's resource text.
		return label;
	}

	/**
	 * Retrieve the CODE from label for Role
	 * 
	 * @param _label role label
	 * @return the role code, or the label itself if unknown
	 */
	public String getRoleCode(String _label) {
		// Reverse lookup: the label, as it appears after ": " in a list label, is compared exactly
		// with each role's resource text, and the code of the match is returned. Unlike
		// getRoleLabel, every test reads its resource string whether or not it matches, so each
		// call does one lookup per role. If two roles had the same resource text, the later test
		// would win. A label matching none, including a code typed directly, is returned
		// unchanged. A null label throws NullPointerException.
		String code = _label;
		
		if (_label.equals(context.getResources().getString(R.string.label_role_abr))) code = "abr";
		if (_label.equals(context.getResources().getString(R.string.label_role_acp))) code = "acp";
		if (_label.equals(context.getResources().getString(R.string.label_role_act))) code = "act";
		if (_label.equals(context.getResources().getString(R.string.label_role_adi))) code = "adi";
		if (_label.equals(context.getResources().getString(R.string.label_role_adp))) code = "adp";
		if (_label.equals(context.getResources().getString(R.string.label_role_aft))) code = "aft";
		if (_label.equals(context.getResources().getString(R.string.label_role_anl))) code = "anl";
		if (_label.equals(context.getResources().getString(R.string.label_role_anm))) code = "anm";
		if (_label.equals(context.getResources().getString(R.string.label_role_ann))) code = "ann";
		if (_label.equals(context.getResources().getString(R.string.label_role_ant))) code = "ant";
		if (_label.equals(context.getResources().getString(R.string.label_role_ape))) code = "ape";
		if (_label.equals(context.getResources().getString(R.string.label_role_apl))) code = "apl";
		if (_label.equals(context.getResources().getString(R.string.label_role_app))) code = "app";
		if (_label.equals(context.getResources().getString(R.string.label_role_aqt))) code = "aqt";
		if (_label.equals(context.getResources().getString(R.string.label_role_arc))) code = "arc";
		if (_label.equals(context.getResources().getString(R.string.label_role_ard))) code = "ard";
		if (_label.equals(context.getResources().getString(R.string.label_role_arr))) code = "arr";
		if (_label.equals(context.getResources().getString(R.string.label_role_art))) code = "art";
		if (_label.equals(context.getResources().getString(R.string.label_role_asg))) code = "asg";
		if (_label.equals(context.getResources().getString(R.string.label_role_asn))) code = "asn";
		if (_label.equals(context.getResources().getString(R.string.label_role_ato))) code = "ato";
		if (_label.equals(context.getResources().getString(R.string.label_role_att))) code = "att";
		if (_label.equals(context.getResources().getString(R.string.label_role_auc))) code = "auc";
		if (_label.equals(context.getResources().getString(R.string.label_role_aud))) code = "aud";
		if (_label.equals(context.getResources().getString(R.string.label_role_aui))) code = "aui";
		if (_label.equals(context.getResources().getString(R.string.label_role_aus))) code = "aus";
		// For creators, prepareXmlfromUser adds "aut" itself and calls this method only for other
		// roles; for contributors, this line is how "aut" can be produced.
		if (_label.equals(context.getResources().getString(R.string.label_role_aut))) code = "aut";
		if (_label.equals(context.getResources().getString(R.string.label_role_bdd))) code = "bdd";
		if (_label.equals(context.getResources().getString(R.string.label_role_bjd))) code = "bjd";
		if (_label.equals(context.getResources().getString(R.string.label_role_bkd))) code = "bkd";
		if (_label.equals(context.getResources().getString(R.string.label_role_bkp))) code = "bkp";
		if (_label.equals(context.getResources().getString(R.string.label_role_blw))) code = "blw";
		if (_label.equals(context.getResources().getString(R.string.label_role_bnd))) code = "bnd";
		if (_label.equals(context.getResources().getString(R.string.label_role_bpd))) code = "bpd";
		if (_label.equals(context.getResources().getString(R.string.label_role_brd))) code = "brd";
		if (_label.equals(context.getResources().getString(R.string.label_role_brl))) code = "brl";
		if (_label.equals(context.getResources().getString(R.string.label_role_bsl))) code = "bsl";
		if (_label.equals(context.getResources().getString(R.string.label_role_cas))) code = "cas";
		if (_label.equals(context.getResources().getString(R.string.label_role_ccp))) code = "ccp";
		if (_label.equals(context.getResources().getString(R.string.label_role_chr))) code = "chr";
		if (_label.equals(context.getResources().getString(R.string.label_role_clb))) code = "clb";
		if (_label.equals(context.getResources().getString(R.string.label_role_cli))) code = "cli";
		if (_label.equals(context.getResources().getString(R.string.label_role_cll))) code = "cll";
		if (_label.equals(context.getResources().getString(R.string.label_role_clr))) code = "clr";
		if (_label.equals(context.getResources().getString(R.string.label_role_clt))) code = "clt";
		if (_label.equals(context.getResources().getString(R.string.label_role_cmm))) code = "cmm";
		if (_label.equals(context.getResources().getString(R.string.label_role_cmp))) code = "cmp";
		if (_label.equals(context.getResources().getString(R.string.label_role_cmt))) code = "cmt";
		if (_label.equals(context.getResources().getString(R.string.label_role_cnd))) code = "cnd";
		if (_label.equals(context.getResources().getString(R.string.label_role_cng))) code = "cng";
		if (_label.equals(context.getResources().getString(R.string.label_role_cns))) code = "cns";
		if (_label.equals(context.getResources().getString(R.string.label_role_coe))) code = "coe";
		if (_label.equals(context.getResources().getString(R.string.label_role_col))) code = "col";
		if (_label.equals(context.getResources().getString(R.string.label_role_com))) code = "com";
		if (_label.equals(context.getResources().getString(R.string.label_role_con))) code = "con";
		if (_label.equals(context.getResources().getString(R.string.label_role_cor))) code = "cor";
		if (_label.equals(context.getResources().getString(R.string.label_role_cos))) code = "cos";
		if (_label.equals(context.getResources().getString(R.string.label_role_cot))) code = "cot";
		if (_label.equals(context.getResources().getString(R.string.label_role_cou))) code = "cou";
		if (_label.equals(context.getResources().getString(R.string.label_role_cov))) code = "cov";
		if (_label.equals(context.getResources().getString(R.string.label_role_cpc))) code = "cpc";
		if (_label.equals(context.getResources().getString(R.string.label_role_cpe))) code = "cpe";
		if (_label.equals(context.getResources().getString(R.string.label_role_cph))) code = "cph";
		if (_label.equals(context.getResources().getString(R.string.label_role_cpl))) code = "cpl";
		if (_label.equals(context.getResources().getString(R.string.label_role_cpt))) code = "cpt";
		if (_label.equals(context.getResources().getString(R.string.label_role_cre))) code = "cre";
		if (_label.equals(context.getResources().getString(R.string.label_role_crp))) code = "crp";
		if (_label.equals(context.getResources().getString(R.string.label_role_crr))) code = "crr";
		if (_label.equals(context.getResources().getString(R.string.label_role_crt))) code = "crt";
		if (_label.equals(context.getResources().getString(R.string.label_role_csl))) code = "csl";
		if (_label.equals(context.getResources().getString(R.string.label_role_csp))) code = "csp";
		if (_label.equals(context.getResources().getString(R.string.label_role_cst))) code = "cst";
		if (_label.equals(context.getResources().getString(R.string.label_role_ctb))) code = "ctb";
		if (_label.equals(context.getResources().getString(R.string.label_role_cte))) code = "cte";
		if (_label.equals(context.getResources().getString(R.string.label_role_ctg))) code = "ctg";
		if (_label.equals(context.getResources().getString(R.string.label_role_ctr))) code = "ctr";
		if (_label.equals(context.getResources().getString(R.string.label_role_cts))) code = "cts";
		if (_label.equals(context.getResources().getString(R.string.label_role_ctt))) code = "ctt";
		if (_label.equals(context.getResources().getString(R.string.label_role_cur))) code = "cur";
		if (_label.equals(context.getResources().getString(R.string.label_role_cwt))) code = "cwt";
		if (_label.equals(context.getResources().getString(R.string.label_role_dbp))) code = "dbp";
		if (_label.equals(context.getResources().getString(R.string.label_role_dfd))) code = "dfd";
		if (_label.equals(context.getResources().getString(R.string.label_role_dfe))) code = "dfe";
		if (_label.equals(context.getResources().getString(R.string.label_role_dft))) code = "dft";
		if (_label.equals(context.getResources().getString(R.string.label_role_dgg))) code = "dgg";
		if (_label.equals(context.getResources().getString(R.string.label_role_dgs))) code = "dgs";
		if (_label.equals(context.getResources().getString(R.string.label_role_dis))) code = "dis";
		if (_label.equals(context.getResources().getString(R.string.label_role_dln))) code = "dln";
		if (_label.equals(context.getResources().getString(R.string.label_role_dnc))) code = "dnc";
		if (_label.equals(context.getResources().getString(R.string.label_role_dnr))) code = "dnr";
		if (_label.equals(context.getResources().getString(R.string.label_role_dpc))) code = "dpc";
		if (_label.equals(context.getResources().getString(R.string.label_role_dpt))) code = "dpt";
		if (_label.equals(context.getResources().getString(R.string.label_role_drm))) code = "drm";
		if (_label.equals(context.getResources().getString(R.string.label_role_drt))) code = "drt";
		if (_label.equals(context.getResources().getString(R.string.label_role_dsr))) code = "dsr";
		if (_label.equals(context.getResources().getString(R.string.label_role_dst))) code = "dst";
		if (_label.equals(context.getResources().getString(R.string.label_role_dtc))) code = "dtc";
		if (_label.equals(context.getResources().getString(R.string.label_role_dte))) code = "dte";
		if (_label.equals(context.getResources().getString(R.string.label_role_dtm))) code = "dtm";
		if (_label.equals(context.getResources().getString(R.string.label_role_dto))) code = "dto";
		if (_label.equals(context.getResources().getString(R.string.label_role_dub))) code = "dub";
		if (_label.equals(context.getResources().getString(R.string.label_role_edc))) code = "edc";
		if (_label.equals(context.getResources().getString(R.string.label_role_edm))) code = "edm";
		if (_label.equals(context.getResources().getString(R.string.label_role_edt))) code = "edt";
		if (_label.equals(context.getResources().getString(R.string.label_role_egr))) code = "egr";
		if (_label.equals(context.getResources().getString(R.string.label_role_elg))) code = "elg";
		if (_label.equals(context.getResources().getString(R.string.label_role_elt))) code = "elt";
		if (_label.equals(context.getResources().getString(R.string.label_role_eng))) code = "eng";
		if (_label.equals(context.getResources().getString(R.string.label_role_enj))) code = "enj";
		if (_label.equals(context.getResources().getString(R.string.label_role_etr))) code = "etr";
		if (_label.equals(context.getResources().getString(R.string.label_role_evp))) code = "evp";
		if (_label.equals(context.getResources().getString(R.string.label_role_exp))) code = "exp";
		if (_label.equals(context.getResources().getString(R.string.label_role_fac))) code = "fac";
		if (_label.equals(context.getResources().getString(R.string.label_role_fds))) code = "fds";
		if (_label.equals(context.getResources().getString(R.string.label_role_fld))) code = "fld";
		if (_label.equals(context.getResources().getString(R.string.label_role_flm))) code = "flm";
		if (_label.equals(context.getResources().getString(R.string.label_role_fmd))) code = "fmd";
		if (_label.equals(context.getResources().getString(R.string.label_role_fmk))) code = "fmk";
		if (_label.equals(context.getResources().getString(R.string.label_role_fmo))) code = "fmo";
		if (_label.equals(context.getResources().getString(R.string.label_role_fmp))) code = "fmp";
		if (_label.equals(context.getResources().getString(R.string.label_role_fnd))) code = "fnd";
		if (_label.equals(context.getResources().getString(R.string.label_role_fpy))) code = "fpy";
		if (_label.equals(context.getResources().getString(R.string.label_role_frg))) code = "frg";
		if (_label.equals(context.getResources().getString(R.string.label_role_gis))) code = "gis";
		if (_label.equals(context.getResources().getString(R.string.label_role_his))) code = "his";
		if (_label.equals(context.getResources().getString(R.string.label_role_hnr))) code = "hnr";
		if (_label.equals(context.getResources().getString(R.string.label_role_hst))) code = "hst";
		if (_label.equals(context.getResources().getString(R.string.label_role_ill))) code = "ill";
		if (_label.equals(context.getResources().getString(R.string.label_role_ilu))) code = "ilu";
		if (_label.equals(context.getResources().getString(R.string.label_role_ins))) code = "ins";
		if (_label.equals(context.getResources().getString(R.string.label_role_inv))) code = "inv";
		if (_label.equals(context.getResources().getString(R.string.label_role_isb))) code = "isb";
		if (_label.equals(context.getResources().getString(R.string.label_role_itr))) code = "itr";
		if (_label.equals(context.getResources().getString(R.string.label_role_ive))) code = "ive";
		if (_label.equals(context.getResources().getString(R.string.label_role_ivr))) code = "ivr";
		if (_label.equals(context.getResources().getString(R.string.label_role_jud))) code = "jud";
		if (_label.equals(context.getResources().getString(R.string.label_role_jug))) code = "jug";
		if (_label.equals(context.getResources().getString(R.string.label_role_lbr))) code = "lbr";
		if (_label.equals(context.getResources().getString(R.string.label_role_lbt))) code = "lbt";
		if (_label.equals(context.getResources().getString(R.string.label_role_ldr))) code = "ldr";
		if (_label.equals(context.getResources().getString(R.string.label_role_led))) code = "led";
		if (_label.equals(context.getResources().getString(R.string.label_role_lee))) code = "lee";
		if (_label.equals(context.getResources().getString(R.string.label_role_lel))) code = "lel";
		if (_label.equals(context.getResources().getString(R.string.label_role_len))) code = "len";
		if (_label.equals(context.getResources().getString(R.string.label_role_let))) code = "let";
		if (_label.equals(context.getResources().getString(R.string.label_role_lgd))) code = "lgd";
		if (_label.equals(context.getResources().getString(R.string.label_role_lie))) code = "lie";
		if (_label.equals(context.getResources().getString(R.string.label_role_lil))) code = "lil";
		if (_label.equals(context.getResources().getString(R.string.label_role_lit))) code = "lit";
		if (_label.equals(context.getResources().getString(R.string.label_role_lsa))) code = "lsa";
		if (_label.equals(context.getResources().getString(R.string.label_role_lse))) code = "lse";
		if (_label.equals(context.getResources().getString(R.string.label_role_lso))) code = "lso";
		if (_label.equals(context.getResources().getString(R.string.label_role_ltg))) code = "ltg";
		if (_label.equals(context.getResources().getString(R.string.label_role_lyr))) code = "lyr";
		if (_label.equals(context.getResources().getString(R.string.label_role_mcp))) code = "mcp";
		if (_label.equals(context.getResources().getString(R.string.label_role_mdc))) code = "mdc";
		if (_label.equals(context.getResources().getString(R.string.label_role_med))) code = "med";
		if (_label.equals(context.getResources().getString(R.string.label_role_mfp))) code = "mfp";
		if (_label.equals(context.getResources().getString(R.string.label_role_mfr))) code = "mfr";
		if (_label.equals(context.getResources().getString(R.string.label_role_mod))) code = "mod";
		if (_label.equals(context.getResources().getString(R.string.label_role_mon))) code = "mon";
		if (_label.equals(context.getResources().getString(R.string.label_role_mrb))) code = "mrb";
		if (_label.equals(context.getResources().getString(R.string.label_role_mrk))) code = "mrk";
		if (_label.equals(context.getResources().getString(R.string.label_role_msd))) code = "msd";
		if (_label.equals(context.getResources().getString(R.string.label_role_mte))) code = "mte";
		if (_label.equals(context.getResources().getString(R.string.label_role_mtk))) code = "mtk";
		if (_label.equals(context.getResources().getString(R.string.label_role_mus))) code = "mus";
		if (_label.equals(context.getResources().getString(R.string.label_role_nrt))) code = "nrt";
		if (_label.equals(context.getResources().getString(R.string.label_role_opn))) code = "opn";
		if (_label.equals(context.getResources().getString(R.string.label_role_org))) code = "org";
		if (_label.equals(context.getResources().getString(R.string.label_role_orm))) code = "orm";
		if (_label.equals(context.getResources().getString(R.string.label_role_osp))) code = "osp";
		if (_label.equals(context.getResources().getString(R.string.label_role_oth))) code = "oth";
		if (_label.equals(context.getResources().getString(R.string.label_role_own))) code = "own";
		if (_label.equals(context.getResources().getString(R.string.label_role_pan))) code = "pan";
		if (_label.equals(context.getResources().getString(R.string.label_role_pat))) code = "pat";
		if (_label.equals(context.getResources().getString(R.string.label_role_pbd))) code = "pbd";
		if (_label.equals(context.getResources().getString(R.string.label_role_pbl))) code = "pbl";
		if (_label.equals(context.getResources().getString(R.string.label_role_pdr))) code = "pdr";
		if (_label.equals(context.getResources().getString(R.string.label_role_pfr))) code = "pfr";
		if (_label.equals(context.getResources().getString(R.string.label_role_pht))) code = "pht";
		if (_label.equals(context.getResources().getString(R.string.label_role_plt))) code = "plt";
		if (_label.equals(context.getResources().getString(R.string.label_role_pma))) code = "pma";
		if (_label.equals(context.getResources().getString(R.string.label_role_pmn))) code = "pmn";
		if (_label.equals(context.getResources().getString(R.string.label_role_pop))) code = "pop";
		if (_label.equals(context.getResources().getString(R.string.label_role_ppm))) code = "ppm";
		if (_label.equals(context.getResources().getString(R.string.label_role_ppt))) code = "ppt";
		if (_label.equals(context.getResources().getString(R.string.label_role_pra))) code = "pra";
		if (_label.equals(context.getResources().getString(R.string.label_role_prc))) code = "prc";
		if (_label.equals(context.getResources().getString(R.string.label_role_prd))) code = "prd";
		if (_label.equals(context.getResources().getString(R.string.label_role_pre))) code = "pre";
		if (_label.equals(context.getResources().getString(R.string.label_role_prf))) code = "prf";
		if (_label.equals(context.getResources().getString(R.string.label_role_prg))) code = "prg";
		if (_label.equals(context.getResources().getString(R.string.label_role_prm))) code = "prm";
		if (_label.equals(context.getResources().getString(R.string.label_role_prn))) code = "prn";
		if (_label.equals(context.getResources().getString(R.string.label_role_pro))) code = "pro";
		if (_label.equals(context.getResources().getString(R.string.label_role_prp))) code = "prp";
		if (_label.equals(context.getResources().getString(R.string.label_role_prs))) code = "prs";
		if (_label.equals(context.getResources().getString(R.string.label_role_prt))) code = "prt";
		if (_label.equals(context.getResources().getString(R.string.label_role_prv))) code = "prv";
		if (_label.equals(context.getResources().getString(R.string.label_role_pta))) code = "pta";
		if (_label.equals(context.getResources().getString(R.string.label_role_pte))) code = "pte";
		if (_label.equals(context.getResources().getString(R.string.label_role_ptf))) code = "ptf";
		if (_label.equals(context.getResources().getString(R.string.label_role_pth))) code = "pth";
		if (_label.equals(context.getResources().getString(R.string.label_role_ptt))) code = "ptt";
		if (_label.equals(context.getResources().getString(R.string.label_role_pup))) code = "pup";
		if (_label.equals(context.getResources().getString(R.string.label_role_rbr))) code = "rbr";
		if (_label.equals(context.getResources().getString(R.string.label_role_rcd))) code = "rcd";
		if (_label.equals(context.getResources().getString(R.string.label_role_rce))) code = "rce";
		if (_label.equals(context.getResources().getString(R.string.label_role_rcp))) code = "rcp";
		if (_label.equals(context.getResources().getString(R.string.label_role_rdd))) code = "rdd";
		if (_label.equals(context.getResources().getString(R.string.label_role_red))) code = "red";
		if (_label.equals(context.getResources().getString(R.string.label_role_ren))) code = "ren";
		if (_label.equals(context.getResources().getString(R.string.label_role_res))) code = "res";
		if (_label.equals(context.getResources().getString(R.string.label_role_rev))) code = "rev";
		if (_label.equals(context.getResources().getString(R.string.label_role_rpc))) code = "rpc";
		if (_label.equals(context.getResources().getString(R.string.label_role_rps))) code = "rps";
		if (_label.equals(context.getResources().getString(R.string.label_role_rpt))) code = "rpt";
		if (_label.equals(context.getResources().getString(R.string.label_role_rpy))) code = "rpy";
		if (_label.equals(context.getResources().getString(R.string.label_role_rse))) code = "rse";
		if (_label.equals(context.getResources().getString(R.string.label_role_rsg))) code = "rsg";
		if (_label.equals(context.getResources().getString(R.string.label_role_rsp))) code = "rsp";
		if (_label.equals(context.getResources().getString(R.string.label_role_rsr))) code = "rsr";
		if (_label.equals(context.getResources().getString(R.string.label_role_rst))) code = "rst";
		if (_label.equals(context.getResources().getString(R.string.label_role_rth))) code = "rth";
		if (_label.equals(context.getResources().getString(R.string.label_role_rtm))) code = "rtm";
		if (_label.equals(context.getResources().getString(R.string.label_role_sad))) code = "sad";
		if (_label.equals(context.getResources().getString(R.string.label_role_sce))) code = "sce";
		if (_label.equals(context.getResources().getString(R.string.label_role_scl))) code = "scl";
		if (_label.equals(context.getResources().getString(R.string.label_role_scr))) code = "scr";
		if (_label.equals(context.getResources().getString(R.string.label_role_sds))) code = "sds";
		if (_label.equals(context.getResources().getString(R.string.label_role_sec))) code = "sec";
		if (_label.equals(context.getResources().getString(R.string.label_role_sgd))) code = "sgd";
		if (_label.equals(context.getResources().getString(R.string.label_role_sgn))) code = "sgn";
		if (_label.equals(context.getResources().getString(R.string.label_role_sht))) code = "sht";
		if (_label.equals(context.getResources().getString(R.string.label_role_sll))) code = "sll";
		if (_label.equals(context.getResources().getString(R.string.label_role_sng))) code = "sng";
		if (_label.equals(context.getResources().getString(R.string.label_role_spk))) code = "spk";
		if (_label.equals(context.getResources().getString(R.string.label_role_spn))) code = "spn";
		if (_label.equals(context.getResources().getString(R.string.label_role_spy))) code = "spy";
		if (_label.equals(context.getResources().getString(R.string.label_role_srv))) code = "srv";
		if (_label.equals(context.getResources().getString(R.string.label_role_std))) code = "std";
		if (_label.equals(context.getResources().getString(R.string.label_role_stg))) code = "stg";
		if (_label.equals(context.getResources().getString(R.string.label_role_stl))) code = "stl";
		if (_label.equals(context.getResources().getString(R.string.label_role_stm))) code = "stm";
		if (_label.equals(context.getResources().getString(R.string.label_role_stn))) code = "stn";
		if (_label.equals(context.getResources().getString(R.string.label_role_str))) code = "str";
		if (_label.equals(context.getResources().getString(R.string.label_role_tcd))) code = "tcd";
		if (_label.equals(context.getResources().getString(R.string.label_role_tch))) code = "tch";
		if (_label.equals(context.getResources().getString(R.string.label_role_ths))) code = "ths";
		if (_label.equals(context.getResources().getString(R.string.label_role_tld))) code = "tld";
		if (_label.equals(context.getResources().getString(R.string.label_role_tlp))) code = "tlp";
		if (_label.equals(context.getResources().getString(R.string.label_role_trc))) code = "trc";
		if (_label.equals(context.getResources().getString(R.string.label_role_trl))) code = "trl";
		if (_label.equals(context.getResources().getString(R.string.label_role_tyd))) code = "tyd";
		if (_label.equals(context.getResources().getString(R.string.label_role_tyg))) code = "tyg";
		if (_label.equals(context.getResources().getString(R.string.label_role_uvp))) code = "uvp";
		if (_label.equals(context.getResources().getString(R.string.label_role_vac))) code = "vac";
		if (_label.equals(context.getResources().getString(R.string.label_role_vdg))) code = "vdg";
		if (_label.equals(context.getResources().getString(R.string.label_role_voc))) code = "voc";
		if (_label.equals(context.getResources().getString(R.string.label_role_wac))) code = "wac";
		if (_label.equals(context.getResources().getString(R.string.label_role_wal))) code = "wal";
		if (_label.equals(context.getResources().getString(R.string.label_role_wam))) code = "wam";
		if (_label.equals(context.getResources().getString(R.string.label_role_wat))) code = "wat";
		if (_label.equals(context.getResources().getString(R.string.label_role_wdc))) code = "wdc";
		if (_label.equals(context.getResources().getString(R.string.label_role_wde))) code = "wde";
		if (_label.equals(context.getResources().getString(R.string.label_role_win))) code = "win";
		if (_label.equals(context.getResources().getString(R.string.label_role_wit))) code = "wit";
		if (_label.equals(context.getResources().getString(R.string.label_role_wpr))) code = "wpr";
		if (_label.equals(context.getResources().getString(R.string.label_role_wst))) code = "wst";
		

		// Holds the code of the last matching test, or the label as passed in.
		return code;
	}
	
	
	/**
	 * get a SortKey to display metadata by importance
	 * @return sort key followed by the label
	 */
	public String getSortKeyByImportance() {
		// The key is tier digit + element type + sublevel digit, with the label appended on
		// return. For example, an author creator gives "1dc:creator0" followed by its label.
		// Compared as strings, entries therefore group by tier, then alphabetically by type name
		// within the tier, then by sublevel, then by label. A type not listed keeps the empty key,
		// so only its label is returned.
		String sortkey = "";
	
		// Separate ifs, but each compares type with a different literal, so at most one block sets
		// the key.
		if (type.equals("dc:contributor")) {
			sortkey =  SORTKEYOPTIONNAL + type + SORTKEYSUBLEVEL1;
		}
		if (type.equals("dc:coverage")) {
			sortkey =  SORTKEYOPTIONNAL + type + SORTKEYSUBLEVEL1;
		}
		// An element counts as an author when any attribute named exactly opf:role has the text
		// exactly "aut". Both comparisons are case-sensitive here, while prepareUserFromXml
		// ignores case on attribute names. Authors get sublevel "0", and other creators get "1".
		if (type.equals("dc:creator")) {
			// author first
			boolean find = false;
			for (int i=0; i<listAttribut.size();i++)
				if (listAttribut.get(i).type.equals("opf:role") && listAttribut.get(i).content.equals("aut")) find = true;
			if (find) sortkey =  SORTKEYRECOMMENDED + type + SORTKEYSUBLEVEL1;
			else 
				sortkey =  SORTKEYRECOMMENDED + type + SORTKEYSUBLEVEL2;
		}
		// Event text is lower-cased before searching, so "Creation" or "original-modification"
		// both count, while the attribute name must be exactly opf:event. Any matching attribute
		// is enough.
		if (type.equals("dc:date")) {
			// creation and modification dates first
			boolean find = false;
			for (int i=0; i<listAttribut.size();i++)
				if (listAttribut.get(i).type.equals("opf:event") && (listAttribut.get(i).content.toLowerCase().contains("creation")||listAttribut.get(i).content.toLowerCase().contains("modification"))) find = true;
			if (find) sortkey =  SORTKEYRECOMMENDED + type + SORTKEYSUBLEVEL1;
			else 
				sortkey =  SORTKEYRECOMMENDED + type + SORTKEYSUBLEVEL2;
		}
		if (type.equals("dc:description")) {
			sortkey =  SORTKEYOPTIONNAL + type + SORTKEYSUBLEVEL1;
		}
		if (type.equals("dc:format")) {
			sortkey =  SORTKEYOPTIONNAL + type + SORTKEYSUBLEVEL1;
		}
		// The unique identifier takes sublevel 0, so "0dc:identifier0" precedes "0dc:identifier1"
		// for the others. Both are in the required tier.
		if (type.equals("dc:identifier")) {
			// unique first
			if (uniqueIdentifier) sortkey =  SORTKEYREQUIRED + type + SORTKEYSUBLEVEL1;
			else sortkey =  SORTKEYREQUIRED + type + SORTKEYSUBLEVEL2;
		}
		// Within tier "0", type names order identifiers, then language ("dc:language"), then title
		// ("dc:title"), because of the letters after "dc:".
		if (type.equals("dc:language")) {	
			sortkey =  SORTKEYREQUIRED + type + SORTKEYSUBLEVEL1;
		}
		if (type.equals("dc:publisher")) {
			// Within tier "1", the order by type name is creator, date, publisher, source.
			sortkey =  SORTKEYRECOMMENDED + type + SORTKEYSUBLEVEL1;
		}
		if (type.equals("dc:relation")) {
			sortkey =  SORTKEYOPTIONNAL + type + SORTKEYSUBLEVEL1;
		}
		if (type.equals("dc:rights")) {
			sortkey =  SORTKEYOPTIONNAL + type + SORTKEYSUBLEVEL1;
		}
		if (type.equals("dc:source")) {
			sortkey =  SORTKEYRECOMMENDED + type + SORTKEYSUBLEVEL1;
		}
		if (type.equals("dc:subject")) {
			sortkey =  SORTKEYOPTIONNAL + type + SORTKEYSUBLEVEL1;
		}
		if (type.equals("dc:title")) {
			sortkey =  SORTKEYREQUIRED + type + SORTKEYSUBLEVEL1;
		}
		if (type.equals("dc:type")) {
			sortkey =  SORTKEYOPTIONNAL + type + SORTKEYSUBLEVEL1;
		}
		// Both meta spellings share the optional tier. Within it, every "dc:..." type sorts before
		// "meta", and "meta" before "opf:meta", since 'd' < 'm' < 'o'.
		if (type.equals("meta") ||  type.equals("opf:meta")) {
			sortkey =  SORTKEYOPTIONNAL + type + SORTKEYSUBLEVEL1;
		}
		// The label follows the key, so entries with equal keys, such as several subjects, are
		// ordered by their display label.
		return sortkey + label;
	}

	
	/**
	 * get a SortKey to display metadata like basic descriptive metadata
	 * @return sort key followed by the label
	 */
	public String getSortKeyByDescriptive(){
		// Three-digit ranks give a fixed reading order: title 010, title_sort meta 011, author
		// 020, series 041, series_index 051, description 060, rating 071, subject 080, unique
		// identifier 090, other identifier 091, date 100, other creator 110, contributor 111,
		// format 120, language 130, publisher 140, rights 150, source 160, relation 170, type 180,
		// coverage 190, other meta 200. An unlisted type gets no rank and returns only its label.
		String sortkey = "";
		
		if (type.equals("dc:contributor")) sortkey = "111";
		if (type.equals("dc:coverage")) sortkey = "190";
		// Same author test as getSortKeyByImportance: an opf:role attribute with text exactly
		// "aut" moves the creator from 110 up to 020, right after the title.
		if (type.equals("dc:creator")) {
			// author first
			boolean find = false;
			for (int i=0; i<listAttribut.size();i++)
				if (listAttribut.get(i).type.equals("opf:role") && listAttribut.get(i).content.equals("aut")) find = true;
			if (find) sortkey = "020";
			else sortkey = "110";
		}
		// Every date shares 100 whatever its event, unlike getSortKeyByImportance, so dates are
		// ordered by label alone.
		if (type.equals("dc:date")) sortkey = "100";
		if (type.equals("dc:description")) sortkey = "060";
		if (type.equals("dc:format")) sortkey = "120";
		if (type.equals("dc:identifier")) {
	    	// unique first
			if (uniqueIdentifier) sortkey = "090";
			else sortkey = "091";
		}
		if (type.equals("dc:language")) sortkey = "130";
		if (type.equals("dc:publisher")) sortkey ="140";
		if (type.equals("dc:relation")) sortkey = "170";
		if (type.equals("dc:rights")) sortkey = "150";
		if (type.equals("dc:source")) sortkey = "160";
		if (type.equals("dc:subject")) sortkey = "080";
		if (type.equals("dc:title")) sortkey = "010";
		if (type.equals("dc:type")) sortkey = "180";
		// Known calibre names pull a meta element next to the field it belongs with: title_sort at
		// 011 right after the title at 010, series and series_index around the author and
		// description, and rating before subjects. calibre:cover, calibre:timestamp, cover and
		// every other name fall to 200, after everything else.
		if (type.equals("meta") ||  type.equals("opf:meta"))
		{
			// A meta element that carries several of these names is ranked by the first one found
			// in the order title_sort, series, series_index, rating, as the chain below tests
			// them. Names are matched exactly and case-sensitively.
			boolean findRating = false;
			boolean findSerie = false;
			boolean findSerieIndex = false;
			boolean findTitle = false;
			// Only attributes named exactly "name" are checked, so a name attribute written in
			// another case is not ranked here, although prepareUserFromXml still labels it.
			for (int i=0; i<listAttribut.size();i++){
				if (listAttribut.get(i).type.equals("name") && listAttribut.get(i).content.equals("calibre:rating")) findRating = true;
				if (listAttribut.get(i).type.equals("name") && listAttribut.get(i).content.equals("calibre:series")) findSerie = true;
				if (listAttribut.get(i).type.equals("name") && listAttribut.get(i).content.equals("calibre:series_index")) findSerieIndex = true;
				if (listAttribut.get(i).type.equals("name") && listAttribut.get(i).content.equals("calibre:title_sort")) findTitle = true;
			}
			if (findTitle) sortkey = "011";
			else if (findSerie) sortkey = "041";
			else if (findSerieIndex) sortkey = "051";
			else if (findRating) sortkey = "071";
			else sortkey = "200";
		}
		// All ranks are three digits wide, so string comparison orders them like numbers; the
		// label after the rank orders equal ranks.
		return sortkey+label;
	}

	
	/**
	 * Renders the element as one XML tag: the type, then each attribute in list order as
	 * name="value", then either the text and a closing tag or a self-closing end when content is
	 * empty. Attribute values and text go through escape, while element and attribute names are
	 * written as stored. prepareUserFromXml shows this output as the value for unknown types and
	 * for meta elements without a content attribute.
	 */
	@Override
	public String toString() {
		/*
		 * to generate a xml tag like <dc:contributor opf:role="edt">Test
		 * Contributor edt</dc:contributor>
		 */
		String tag = "<" + type;

		// Attributes are written in insertion order, one per list entry, so two opf:role entries
		// produce two opf:role attributes.
		for (int i = 0; i < listAttribut.size(); i++) {
			tag = tag + " " + listAttribut.get(i).type + "=\""
					+ escape(listAttribut.get(i).content) + "\"";
		}
		
		// Empty content selects the self-closing form. This is how meta elements built by
		// prepareXmlfromUser come out: type "meta", name and content attributes and content ""
		// give <meta name="..." content="..."/>.
		if (content.length()>0) tag = tag + ">" + escape(content) + "</" + type + ">";
		else tag = tag + "/>";

		return tag;
	}

	/**
	 * The text as it is written in XML, so that "&", "<", ">" and a double quote read back as
	 * themselves.
	 */
	private static String escape(String text) {
		// & is replaced first so that the ampersands of the entities added by the later
		// replacements are not escaped again: "a<b" becomes "a&lt;b", whereas doing & last would
		// give "a&amp;lt;b". Text must therefore be passed unescaped, since an existing "&amp;"
		// becomes "&amp;amp;". Apostrophes are left as they are, because toString writes every
		// attribute value between double quotes, which is why only the double quote is escaped.
		// Null text throws NullPointerException.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
