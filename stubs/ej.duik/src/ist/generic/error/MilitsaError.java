/*
 * Stand-in for the maker's parser error type: a kind, a message and the character range of the
 * fault in the parsed source.
 */
package ist.generic.error;

public class MilitsaError {

	public int kind;
	private final String message;
	private final int start;
	private final int stop;

	public MilitsaError(int kind, String message, int start, int stop) {
		this.kind = kind;
		this.message = message;
		this.start = start;
		this.stop = stop;
	}

	public String getErrorMessage() {
		return message;
	}

	public int startPosition() {
		return start;
	}

	public int stopPosition() {
		return stop;
	}
}
