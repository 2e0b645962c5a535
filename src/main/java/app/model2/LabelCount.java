/*
 * Mutable pair of a name and an integer count, with getters and setters for both.
 */
package app.model2;

public class LabelCount {

	public String name ;
	public int count ;

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
