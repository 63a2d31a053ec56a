/*
 * Adapts the platform's Being callbacks: whichever of makeTurn or processEvent comes first runs
 * the one-time initImpl, and reinit makes the next callback run it again. A birth event caches
 * mass, speed and id. Every turn refreshes energy before the subclass decides.
 */
package ru.melretec.apachez;

import universum.bi.Being;
import universum.bi.BeingInterface;
import universum.bi.BeingParams;
import universum.bi.Event;
import universum.bi.EventKind;
import universum.bi.UserGameInfo;

public abstract class JungleBeing implements Being {


	/**
	 * Static, so one flag is shared by every instance of every subclass, and setup happens once
	 * rather than per being.
	 */
	private static boolean initialized;
	public float mass;
	public float speed;
	public float energy;
	public int id;


	public final Event makeTurn(BeingInterface bi) {
		if (!initialized) {
			initImpl(bi);
			initialized = true;
		}

		energy = bi.getEnergy(this);
		return makeTurnImpl(bi);
	}

	protected abstract Event makeTurnImpl(BeingInterface bi);

	public final void processEvent(BeingInterface bi, Event evt) {
		if (!initialized) {
			initImpl(bi);
			initialized = true;
		}

		if (EventKind.BEING_BORN == evt.kind()) {
			// For a birth event, param holds the being's BeingParams.
			BeingParams params = (BeingParams) evt.param();
			mass = params.M;
			speed = params.S;
			id = bi.getId(this);
		}

		processEventImpl(bi,evt);
	}

	protected abstract void processEventImpl(BeingInterface bi, Event evt);


	public final void reinit(UserGameInfo userGameInfo) {
		initialized = false;
        reinitImpl(userGameInfo);
	}


	public abstract void reinitImpl(UserGameInfo userGameInfo);


	public abstract void initImpl(BeingInterface bi);
}
