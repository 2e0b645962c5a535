/*
 * Groups a full Bitmap, a thumbnail and a list of ColorLayer objects behind getters and setters.
 * Both bitmaps start null, and items stays null until it is set.
 */
package app.model2;

import android.graphics.Bitmap;

import galvovia.ColorLayer;

import java.util.List;

public class ImageHolder {
	public Bitmap getBitmap() {
		return bitmap;
	}
	public Bitmap getThumbnail() {
		return thumbnail;
	}
	public List<ColorLayer> getItems() {
		return items;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}
	public void setItems(List<ColorLayer> items) {
		this.items = items;
	}
	public Bitmap bitmap = null ;
	public Bitmap thumbnail = null ;
	public  List<ColorLayer> items ;
}
