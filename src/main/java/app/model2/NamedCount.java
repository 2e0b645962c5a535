/*
 * Holds a name and a count. The name has a setter but no getter.
 */
package app.model2;

public class NamedCount {

	public String name ;
	public int count ;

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
