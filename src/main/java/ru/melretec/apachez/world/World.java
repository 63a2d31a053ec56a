/*
 * A static registry that holds the game's BeingInterface and the set of this side's living beings,
 * with one lock guarding the set. init must run before any other call, because the set and the
 * lock start out null, and reinit nulls them again. The enemy helpers scan nearby cells and
 * compare entity owners with the owner of the asking being.
 */
package ru.melretec.apachez.world;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ru.melretec.apachez.JungleBeing;

import universum.bi.BeingInterface;
import universum.bi.PointInfo;
import universum.util.Walker;

public class World{
	
	private static BeingInterface world;
	
	private static Set<JungleBeing> jungleBeings;
	private static Lock lock;

	public static void reinit(){
		world = null;
		jungleBeings = null;
		lock = null;
	}
	
	public static void init(BeingInterface world){
		World.world = world;
		jungleBeings = new HashSet<JungleBeing>();
		lock = new ReentrantLock();
	}
	
	/**
	 * Returns whatever was passed to init; it is null before init and after reinit.
	 */
	public static BeingInterface getInstance(){
		return world;
	}
	
	public static int getTurnNumber(){
		return world.getTurnsCount();
	}

	public static void beingBorn(JungleBeing being){
		lock.lock();
		try{
			jungleBeings.add(being);
		}
		finally{
			lock.unlock();
		}
	}
	
	public static void beingDead(JungleBeing being){
		lock.lock();
		try{
			jungleBeings.remove(being);
		}
		finally{
			lock.unlock();
		}
	}
	
	/**
	 * Применяет указанное действие ко всем юнитам с положительной энергией.
	 */
	public static void forAllBeings(Walker<JungleBeing> w){
		lock.lock();
		try{
			// Beings whose energy is not positive are skipped but stay in the set. The walker runs
			// while the lock is held, and because the lock is reentrant it may call isAlive or
			// populationSize on the same thread.
			for(JungleBeing jb: jungleBeings)
				if(World.getInstance().getEnergy(jb) > 0)
					w.walk(jb);
		}
		finally{
			lock.unlock();
		}
	}
	
	public static int populationSize(){
		lock.lock();
		try{
			return jungleBeings.size();
		}
		finally{
			lock.unlock();
		}
	}

	/**
	 * Membership goes by JungleBeing equality, so a being counts as alive from beingBorn until
	 * beingDead.
	 */
	public static boolean isAlive(JungleBeing jb){
		lock.lock();
		try{
			return jungleBeings.contains(jb);
		}
		finally{
			lock.unlock();
		}
	}

	static public boolean isAlly(JungleBeing thisBeing, Integer otherid){
		// An id counts as an ally when its owner equals the owner of thisBeing itself.
		return World.getInstance().getOwner(thisBeing, otherid) == World.getInstance().getOwner(thisBeing, thisBeing.id);
	}
	
	/**
	 * Находит одного из врагов на расстоянии или вблизи.
	 */
	static public Enemy findEnemy(JungleBeing thisBeing){
		Integer id;
		// Neighbour cells are checked before the being's own cell, and the first enemy found is
		// returned.
		for(PointInfo pinfo: (List<PointInfo>)(List)World.getInstance().getNeighbourInfo(thisBeing)){
			if((id = enemyEntityID(thisBeing, pinfo)) != null)
				return new Enemy(id, pinfo);
		}
		PointInfo pstand = World.getInstance().getPointInfo(thisBeing);
		if ((id = enemyEntityID(thisBeing, pstand)) != null)
			return new Enemy(id, pstand);
		else
			return null;
	}
	
	/**
	 * Возвращает ненулевой entity ID врага, если в списке есть существо, не принадлежащее владельцу.
	 * или null, если такого существа нет
	 */
	private static Integer enemyEntityID(JungleBeing thisBeing, PointInfo pinfo){
		// The scan stops at the first null slot, so ids placed after a null are never checked.
		Integer[] ids = pinfo.getEntities(thisBeing, new Integer[0]);
		for(int i=0; i<ids.length; i++){
			if(ids[i] == null)
				break;
			else if(!isAlly(thisBeing, ids[i]))
				return ids[i];
		}
		return null;
	}
}
