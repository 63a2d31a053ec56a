package ru.melretec.apachez.logic;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import ru.melretec.apachez.JungleBeing;
import ru.melretec.apachez.Tuning;
import ru.melretec.apachez.utils.Events;
import ru.melretec.apachez.world.PointInfoHolder;
import ru.melretec.apachez.world.Topology;
import ru.melretec.apachez.world.World;

import universum.bi.BeingInterface;
import universum.bi.Event;
import universum.bi.Location;
import universum.bi.PointInfo;

/**
 * Класс, реализующий поведение "Работник".
 * 
 * Содержит общее состояние:
 * 
 * 1) набор всех найденных точек с едой
 * 2) набор всех "заброшенных" точек, к которым ещё никто не направлен
 * 3) "замок" на модификацию этих наборов.
 */

public class Keeping extends Behavior{
	/**
	 * Замок. Любое обращение к "общим" данным производится ТОЛЬКО под его защитой.
	 */
	private static ReentrantLock lock;
	
	/**
	 * Множество точек, где жратва.
	 */
	private static Set<Location> food;
	
	/**
	 * Множество "заброшенных" мест (клеток с едой, куда не побежал ни один из юнитов).
	 */
	private static Set<Location> unkept;
	
	private Location aim;

	/**
	 * Must run with lock held; tryChangingBehavior, the only caller, holds it. Claiming aim
	 * removes it from unkept so no other being picks the same cell.
	 */
	private Keeping(JungleBeing jungleBeing, Location aim){
		super(jungleBeing);
		this.aim = aim;
		unkept.remove(aim);
	}

	/**
	 * Returns the cell to unkept so another being can take it once this one leaves the behavior.
	 */
	@Override
	public void dispose(){
		lock.lock();
		try{
			unkept.add(aim);
		}
		finally{
			lock.unlock();
		}
	}

	@Override
	public Location destination(){
		return aim;
	}

	@Override
	public Event takeDecision(BeingInterface bi){
		Location myLoc = bi.getLocation(me);
		// With no aim, or once on the aim, the being eats where it stands.
		if(aim == null || myLoc.equals(aim)){
			PointInfo pinf =  bi.getPointInfo(me);
			return Events.eatEvent(pinf, me);
		}
		else
			return Events.moveEvent(bi.getReachableLocations(me), aim);
	}
	
	/**
	 * Must run before any other static method here, since lock and both sets start out null.
	 */
	public static void init(){
		food = new HashSet<Location>();
		unkept = new HashSet<Location>();
		lock = new ReentrantLock();
	}
	
	/**
	 * After this, any call that takes the lock throws NullPointerException until init runs again.
	 */
	public static void reinit(){
		food = null;
		unkept = null;
		lock = null;
	}

	static public Keeping tryChangingBehavior(JungleBeing me, Behavior b){
		// Past KEEPING_MAX_TURN no being switches to keeping. This check needs no lock.
		if(World.getInstance().getTurnsCount() > Tuning.KEEPING_MAX_TURN)
			return null;
		lock.lock();
		try{
			// A being already keeping keeps its aim and never re-picks a nearer cell.
			if(b instanceof Keeping)
				return (Keeping)b;
			if(unkept.isEmpty())
				return null;
			Location myLoc = World.getInstance().getLocation(me);
			//находим всегда самое ближайшее следующее заброшенное место.
			Location nearest = Topology.nearest(unkept, myLoc);
			// The range grows with speed. A being of speed 2 accepts cells nearer than
			// 2*KEEPING_MAX_DISTANCE.
			if(Topology.distance(myLoc, nearest) < Tuning.KEEPING_MAX_DISTANCE*me.speed){
				return new Keeping(me, nearest);
			}
			else
				return null;
		}
		finally{
			lock.unlock();
		}
	}
	
	/**
	 * Sets ignore duplicates, so re-exploring a known cell adds nothing new.
	 */
	public static void foodExplored(PointInfoHolder pinf){
		lock.lock();
		try{
			food.add(pinf.loc);
			unkept.add(pinf.loc);
		}
		finally{
			lock.unlock();
		}
	}
}
