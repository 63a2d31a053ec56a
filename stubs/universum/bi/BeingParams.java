/* Stand-in for the game engine's API: only what the tribe calls. It is not the real engine. */
package universum.bi;

/**
 * Mass and speed of a being, given at its birth.
 */
public class BeingParams {
	public float M;
	public float S;

	public BeingParams(float M, float S) {
		this.M = M;
		this.S = S;
	}

	/** userParam is not used by this stand-in. */
	public BeingParams(float M, float S, Object userParam) {
		this(M, S);
	}
}
