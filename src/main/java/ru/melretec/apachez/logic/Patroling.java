package ru.melretec.apachez.logic;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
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

/**
 * A being stands guard on a slow-growing food cell. The patrolingLock flag on the holder lets only
 * one patroller claim each cell.
 */
public class Patroling extends Behavior{
	/**
	 * Замок. Любое обращение с "общим" данным защищено только им.
	 */
	private static Lock monitor;
	/**
	 * Множество точек, где жратва. Сюда попадают только клетки 
	 * с ростом меньше PATROLING_MAX_NOTICEABLE_GROWTH.
	 */
	private static Set<PointInfoHolder> food;

	private PointInfoHolder aim;

	/**
	 * Takes monitor again inside tryChangingBehavior. This works only because the lock is
	 * reentrant.
	 */
	private Patroling(JungleBeing being, PointInfoHolder aim){
		super(being);
		monitor.lock();
		try{
			this.aim = aim;
			this.aim.patrolingLock = true;
		}
		finally{
			monitor.unlock();
		}
	}

	/**
	 * Clears the flag so the cell becomes selectable again. With aim null, destination() returns
	 * null.
	 */
	@Override
	public void dispose(){
		monitor.lock();
		try{
			aim.patrolingLock = false;
			aim = null;
		}
		finally{
			monitor.unlock();
		}
	}
	
	public static void init(){
		monitor = new ReentrantLock();
		food = new HashSet<PointInfoHolder>();
	}
	
	public static void reinit(){
		monitor = null;
		food = null;
	}

	@Override
	public Location destination(){
		return aim == null? null : aim.loc;
	}

	@Override
	public Event takeDecision(BeingInterface bi){
		// On arrival the being halts and guards the cell instead of eating.
		if(aim.loc.equals(World.getInstance().getLocation(me)))
			return Events.halt();
		else{
			List<Location> reachable = World.getInstance().getReachableLocations(me);
			return Events.moveEvent(reachable, aim.loc);
		}
	}
	
	/**
	 * Smaller is better: distance over estimated food. Distance 4 with 20 food gives 0.2, and with
	 * 2 food gives 2. Out-of-range cells get Float.MAX_VALUE.
	 */
	static private float factor(JungleBeing me, PointInfoHolder pinf){
		float distance = Topology.distance(pinf.loc, World.getInstance().getLocation(me));
		if(distance < me.speed*Tuning.PATROLING_MAX_DISTANCE)
			return distance/pinf.getFoodCountEstimation();
		else
			return Float.MAX_VALUE;
	}
	
	/**
	 * Возвращает незаблокированную точку с заметным количеством еды и наименьшим фактором,
	 * или null, если такой нет.
	 */
	static private PointInfoHolder getBestFoodPiece(JungleBeing newbie){
		// Only cells with factor below 10000 can win, so out-of-range cells are never chosen.
		float minFactor = 10000;
		PointInfoHolder result = null;
		for(PointInfoHolder pinf: food){
			// Locked cells are skipped, including the caller's own current aim, so bestfood is
			// always a different cell.
			if(!pinf.patrolingLock && pinf.getFoodCountEstimation() > Tuning.PATROLING_MIN_NOTICEABLE_COUNT){
				float factor = factor(newbie, pinf);
				if(factor < minFactor){
					minFactor = factor;
					result = pinf;
				}
			}
		}
		return result;

	}
	
	static public Patroling tryChangingBehavior(JungleBeing me, Behavior b){
		// Selecting and claiming happen under one lock hold, so two beings cannot claim the same
		// free cell.
		monitor.lock();
		try{
			PointInfoHolder bestfood = getBestFoodPiece(me);
			if(b != null && b instanceof Patroling){
				PointInfoHolder aim = ((Patroling)b).aim;
				Location myloc = World.getInstance().getLocation(me);
				// Since && binds tighter than ||, a being already on its aim switches whenever any
				// best cell exists.
				// остаёмся при старой цели, если новой точки нет, либо мы ещё не дошли до цели
				// и её фактор не больше, чем у новой точки
				if(bestfood == null || !myloc.equals(aim.loc) && factor(me, aim) <= factor(me, bestfood))
					return (Patroling)b;
			}
			if(bestfood == null)
				return null;
			else
				return new Patroling(me, bestfood);
		}
		finally{
			monitor.unlock();
		}
	}
	
	static public void foodExplored(PointInfoHolder pinf){
		// Only cells growing slower than PATROLING_MAX_NOTICEABLE_GROWTH are tracked. Holders
		// compare by loc, so a cell is stored once.
		if(pinf.getGrowthRate() < Tuning.PATROLING_MAX_NOTICEABLE_GROWTH){
			monitor.lock();
			try{
				food.add(pinf);
			}
			finally{
				monitor.unlock();
			}
		}
	}
}
