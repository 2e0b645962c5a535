/*
 * Immutable pair of a row and a value, with equality on both fields.
 */
package app.scan.rss;

public class IntPair {
	public final int row;
	public final int value;

	public IntPair(int row, int value) {
		this.row = row;
		this.value = value;
	}
	
	public final int getValue() {
		return value;
	}
	
	public final int getRow() {
		return row;
	}
	
	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof IntPair)) {
		    return false;
		}
		IntPair that = (IntPair) o;
		return row == that.row && value == that.value;
	}
	
	@Override
	public final int hashCode() {
		// XOR hashing makes (1, 2) and (2, 1) collide even though they are not equal; equals still
		// tells them apart.
		return row ^ value;
	}
	
	@Override
	public final String toString() {
	    // Renders as row(value), for example 3(7).
	    return row + "(" + value + ')';
	}
}
