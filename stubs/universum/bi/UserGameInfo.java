/* Stand-in for the game engine's API: only what the tribe calls. It is not the real engine. */
package universum.bi;

/**
 * What a tribe is told of the game before it starts.
 */
public class UserGameInfo {
	public GameKind kind;
	public int maxTurns;

	public UserGameInfo(GameKind kind, int maxTurns) {
		this.kind = kind;
		this.maxTurns = maxTurns;
	}
}
