/* Stand-in for the game engine's API: only what the tribe calls. It is not the real engine. */
package universum.bi;

public enum GameKind {
	SINGLE, PEACE_DUEL, DUEL, JUNGLE
}
