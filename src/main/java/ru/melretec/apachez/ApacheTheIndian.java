/*
 * Drives one tribe member: each turn it adds what it sees to shared exploring and eating data,
 * then picks a behavior by walking a fixed priority list and asks that behavior for the turn's
 * event. Each step in the list is switched on by a Tuning flag, except Relaxing, which is always
 * tried last. Setup runs once through JungleBeing's shared flag. Reinit reloads Tuning before
 * resetting the behaviors and World. Birth and death events go to World, and death also disposes
 * the held behavior.
 */
package ru.melretec.apachez;

import ru.melretec.apachez.logic.Attacking;
import ru.melretec.apachez.logic.Behavior;
import ru.melretec.apachez.logic.Copulating;
import ru.melretec.apachez.logic.Dividing;
import ru.melretec.apachez.logic.Dying;
import ru.melretec.apachez.logic.Eating;
import ru.melretec.apachez.logic.Exploring;
import ru.melretec.apachez.logic.HardDefending;
import ru.melretec.apachez.logic.Healing;
import ru.melretec.apachez.logic.Keeping;
import ru.melretec.apachez.logic.Patroling;
import ru.melretec.apachez.logic.Relaxing;
import ru.melretec.apachez.world.World;

import universum.bi.BeingInterface;
import universum.bi.BeingParams;
import universum.bi.Event;
import universum.bi.EventKind;
import universum.bi.Location;
import universum.bi.UserGameInfo;

public class ApacheTheIndian extends JungleBeing {

	/**
	 * Behavior chosen on the latest turn. It is null before the first choice and after death, and
	 * this being disposes it whenever it is replaced.
	 */
	protected Behavior behavior;


	public String getName() {
		return "Apachez tribe";
	}

	public String getOwnerName() {
		return "Apachez tribe by example_author";
	}

	public BeingParams getParams() {
		return new BeingParams(Tuning.MASS, Tuning.SPEED);
	}


	@Override
	public void initImpl(BeingInterface bi) {
		// Runs only once per game, from whichever JungleBeing callback comes first, and World is
		// set up before the behavior inits that follow.
		World.init(bi);

		// init all behaviors
		Exploring.init();
		Eating.init();
		Keeping.init();
		Healing.init();
		HardDefending.init();
		Patroling.init();

		System.err.println(getClass());
		System.err.println(getClass().getClassLoader());
    }

	public void reinitImpl(UserGameInfo gameInfo) {
		// Tuning is loaded first, so any behavior or World reset that reads Tuning sees the values
		// for the new game kind.
		Tuning.init(gameInfo);
		// reinit all behivors
		Exploring.reinit();
		Eating.reinit();
		Keeping.reinit();
		Healing.reinit();
		HardDefending.reinit();
		Patroling.reinit();

		World.reinit();
    }


	public void processEventImpl(BeingInterface bi, Event evt) {
        if (evt.kind() == EventKind.BEING_BORN)
        	World.beingBorn(this);
        else if (evt.kind() == EventKind.BEING_DEAD) {
			// The behavior is disposed before World hears of the death. The field is then cleared,
			// so a later changeBehavior has nothing to dispose twice.
			if (behavior != null)
				behavior.dispose();
			behavior = null;
        	World.beingDead(this);
		}
	}

    @Override
    protected Event makeTurnImpl(BeingInterface bi) {

		// This being's view is merged into the shared trackers before choosing, so this turn's
		// choice already sees it.
		Location visibleLocation = bi.getLocation(this);

		// update global data
		Exploring.territoryExplored(visibleLocation);
		Eating.territoryExplored(visibleLocation, this);


		// choose new behavior (if needed)
		Behavior newBehavior;

		// The order is the priority: the first class that returns non-null wins and later ones are
		// not asked. A false flag short-circuits the && so that class is skipped. Each class gets
		// the current behavior and may hand the same instance back to keep it. If every class
		// returns null, the current behavior stays.
		if (Tuning.ENABLE_DIVIDING && (newBehavior = Dividing.tryChangingBehavior(this, behavior)) != null) {
		   changeBehavior(newBehavior);

		} else if(Tuning.ENABLE_HEALING && (newBehavior = Healing.tryChangingBehavior(this, behavior)) != null) {
			 changeBehavior(newBehavior);

		} else if (Tuning.ENABLE_EATING && (newBehavior = Eating.tryChangingBehavior(this, behavior)) != null) {
		   changeBehavior(newBehavior);

		} else if (Tuning.ENABLE_DYING && (newBehavior = Dying.tryChangingBehavior(this, behavior)) != null) {
		   changeBehavior(newBehavior);

		} else if (Tuning.ENABLE_COPULATING && (newBehavior = Copulating.tryChangingBehavior(this, behavior)) != null) {
		   changeBehavior(newBehavior);

		} else if (Tuning.ENABLE_KEEPING && (newBehavior = Keeping.tryChangingBehavior(this, behavior)) != null) {
		   changeBehavior(newBehavior);

		} else if (Tuning.ENABLE_EXPLORING && (newBehavior = Exploring.tryChangingBehavior(this, behavior))   != null) {
		   changeBehavior(newBehavior);

		} else if (Tuning.ENABLE_HARD_DEFENDING && (newBehavior = HardDefending.tryChangingBehavior(this, behavior)) != null) {
		   changeBehavior(newBehavior);

		} else if (Tuning.ENABLE_ATTACKING && (newBehavior = Attacking.tryChangingBehavior(this, behavior)) != null) {
		   changeBehavior(newBehavior);

		} else if (Tuning.ENABLE_PATROLING && (newBehavior = Patroling.tryChangingBehavior(this, behavior)) != null) {
		   changeBehavior(newBehavior);

		} else if ((newBehavior = Relaxing.tryChangingBehavior(this, behavior)) != null) {
		   changeBehavior(newBehavior);

		}



		// take decision
		if (behavior != null)
			return behavior.takeDecision(bi);
		 else // behavior == null means we are dead now or we was newborn
			return null;

    }

	/**
	 * Handing back the same instance is a no-op, so a kept behavior is not disposed while still in
	 * use. The finally clears the field even if dispose throws. In that case the exception
	 * propagates and newBehavior is not installed.
	 */
	private void changeBehavior(Behavior newBehavior) {
		if (behavior != null  && newBehavior == behavior) return;
		if (behavior != null) {
			try {
				behavior.dispose();
			} finally {
				behavior = null;
			}

		}
		behavior = newBehavior;
	}
}
