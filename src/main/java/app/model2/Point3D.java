/*
 * Three integer coordinates x, y and z, each public and also reachable through a getter and a
 * setter.
 */
package app.model2;

public class Point3D {

	public int x;
	public int y;
	public int z;

	public int getY() {
		return y;
	}

	public int getX() {
		return x;
	}

	public int getZ() {
		return z;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setZ(int z) {
		this.z = z;
	}
}
