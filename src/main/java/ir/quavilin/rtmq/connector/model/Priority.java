/*
 * Priority level held as an int, 1 for low and 2 for high, created only through the two factories.
 */
package ir.quavilin.rtmq.connector.model;

public class Priority {

	private int level;

	private Priority(int level) {
		this.level = level;
	}

	public static Priority low() {
		return new Priority(1);
	}

	public static Priority high() {
		return new Priority(2);
	}

	public boolean isLow() {
		return level == 1;
	}

	public boolean isHigh() {
		return level == 2;
	}

}
