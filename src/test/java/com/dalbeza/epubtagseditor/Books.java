/*
 * Writes a small EPUB 2 book into a test folder: a mimetype entry, a container.xml pointing at
 * OEBPS/content.opf, and an OPF whose metadata element wraps the caller's XML. The four-argument
 * make can also put a DOCTYPE just before the package element.
 */
package com.dalbeza.epubtagseditor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds small EPUB files for the tests: a container.xml and an OPF holding the given metadata.
 */
class Books {
	/**
	 * Six entries: a title, two creators with different roles, a language, an identifier whose id
	 * matches the package's unique-identifier, and a calibre series meta.
	 */
	static final String METADATA = "<dc:title>The Book</dc:title>"
			+ "<dc:creator opf:role=\"aut\" opf:file-as=\"Doe, John\">John Doe</dc:creator>"
			+ "<dc:creator opf:role=\"ill\">Ann Artist</dc:creator>"
			+ "<dc:language>en</dc:language>"
			+ "<dc:identifier id=\"BookId\" opf:scheme=\"UUID\">1234</dc:identifier>"
			+ "<meta name=\"calibre:series\" content=\"Saga\"/>";

	static File make(File folder, String name, String metadata) throws Exception {
		return make(folder, name, "", metadata);
	}

	static File make(File folder, String name, String doctype, String metadata) throws Exception {
		File book = new File(folder, name);
		// Entries use ZipOutputStream's default DEFLATED method, so mimetype is compressed here.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(book));
		put(zip, "mimetype", "application/epub+zip");
		put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
				+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
		// unique-identifier="BookId" names the id given in METADATA, which is why that identifier
		// is listed with "(unique)".
		put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + doctype + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"BookId\">"
				+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:opf=\"http://www.idpf.org/2007/opf\">" + metadata + "</metadata></package>");
		// Closing writes the zip's central directory; without it the file cannot be read as a zip.
		zip.close();
		return book;
	}

	private static void put(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}
}
