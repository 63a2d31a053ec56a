/* Stand-in for the game engine's API: only what the tribe calls. It is not the real engine. */
package universum.bi;

/**
 * A being that the engine hosts: the engine creates it, calls reinit before a game, sends it
 * events and asks it for a turn.
 */
public interface Being {
	Event makeTurn(BeingInterface bi);

	void processEvent(BeingInterface bi, Event evt);

	void reinit(UserGameInfo gameInfo);

	String getName();

	String getOwnerName();

	BeingParams getParams();
}
