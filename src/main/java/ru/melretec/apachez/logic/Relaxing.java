/*
 * A behaviour that keeps a being still, or walks it toward relaxPlace when one is set.
 * tryChangingBehavior reuses an existing Relaxing rather than building a new one.
 */
package ru.melretec.apachez.logic;

import java.util.List;

import ru.melretec.apachez.JungleBeing;
import ru.melretec.apachez.utils.Events;

import universum.bi.BeingInterface;
import universum.bi.Event;
import universum.bi.Location;

public class Relaxing extends Behavior{
	
	private Location relaxPlace;

	private Relaxing(JungleBeing being){
		super(being);
	}

	@Override
	public Location destination(){
		return relaxPlace;
	}

	public Event takeDecision(BeingInterface bi){
		Location current = bi.getLocation(me);
		// A missing relaxPlace and arrival both end in Events.halt(), which yields a null event.
		if(relaxPlace == null || current.equals(relaxPlace))
			return Events.halt();
		List<Location> reachable = bi.getReachableLocations(me);
		return Events.moveEvent(reachable, relaxPlace);
	}

	/**
	 * Never returns null: it returns b when b is already Relaxing, and otherwise a fresh instance
	 * for newone.
	 */
	static public Relaxing tryChangingBehavior(JungleBeing newone, Behavior b){
		if(b != null && b instanceof Relaxing)
			return (Relaxing)b;
		else{
			return new Relaxing(newone);
		}

	}
}
