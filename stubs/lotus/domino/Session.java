/*
 * Stand-in for the Notes client's Java API (Notes.jar), which needs the Notes native runtime and is
 * not served. It holds only what this program calls; a real Notes.jar in libs/ comes first on the
 * class path and replaces it.
 */
package lotus.domino;

public interface Session {

	Database getDatabase(String server, String path) throws NotesException;
}
