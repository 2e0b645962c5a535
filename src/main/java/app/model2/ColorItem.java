/*
 * Holds a named, indexed ColorEntity. The constructor sets all three fields, and only the color
 * has a getter.
 */
package app.model2;

import com.dorlebex.hitfitpro.dial.entity.ColorEntity;

public class ColorItem {

	public ColorItem(String name, int index, ColorEntity color) {
		this.name = name;
		this.index = index;
		this.color = color;
	}

	public String name ;
	public int index ;
	public ColorEntity color ;

	public ColorEntity getColor() {
		return color;
	}
}
