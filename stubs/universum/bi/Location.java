/* Stand-in for the game engine's API: only what the tribe calls. It is not the real engine. */
package universum.bi;

public class Location {
	private final int x;
	private final int y;

	public Location(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean equals(Object o) {
		return o instanceof Location && ((Location) o).x == x && ((Location) o).y == y;
	}

	public int hashCode() {
		return x * 31 + y;
	}

	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
