/* Stand-in for the game engine's API: only what the tribe calls. It is not the real engine. */
package universum.bi;

public enum EventKind {
	BEING_BORN, BEING_DEAD, ACTION_BORN, ACTION_MOVE_TO, ACTION_EAT, ACTION_GIVE, ACTION_ATTACK, ACTION_MOVE_ATTACK
}
