/*
 * Part of the stand-in game engine: a plain opponent being of another owner, so that the tribe
 * meets enemies. It is not the real engine's.
 */
package universum.engine;

import universum.bi.Being;
import universum.bi.BeingInterface;
import universum.bi.BeingParams;
import universum.bi.Event;
import universum.bi.EventKind;
import universum.bi.UserGameInfo;

/**
 * Stays on its cell and eats there.
 */
public class Opponent implements Being {
	static final float MASS = 10;

	public Event makeTurn(BeingInterface bi) {
		return new Event(EventKind.ACTION_EAT, Math.min(bi.getPointInfo(this).getCount(this), MASS - bi.getEnergy(this)));
	}

	public void processEvent(BeingInterface bi, Event evt) {
	}

	public void reinit(UserGameInfo gameInfo) {
	}

	public String getName() {
		return "Opponent";
	}

	public String getOwnerName() {
		return "stand-in engine";
	}

	public BeingParams getParams() {
		return new BeingParams(MASS, 1);
	}
}
