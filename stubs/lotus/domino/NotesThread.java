/*
 * Stand-in for the Notes client's Java API (Notes.jar), which needs the Notes native runtime and is
 * not served. It holds only what this program calls; a real Notes.jar in libs/ comes first on the
 * class path and replaces it.
 */
package lotus.domino;

public class NotesThread extends Thread {

	private final Runnable target;

	public NotesThread() {
		this(null);
	}

	public NotesThread(Runnable target) {
		this.target = target;
	}

	/** Runs the given Runnable, or else runNotes() of a subclass. */
	@Override
	public void run() {
		if (target != null) {
			target.run();
		} else {
			runNotes();
		}
	}

	public void runNotes() {
	}

	/** The client frees its thread state here; the stand-in has none. */
	public static void stermThread() {
	}
}
