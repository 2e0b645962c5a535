/*
 * Holds a title, a text and a raw List with getters and setters. The list is untyped, so callers
 * must cast its elements when reading them.
 */
package app.model2;

import java.util.List;

public class ListEntry {

	public String title;
	public String text;
	public List list;

	public List getList() {
		return list;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public void setList(List list) {
		this.list = list;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
