/*
 * Stand-in for the Notes client's Java API (Notes.jar), which needs the Notes native runtime and is
 * not served. It holds only what this program calls; a real Notes.jar in libs/ comes first on the
 * class path and replaces it.
 */
package lotus.domino;

public class NotesFactory {

	/**
	 * A local session: the databases are the text files named by their path. An empty password
	 * fails with 6408, as the client does.
	 */
	public static Session createSession(String host, String user, String password) throws NotesException {
		if (password == null || password.isEmpty()) {
			throw new NotesException(6408, "Invalid or empty password");
		}
		return (server, path) -> new TextDatabase(path);
	}
}
