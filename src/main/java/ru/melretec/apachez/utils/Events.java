package ru.melretec.apachez.utils;

import java.util.List;

import ru.melretec.apachez.JungleBeing;
import ru.melretec.apachez.world.World;

import universum.bi.Being;
import universum.bi.BeingInterface;
import universum.bi.BeingParams;
import universum.bi.Event;
import universum.bi.EventKind;
import universum.bi.Location;
import universum.bi.PointInfo;
import universum.util.Util;

public class Events{
	
	/**
	 * Возвращает событие рождения
	 */
	public static Event bornEvent(float mass, float speed){
		BeingParams params = new BeingParams(mass, speed, null);
		return new Event(EventKind.ACTION_BORN, params);
	}

	/**
	 * Создает действие для перемещения существа в указанное место.<br>
	 * Если место не доступно существу с текущими кондициями, то делает соответсвующий ход.<br>
	 * @param destination Пункт,в который следует передвинуться<br>
	 */
	public static Event moveEvent(List<Location> reachableLocations, Location destination){
		// Moves straight there if reachable this turn. Otherwise it takes the reachable cell
		// closest to the destination.
		if(reachableLocations.contains(destination))
			return new Event(EventKind.ACTION_MOVE_TO, destination);
		else
			return moveEventUnreacheble(World.getInstance(), reachableLocations, destination);
	}
	
	/**
	 * Случайное перемещение.
	 */
	public static Event moveEventReacheble(List<Location> reachableLocations){
		// The list must be non-empty for get to return a cell.
		int rndInd = Util.rnd(reachableLocations.size());
		return new Event(EventKind.ACTION_MOVE_TO, reachableLocations.get(rndInd));
	}
	
	/**
	 * Перемещает существо в доступное место, ближайшее к цели.
	 */
	static public Event moveEventUnreacheble(BeingInterface bi, Being being, Location destination){
		return moveEventUnreacheble(bi, bi.getReachableLocations(being), destination);
	}

	static public Event moveEventUnreacheble(BeingInterface bi, List<Location> reachable, Location destination){
		// The first cell seeds the minimum and later cells win only if strictly closer, so ties
		// keep the earlier cell. An empty list yields a move to null.
		Location toMove = null;
		float minDistance = 0;
		for(Location loc: reachable){
			if(toMove == null || bi.distance(loc, destination) < minDistance){
				toMove = loc;
				minDistance = bi.distance(loc, destination);
			}
		}
		return new Event(EventKind.ACTION_MOVE_TO, toMove);
	}

	/**
	 * Создает действие "кушать" по информации о точке и своему размеру.<br>
	 * Рассчитывает "мудро" сколько еды съесть
	 * 
	 */
	static public Event eatEvent(PointInfo pinf, JungleBeing who){
		// Eats the least of missing energy, food available and 10% of mass. With mass 50, energy
		// 40 and count 30, that is min(10, 30, 5) = 5.
		float sizeIncrement = Math.min(who.mass - who.energy, Math.min(pinf.getCount(who), 0.1f*who.mass));
		return new Event(EventKind.ACTION_EAT, sizeIncrement);
	}
	
	/**
	 * Halting is a null event.
	 */
	static public Event halt(){
		return null;
	}
	
	static public Event giveEnergy(JungleBeing giver, JungleBeing to, float energyIncr){
		return new Event(EventKind.ACTION_GIVE, World.getInstance().getId(to), energyIncr);
	}
	
	/**
	 * On the enemy's cell it attacks directly. Otherwise it moves and attacks.
	 */
	static public Event attackEvent(Integer id, Location current, Location enemyLoc){
		return current.equals(enemyLoc)?
			new Event(EventKind.ACTION_ATTACK, id) :
			new Event(EventKind.ACTION_MOVE_ATTACK, id);
	}

}
