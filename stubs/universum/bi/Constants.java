/* Stand-in for the game engine's API: only what the tribe calls. It is not the real engine. */
package universum.bi;

/**
 * The size of the field, which wraps at its edges.
 */
public class Constants {
	public static int getWidth() {
		return 40;
	}

	public static int getHeight() {
		return 40;
	}
}
