/*
 * Unpacks an EPUB archive into a working folder, finds the OPF package file through
 * META-INF/container.xml, and keeps its metadata elements as a sortable list of Metadata objects
 * with counts of titles, identifiers, languages, authors and covers. unzip must run first: it
 * fills the folder and calls loadOpfFile. After that, addMeta, updateMeta and deleteMeta each
 * parse the OPF file again, change the DOM, write the whole file back and then change metadataList
 * to match. zip then repacks every file under the folder into a new archive.
 */
package com.dalbeza.epubtagseditor;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class EPubClass implements Serializable{

    private static final long serialVersionUID = 1L;
	String fileLocation;
	String directory;
	String filename;
	/**
	 * Working folder the archive is extracted into; unzip appends a trailing slash because entry
	 * names and relative paths are joined to it by plain concatenation.
	 */
	String tempFolderPath;
	/**
	 * Metadata in display order; the indexes taken by updateMeta and deleteMeta refer to this
	 * order as left by the last sortMeta or append.
	 */
	List<Metadata> metadataList;
	/**
	 * Transient, like preferences, so both are null after deserialization.
	 */
	transient Context context;
	
	/**
	 * Paths relative to tempFolderPath, refilled by listeContent just before zip writes them as
	 * entry names.
	 */
	private ArrayList<String> contentsFolder;
	private static final int BUFFER_SIZE = 2048;
	private static final String PREFIX = "file://";
	/**
	 * Sort orders understood by sortMeta; the stored sort_by preference holds one of them.
	 */
	static final int SORT_BY_DESCRIPTIVE = 0;
	static final int SORT_BY_AZ = 1;
	static final int SORT_BY_ZA = 2;
	static final int SORT_BY_IMPORTANCE = 3;
	String version;
	/**
	 * Value of the package unique-identifier attribute, and the list position of the dc:identifier
	 * whose id matches it, as recorded by sortMeta.
	 */
	String idIdentifier;	
	int indexIdentifier;
	
	/**
	 * Counts kept by loadOpfFile, addMeta and deleteMeta; nbAuthor counts dc:creator entries with
	 * opf:role aut, and nbCover counts meta entries with name cover.
	 */
	int nbTitle;
	int nbIdentifier;
	int nbLanguage;
	int nbAuthor;
	int nbCover;
	
	transient SharedPreferences preferences;
	
	// The parser reads no file or address that the book names: an external DTD or entity is read as empty.
	private static final EntityResolver NO_EXTERNAL_ENTITY = new EntityResolver() {
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};
	
	public EPubClass(Context _context, String _folder, SharedPreferences _preferences)
	{
		context = _context;
		tempFolderPath = _folder;
		contentsFolder = new ArrayList<String>();
		metadataList = new ArrayList<Metadata>();
		preferences = _preferences;
		nbTitle=0;nbIdentifier=0;nbLanguage=0;nbCover=0;
	}
	
	public void setLocation(String _location){
		this.fileLocation = _location;
		if(this.fileLocation.toLowerCase().startsWith(PREFIX)){
			this.fileLocation = Uri.decode(this.fileLocation);
			this.fileLocation = this.fileLocation.substring(PREFIX.length());
		}
		this.filename = fileLocation.substring(fileLocation.lastIndexOf("/")+1);
		this.directory = fileLocation.substring(0, fileLocation.lastIndexOf("/")+1);
	}
	
	/**
	 * Writes every file under the working folder to zipName, with entry names relative to that
	 * folder; other entries use the default compressed method.
	 */
	public void zip(String zipName) throws Exception {	
		listeContent(); 
		// Readers want the mimetype entry first and stored uncompressed.
		if (contentsFolder.remove("mimetype")) contentsFolder.add(0, "mimetype");
		byte[] buffer = new byte[BUFFER_SIZE];
        FileOutputStream fout = new FileOutputStream(zipName);           
        ZipOutputStream zout = new ZipOutputStream(fout);        
        try {
           for (String currentFile : contentsFolder) 
           {
              FileInputStream fin = new FileInputStream(tempFolderPath + currentFile);         
              try {
                 ZipEntry entry = new ZipEntry(currentFile);
                 if (currentFile.equals("mimetype"))
                 {
                    // A STORED entry needs its size and CRC set before putNextEntry, or
                    // ZipOutputStream throws, so the file is read once through a CRC32 checksum
                    // before it is copied.
                    CheckedInputStream check = new CheckedInputStream(new FileInputStream(tempFolderPath + currentFile), new CRC32());
                    while (check.read(buffer) > 0);
                    check.close();
                    entry.setMethod(ZipEntry.STORED);
                    entry.setSize(new File(tempFolderPath + currentFile).length());
                    entry.setCrc(check.getChecksum().getValue());
                 }
                 zout.putNextEntry(entry);
                 int length;
                 while((length = fin.read(buffer)) > 0) 
                 {
                    zout.write(buffer, 0, length);
                 }
                 zout.closeEntry();
              } finally {
                 fin.close();
              }
           }
        } finally {
           zout.close();
        }
    }
	
	/**
	 * Empties or creates the working folder, extracts each entry of fileLocation into it, then
	 * loads the OPF metadata.
	 */
	public void unzip() throws Exception
	{
		if (!tempFolderPath.endsWith("/")) tempFolderPath += "/";
		File tmpFolder = new File(tempFolderPath);		
		if (!tmpFolder.isDirectory()) tmpFolder.mkdirs();
		else { contentsFolder.clear(); 	File[] contents = tmpFolder.listFiles();
											if (contents != null) { for (int i = 0; i < contents.length; i++) deleteRecursive(contents[i]); }	}        
		
		ZipFile zipfile = new ZipFile(fileLocation);
		try {
			String basePath = tmpFolder.getCanonicalPath() + File.separator;
			
			Enumeration<? extends ZipEntry> e = zipfile.entries();
			while (e.hasMoreElements()) 
			{
				ZipEntry entry = e.nextElement();
				File unzipFile = new File(tempFolderPath + entry.getName());
				// Entries whose canonical path falls outside the working folder, such as names
				// starting with ../, are skipped; basePath ends in a separator, so a sibling
				// folder sharing the prefix does not pass.
				if (!unzipFile.getCanonicalPath().startsWith(basePath)) continue;
				if (entry.isDirectory())
				{
					if (!unzipFile.isDirectory()) unzipFile.mkdirs();
					continue;
				}
				else
				{
					File parentDir = unzipFile.getParentFile();
					if (parentDir != null && !parentDir.isDirectory()) 	parentDir.mkdirs();
					BufferedInputStream is = new BufferedInputStream(zipfile.getInputStream(entry));
					int count;
					byte data[] = new byte[BUFFER_SIZE];            
			        FileOutputStream fos = new FileOutputStream(unzipFile);
			        BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER_SIZE);
			        try {
			        	while ((count = is.read(data, 0, BUFFER_SIZE)) != -1) dest.write(data, 0, count);
			        	dest.flush();
			        } finally {
			        	dest.close(); is.close();
			        }
				}		
			}
		} finally {
			zipfile.close();
		}
		// Reading the OPF needs the extracted container.xml, so this comes only after all entries
		// are written.
		loadOpfFile();
	}
	
	/**
	 * Appends a new element built from the metadata's type, attributes and text to the first
	 * metadata element, rewrites the OPF file with indentation, then records the entry and raises
	 * the matching counters.
	 */
	public void addMeta(Metadata _metadata) throws Exception
	{
	    DocumentBuilderFactory fabrique = DocumentBuilderFactory.newInstance(); 
	    File xml = new File(this.getOpfFilePath()); 
	    DocumentBuilder constructeur = fabrique.newDocumentBuilder();
	    constructeur.setEntityResolver(NO_EXTERNAL_ENTITY);
	    Document document = constructeur.parse(xml); // The document
	    Node parentNode = document.getElementsByTagName("metadata").item(0);
	    // OPF files that write the prefix on the metadata element are found by that qualified
	    // name, since the default factory is not namespace aware.
	    if (parentNode == null) parentNode = document.getElementsByTagName("opf:metadata").item(0);	    
		Element newNode = document.createElement(_metadata.type);
	    if (!_metadata.listAttribut.isEmpty())
		{
		    for (int i = 0; i < _metadata.listAttribut.size(); i++)
		    {
		    	newNode.setAttribute(_metadata.listAttribut.get(i).type, _metadata.listAttribut.get(i).content);
		    }	    
		}
	    if (!_metadata.content.equals("")) { Node textNode = document.createTextNode(_metadata.content); newNode.appendChild(textNode); }	    
	    parentNode.appendChild(newNode);	    
	    TransformerFactory transformerFactory = TransformerFactory.newInstance();
	    Transformer transformer = transformerFactory.newTransformer();
	    transformer.setOutputProperty(OutputKeys.INDENT, "yes"); // For indentation with new node
	    DOMSource source = new DOMSource(document);
	    StreamResult file = new StreamResult(new File(this.getOpfFilePath()));
	    transformer.transform(source, file);
	    // The entry is appended without re-sorting, so it stays at the end of the list until
	    // sortMeta runs.
	    metadataList.add(_metadata);
	    
	    // The element type is compared ignoring case, but attribute names and values must match
	    // exactly, e.g. opf:role with aut.
	    if (_metadata.type.equalsIgnoreCase("dc:creator") || _metadata.type.equalsIgnoreCase("meta"))
		{
		    for (int i = 0; i < _metadata.listAttribut.size(); i++)
		    {
		    	if (_metadata.listAttribut.get(i).type.equals("opf:role") && _metadata.listAttribut.get(i).content.equals("aut")) nbAuthor++;
		    	if (_metadata.listAttribut.get(i).type.equals("name") && _metadata.listAttribut.get(i).content.equals("cover")) nbCover++;
		    }
		}
	    if (_metadata.type.equalsIgnoreCase("dc:title")) nbTitle++;
	    if (_metadata.type.equalsIgnoreCase("dc:identifier")) nbIdentifier++;
	    if (_metadata.type.equalsIgnoreCase("dc:language")) nbLanguage++;
	}
	
	/**
	 * Swaps the DOM element that matches the list entry at index for one built from the new
	 * metadata, rewrites the file, and replaces the list entry in place.
	 */
	public void updateMeta(int index, Metadata _metadata) throws Exception
	{
		Metadata oldMetadata = metadataList.get(index);

		DocumentBuilderFactory fabrique = DocumentBuilderFactory.newInstance(); 
	    File xml = new File(this.getOpfFilePath()); 
	    DocumentBuilder constructeur = fabrique.newDocumentBuilder();
	    constructeur.setEntityResolver(NO_EXTERNAL_ENTITY);
	    Document document = constructeur.parse(xml); // The document
	    Element newChild = document.createElement(_metadata.type);
	    if (!_metadata.listAttribut.isEmpty())
		{
		    for (int i = 0; i < _metadata.listAttribut.size(); i++)
		    {
		    	newChild.setAttribute(_metadata.listAttribut.get(i).type, _metadata.listAttribut.get(i).content);
		    }
		}
	    if (!_metadata.content.equals(""))
		{
		    Node textNode = document.createTextNode(_metadata.content); 
		    newChild.appendChild(textNode);
		}
	    // An element matches when each of its attributes equals some name and value pair of the
	    // old metadata and its text equals the old content; e.g. for dc:creator with opf:role aut
	    // and text X, an element with one extra attribute counts 1 of 2 and is left alone.
	    NodeList nodeList = document.getElementsByTagName(oldMetadata.type);
	    for (int i = 0; i < nodeList.getLength(); i++) // Iterate over each nodes
	    {
	    	Node oldChild = nodeList.item(i);
	    	boolean sameAttribut = false;
			boolean sameContent = false;
	    	NamedNodeMap listAttribut = oldChild.getAttributes();
	    	int cptGoodAttribut = 0;
	    	for (int j = 0; j < listAttribut.getLength(); j++) // Loop over the attributs
	    	{
	    		Node attribut = listAttribut.item(j);
	    		for (int k = 0; k < oldMetadata.listAttribut.size(); k++) // On ne prend que les attributs qui correspond à ce qui a été modifié
	    		{
	    			if (attribut.getNodeName().equals(oldMetadata.listAttribut.get(k).type) && attribut.getNodeValue().equals(oldMetadata.listAttribut.get(k).content))
					{
	    				cptGoodAttribut++;
					}
	    		}
	    	}
	    	// An element with no attributes passes this test with 0 of 0, so its text alone
	    	// decides the match.
	    	if (cptGoodAttribut == listAttribut.getLength()) sameAttribut = true;
	    	if (oldMetadata.content.equals(oldChild.getTextContent())) sameContent = true;
	    	if (sameAttribut && sameContent)
	    	{
	    		oldChild.getParentNode().replaceChild(newChild, oldChild);
	    	}
        }
	    TransformerFactory transformerFactory = TransformerFactory.newInstance();
	    Transformer transformer = transformerFactory.newTransformer();
	    transformer.setOutputProperty(OutputKeys.INDENT, "yes"); // For indentation with new node
	    DOMSource source = new DOMSource(document);
	    StreamResult file = new StreamResult(new File(this.getOpfFilePath()));
	    transformer.transform(source, file);
	    metadataList.set(index, _metadata);
	}
	/**
	 * Removes the list entry at index and every DOM element that matches it by the same rule as
	 * updateMeta, after lowering the counters it contributed to.
	 */
	public void deleteMeta(int index) throws Exception
	{
		Metadata oldMetadata = metadataList.get(index);

		DocumentBuilderFactory fabrique = DocumentBuilderFactory.newInstance(); 
	    File xml = new File(this.getOpfFilePath()); 
	    // Counters are lowered first, comparing type names with case.
	    if (oldMetadata.type.equals("dc:creator"))
	    {
	    	for (int i=0; i<oldMetadata.listAttribut.size(); i++) { if (oldMetadata.listAttribut.get(i).type.equals("opf:role") && oldMetadata.listAttribut.get(i).content.equals("aut")) nbAuthor--; }
	    }
	    if (oldMetadata.type.equals("meta"))
	    {
	    	for (int i=0; i<oldMetadata.listAttribut.size(); i++) { if (oldMetadata.listAttribut.get(i).type.equals("name") && oldMetadata.listAttribut.get(i).content.equals("cover")) nbCover--; }
	    }	    
	    if (oldMetadata.type.equals("dc:identifier")) nbIdentifier--;
	    if (oldMetadata.type.equals("dc:language")) nbLanguage--;
	    if (oldMetadata.type.equals("dc:title")) nbTitle--;	    
	    DocumentBuilder constructeur = fabrique.newDocumentBuilder();
	    constructeur.setEntityResolver(NO_EXTERNAL_ENTITY);
	    Document document = constructeur.parse(xml); // The document
	    NodeList nodeList = document.getElementsByTagName(oldMetadata.type);
	    for (int i = 0; i < nodeList.getLength(); i++) // Iterate over each nodes
	    {
	    	Node node = nodeList.item(i);
	    	boolean sameAttribut = false;
			boolean sameContent = false;
	    	NamedNodeMap listAttribut = node.getAttributes();
	    	int cptGoodAttribut = 0;
	    	for (int j = 0; j < listAttribut.getLength(); j++) // Loop over the attributs
	    	{
	    		Node attribut = listAttribut.item(j);
	    		for (int k = 0; k < oldMetadata.listAttribut.size(); k++) // On ne prend que les attributs qui correspond à ce qui a été modifié
	    		{
	    			if (attribut.getNodeName().equals(oldMetadata.listAttribut.get(k).type) && attribut.getNodeValue().equals(oldMetadata.listAttribut.get(k).content))
					{
	    				cptGoodAttribut++;
					}
	    		}
	    	}
	    	if (cptGoodAttribut == listAttribut.getLength()) sameAttribut = true;
	    	if (oldMetadata.content.equals(node.getTextContent())) sameContent = true;
	    	if (sameAttribut && sameContent)
	    	{
	    		Log.i("Delete", node.getTextContent());
	    		node.getParentNode().removeChild(node);
	    	}
        }
	    TransformerFactory transformerFactory = TransformerFactory.newInstance();
	    Transformer transformer = transformerFactory.newTransformer();
	    transformer.setOutputProperty(OutputKeys.INDENT, "yes"); // For indentation with new node
	    DOMSource source = new DOMSource(document);
	    StreamResult file = new StreamResult(new File(this.getOpfFilePath()));
	    transformer.transform(source, file);
	    metadataList.remove(index);
	}
	
	/**
	 * Sets the dc:date with opf:event modification to the current time, updating existing entries
	 * or adding one if none exists.
	 */
	public void updateModificationDate() throws Exception
	{	
		boolean find = false;
		Metadata newMeta = new Metadata(context, "dc:date");
		newMeta.listAttribut.add(new Attribut("opf:event", "modification"));
		// UTC time in an ISO 8601 form with a trailing Z; the US locale keeps the digits ASCII
		// whatever the device locale is.
		SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String currentDateandTime = utcFormat.format(new Date());
		newMeta.content = currentDateandTime;
		newMeta.prepareUserFromXml();
		
		// Each existing modification date is replaced by its index; updateMeta uses set, which
		// keeps the list size, so i stays valid in the loop.
		for (int i=0; i<this.metadataList.size(); i++)
		{
			Metadata metadata = metadataList.get(i);
			if (metadata.type.equals("dc:date"))
			{
				for (int j=0; j<metadata.listAttribut.size(); j++)
				{
					Attribut attribut = metadata.listAttribut.get(j);
					if (attribut.type.equals("opf:event") && attribut.content.equals("modification"))
					{
						find = true;
						this.updateMeta(i, newMeta);
					}
				}
			}
		}
		if (!find) this.addMeta(newMeta);
	}

	
	/**
	 * Reads container.xml on each call and joins the working folder to a rootfile's full-path;
	 * with several rootfiles the last one wins, and with none the result is an empty string.
	 */
	private String getOpfFilePath() throws Exception
	{
		String path = "";
	    DocumentBuilderFactory fabrique = DocumentBuilderFactory.newInstance(); 
	    File xml = new File(tempFolderPath + "META-INF/container.xml"); 
	    DocumentBuilder constructeur = fabrique.newDocumentBuilder();
	    constructeur.setEntityResolver(NO_EXTERNAL_ENTITY);
	    Document document = constructeur.parse(xml); // The document
	    NodeList nodeListRootfiles = document.getElementsByTagName("rootfile");
	    for (int i = 0; i < nodeListRootfiles.getLength(); i++)
	    {
	    	Node rootfile = nodeListRootfiles.item(i);
	    	Node nodeAttribut = rootfile.getAttributes().getNamedItem("full-path");
	    	path = tempFolderPath + nodeAttribut.getNodeValue();	    	
	    }	    
	    return path;
	}
	
	/**
	 * Parses the OPF file, reads the package version and unique-identifier, turns each element
	 * child of the metadata element into a Metadata object, counts titles, identifiers, languages,
	 * authors and covers, then sorts by the stored preference.
	 */
	private void loadOpfFile() throws Exception
	{  
		Node packageNode;
	    DocumentBuilderFactory fabrique = DocumentBuilderFactory.newInstance(); 
	    File xml = new File(this.getOpfFilePath()); 
	    DocumentBuilder constructeur = fabrique.newDocumentBuilder();
	    constructeur.setEntityResolver(NO_EXTERNAL_ENTITY);
	    Document document = constructeur.parse(xml); // The document 
	    // The package element is looked up unprefixed first, then as opf:package.
	    if (document.getElementsByTagName("package").getLength() != 0 ) packageNode = document.getElementsByTagName("package").item(0);
	    else packageNode = document.getElementsByTagName("opf:package").item(0);
        NamedNodeMap listAttribut = packageNode.getAttributes();
        Node nodeAttribut;
	    for (int j = 0; j < listAttribut.getLength(); j++) 
	    {
	         nodeAttribut = listAttribut.item(j); 
	         if (nodeAttribut.getNodeName().equalsIgnoreCase("version")) this.version = nodeAttribut.getNodeValue();
	         if (nodeAttribut.getNodeName().equalsIgnoreCase("unique-identifier")) this.idIdentifier = nodeAttribut.getNodeValue();
	    }	    
        NodeList parentNodeList = document.getElementsByTagName("metadata");
        if (parentNodeList.getLength() == 0) parentNodeList = document.getElementsByTagName("opf:metadata");        
        NodeList nodeList = parentNodeList.item(0).getChildNodes();        
        for (int i = 0; i < nodeList.getLength(); i++)   
        {
        	Node node = nodeList.item(i);
        	// #text nodes are the text and whitespace between metadata elements, so they are not
        	// kept as entries.
        	if (!node.getNodeName().equals("#text"))
        	{
        		Metadata metadata = new Metadata(context, node.getNodeName());
        		if (node.hasAttributes())
    			{
    				listAttribut = node.getAttributes();
    				for (int j = 0; j < listAttribut.getLength(); j++)
    				{
    					nodeAttribut = listAttribut.item(j); 
    					Attribut attribut = new Attribut(nodeAttribut.getNodeName(), nodeAttribut.getNodeValue());
    					metadata.listAttribut.add(attribut);
    					// The dc:identifier whose id equals the package's unique-identifier is
    					// flagged, so sortMeta can find it after reordering.
    					if (node.getNodeName().equalsIgnoreCase("dc:identifier") && nodeAttribut.getNodeName().equalsIgnoreCase("id") && nodeAttribut.getNodeValue().equalsIgnoreCase(this.idIdentifier)) metadata.uniqueIdentifier = true;
    					if (node.getNodeName().equalsIgnoreCase("dc:creator") && nodeAttribut.getNodeName().equalsIgnoreCase("opf:role") && nodeAttribut.getNodeValue().equalsIgnoreCase("aut")) nbAuthor++;   
    					if (node.getNodeName().equalsIgnoreCase("meta") && nodeAttribut.getNodeName().equalsIgnoreCase("name") && nodeAttribut.getNodeValue().equalsIgnoreCase("cover")) nbCover++;
    					}
    				}
    			
            	if (node.hasChildNodes())
                {
    				NodeList childList =  node.getChildNodes();
    				String text = "";
                	// Text is the concatenation of all children except comments, e.g. A<!--x-->B
                	// gives AB.
                	for (int j = 0; j < childList.getLength(); j++) 
            		{
                		Node childNode = node.getChildNodes().item(j);
    					if (childNode.getNodeType() != Node.COMMENT_NODE) text += childNode.getTextContent();
            		}
    				metadata.content = text;
                }
    			metadata.prepareUserFromXml(); // Permet de mettre un label plus clair dans le champs label
    			if (metadata.type.equalsIgnoreCase("dc:title")) nbTitle++;
    		    if (metadata.type.equalsIgnoreCase("dc:identifier")) nbIdentifier++;
    		    if (metadata.type.equalsIgnoreCase("dc:language")) nbLanguage++;
    			metadataList.add(metadata);
            }	
        }       
        sortMeta(preferences.getInt("sort_by",SORT_BY_AZ));
 	}

	/**
	 * Reorders metadataList in place; any other sorttype leaves the order unchanged.
	 */
	public void sortMeta(int sorttype)
	{
		switch (sorttype)
		{
		case SORT_BY_DESCRIPTIVE:
			Collections.sort(this.metadataList, new Comparator<Metadata>(){
		        public int compare(Metadata m1, Metadata m2) {
		            return m1.getSortKeyByDescriptive().compareTo(m2.getSortKeyByDescriptive());
		        }
		    });
			break;
		case SORT_BY_AZ:
			Collections.sort(this.metadataList, new Comparator<Metadata>(){
		        public int compare(Metadata m1, Metadata m2) {
		            return m1.label.compareTo(m2.label);
		        }
		    });
			break;
		case SORT_BY_ZA:
			Collections.sort(this.metadataList, new Comparator<Metadata>(){
		        public int compare(Metadata m1, Metadata m2) {
		            return m2.label.compareTo(m1.label);
		        }
		    });
			break;
		case SORT_BY_IMPORTANCE:
			Collections.sort(this.metadataList, new Comparator<Metadata>(){
		        public int compare(Metadata m1, Metadata m2) {
		            return m1.getSortKeyByImportance().compareTo(m2.getSortKeyByImportance());
		        }
		    });
			break;
		default: break;
		}
		// On récupère l'index de l'identifiant unique
		for (int i=0; i<this.metadataList.size(); i++)
		{
			// After sorting, the position of the unique identifier is recorded; if several entries
			// are flagged the last wins, and with none indexIdentifier keeps its previous value.
			if (this.metadataList.get(i).uniqueIdentifier)
				this.indexIdentifier = i;
		}
	}
	
	/**
	 * Deletes children first, so that directories are empty when their own turn comes.
	 */
	public void deleteRecursive(File file){
		if (file.isDirectory()){
			if (file.listFiles() != null)
			{
				for (File child : file.listFiles()) {
					deleteRecursive(child);
				}
			}
		}
		// The file is renamed to its path with the current milliseconds appended, and that new
		// name is deleted; if the rename fails, the delete targets a path that does not exist.
		File to = new File(file.getAbsolutePath()+System.currentTimeMillis());
		file.renameTo(to);
		to.delete();
	}
	
	/**
	 * Collects each regular file under the working folder as a relative path, e.g. folder
	 * /data/tmp/ and file /data/tmp/OEBPS/content.opf give OEBPS/content.opf.
	 */
	private void listeContent()
	{
		contentsFolder.clear();
		File dir = new File(tempFolderPath);
		File[] contents = dir.listFiles();
		for (int i = 0; i < contents.length; i++)
			listeContentRecursive(contents[i]);
	}

	/**
	 * Directories add no path of their own; only files are listed, so empty directories are not
	 * zipped.
	 */
	private void listeContentRecursive(File file)
	{
		if (file.isDirectory())
		{
			File[] child = file.listFiles();
			for (int i = 0; i < child.length; i++)
			{
				listeContentRecursive(child[i]);
			}
		} else
			contentsFolder.add(file.getPath().substring(tempFolderPath.length()));
	}


}
