/*
 * Stand-in for the Notes client's Java API (Notes.jar), which needs the Notes native runtime and is
 * not served. It holds only what this program calls; a real Notes.jar in libs/ comes first on the
 * class path and replaces it.
 */
package lotus.domino;

import java.util.Vector;

public interface Document {

	@SuppressWarnings("rawtypes")
	Vector getItemValue(String name) throws NotesException;

	String getItemValueString(String name) throws NotesException;

	String getUniversalID() throws NotesException;

	int getSize() throws NotesException;

	String getNotesURL() throws NotesException;
}
