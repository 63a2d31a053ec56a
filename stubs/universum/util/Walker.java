/* Stand-in for the game engine's API: only what the tribe calls. It is not the real engine. */
package universum.util;

public interface Walker<T> {
	void walk(T t);
}
