/*
 * Stand-in for the Notes client's Java API (Notes.jar), which needs the Notes native runtime and is
 * not served. It holds only what this program calls; a real Notes.jar in libs/ comes first on the
 * class path and replaces it.
 */
package lotus.domino;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A database file read as plain text: documents are separated by a blank line and each line of a
 * document is one item, "Item: value" ("Form: Memo" marks a mail).
 */
class TextDatabase implements Database, DocumentCollection {

	private final String path;
	private List<Document> documents;
	private int current;

	TextDatabase(String path) {
		this.path = path;
	}

	@Override
	public boolean isOpen() {
		return documents != null;
	}

	@Override
	public boolean open() throws NotesException {
		try {
			String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
			documents = new ArrayList<Document>();
			for (String block : text.replace("\r\n", "\n").split("\n\s*\n")) {
				if (!block.trim().isEmpty()) {
					documents.add(new TextDocument(block.trim()));
				}
			}
			return true;
		} catch (IOException ex) {
			throw new NotesException(0, "File does not exist or cannot be read: " + path);
		}
	}

	@Override
	public DocumentCollection getAllDocuments() throws NotesException {
		if (!isOpen()) {
			open();
		}
		current = 0;
		return this;
	}

	@Override
	public String getFileName() {
		return new File(path).getName();
	}

	@Override
	public int getCount() {
		return documents.size();
	}

	@Override
	public Document getFirstDocument() {
		current = 0;
		return documents.isEmpty() ? null : documents.get(0);
	}

	@Override
	public Document getNextDocument() {
		current++;
		return current < documents.size() ? documents.get(current) : null;
	}

	private class TextDocument implements Document {

		private final String text;

		TextDocument(String text) {
			this.text = text;
		}

		@Override
		public Vector<String> getItemValue(String name) {
			Vector<String> values = new Vector<String>();
			for (String line : text.split("\n")) {
				int colon = line.indexOf(':');
				if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
					values.add(line.substring(colon + 1).trim());
				}
			}
			return values;
		}

		@Override
		public String getItemValueString(String name) {
			Vector<String> values = getItemValue(name);
			return values.isEmpty() ? "" : values.get(0);
		}

		@Override
		public String getUniversalID() throws NotesException {
			try {
				StringBuilder unid = new StringBuilder();
				for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
					unid.append(String.format("%02X", b));
				}
				return unid.toString();
			} catch (Exception ex) {
				throw new NotesException(0, ex.getMessage());
			}
		}

		@Override
		public int getSize() {
			return text.getBytes(StandardCharsets.UTF_8).length;
		}

		@Override
		public String getNotesURL() throws NotesException {
			return "notes:///" + path + "/0/" + getUniversalID() + "?OpenDocument";
		}
	}
}
