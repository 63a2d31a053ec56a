/* Stand-in for the game engine's API: only what the tribe calls. It is not the real engine. */
package universum.util;

import java.util.Random;

public class Util {
	private static final Random random = new Random();

	/** A random int from 0 to n-1. */
	public static int rnd(int n) {
		return random.nextInt(n);
	}
}
