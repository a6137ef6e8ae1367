/*
 * An entry point whose main ignores its arguments and does nothing.
 */
package twitter4j;

public class Snippet {
	public static void main(String[] args) {
	}
}
