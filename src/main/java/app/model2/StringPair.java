/*
 * Holds two strings: first can be both set and read, while second can only be set.
 */
package app.model2;

public class StringPair {

	public String first;
	public String second;

	public String getFirst() {
		return first;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public void setFirst(String first) {
		this.first = first;
	}

}
