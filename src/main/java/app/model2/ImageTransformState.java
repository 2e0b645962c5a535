/*
 * Plain container for one transformed bitmap: a Matrix, source and destination rectangles, a
 * scale, an id, and point arrays named for before and after mapping. The getters and setters store
 * and return the same references, so changes made through a returned Matrix, RectF or array show
 * up in this object.
 */
package app.model2;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

public class ImageTransformState {

	public Matrix matrix;
	public RectF destRect;
	public Bitmap bitmap;
	public float scale;
	public RectF srcRect;
	/**
	 * Nothing in this class keeps mappedPoints in step with points or with matrix.
	 */
	public float[] points;
	public float[] mappedPoints;
	public int id;
	public Bitmap getBitmap() {
		return bitmap;
	}
	public int getId() {
		return id;
	}
	public RectF getDestRect() {
		return destRect;
	}
	public Matrix getMatrix() {
		return matrix;
	}
	public RectF getSrcRect() {
		return srcRect;
	}
	public float[] getPoints() {
		return points;
	}
	public float[] getMappedPoints() {
		return mappedPoints;
	}

	public float getScale() {
		return scale;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setDestRect(RectF destRect) {
		this.destRect = destRect;
	}
	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}
	public void setSrcRect(RectF srcRect) {
		this.srcRect = srcRect;
	}
	public void setPoints(float[] points) {
		this.points = points;
	}
	public void setMappedPoints(float[] mappedPoints) {
		this.mappedPoints = mappedPoints;
	}
	public void setScale(float scale) {
		this.scale = scale;
	}

}
