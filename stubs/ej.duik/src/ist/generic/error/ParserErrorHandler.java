/*
 * Stand-in for the maker's parser error handler: where a parser reports its faults.
 */
package ist.generic.error;

public interface ParserErrorHandler {

	void add(MilitsaError error);

	void addErrorOnSource(char[] source, String fileName, MilitsaError error);

	boolean outputError();

	boolean hasError();
}
