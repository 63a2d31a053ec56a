/* Stand-in for the game engine's API: only what the tribe calls. It is not the real engine. */
package universum.bi;

/**
 * What happens to a being (BEING_*), or what it asks the engine to do (ACTION_*).
 */
public class Event {
	private final EventKind kind;
	private final Object param;
	private final float amount;

	public Event(EventKind kind, Object param) {
		this(kind, param, 0);
	}

	/** For ACTION_GIVE: param is the target's id, amount the energy given. */
	public Event(EventKind kind, Object param, float amount) {
		this.kind = kind;
		this.param = param;
		this.amount = amount;
	}

	public EventKind kind() {
		return kind;
	}

	public Object param() {
		return param;
	}

	public float amount() {
		return amount;
	}
}
