/*
 * Stand-in for the Notes client's Java API (Notes.jar), which needs the Notes native runtime and is
 * not served. It holds only what this program calls; a real Notes.jar in libs/ comes first on the
 * class path and replaces it.
 */
package lotus.domino;

public class NotesException extends Exception {

	private static final long serialVersionUID = 1L;

	/** The Notes error code; 6408 is an invalid or empty password. */
	public int id;

	public NotesException(int id, String message) {
		super(message);
		this.id = id;
	}
}
