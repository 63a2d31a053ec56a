/*
 * Pairs beings that have spare energy with starving ones that Dying registers, then moves each
 * healer to its target and splits energy with it. Two shared sets hold the beings registered as
 * dying and those already claimed by a healer, so each dying being gets at most one healer. All
 * access goes through one ReentrantLock created by init.
 */
package ru.melretec.apachez.logic;

import static ru.melretec.apachez.utils.Events.*;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ru.melretec.apachez.JungleBeing;
import ru.melretec.apachez.Tuning;
import ru.melretec.apachez.world.Topology;
import ru.melretec.apachez.world.World;

import universum.bi.BeingInterface;
import universum.bi.Event;
import universum.bi.Location;

public class Healing extends Behavior {
  
  private static Set<JungleBeing> dying;
  private static Set<JungleBeing> healing;
  private static Lock monitor;
  
  private JungleBeing healingAim;

  private Healing(JungleBeing me, JungleBeing healingAim) {
    super(me);
    monitor.lock();
    try {
      this.healingAim = healingAim;
      // Claiming the target here makes getNearestFreeDyingBeing skip it until dispose removes it.
      healing.add(healingAim);
    }
    finally {
      monitor.unlock();
    }
  }

  @Override
  public void dispose() {
    monitor.lock();
    try {
      healing.remove(healingAim);
      healingAim = null;
    }
    finally {
      monitor.unlock();
    }
  }
  
  public static void init() {
    dying = new HashSet<JungleBeing>();
    healing = new HashSet<JungleBeing>();
    monitor = new ReentrantLock();
  }
  
  public static void reinit() {
    dying = null;
    healing = null;
    monitor = null;
  }

  @Override
  public Location destination() {
    return World.getInstance().getLocation(healingAim);
  }

  @Override
  public Event takeDecision(BeingInterface bi) {
    Location healingLoc = bi.getLocation(healingAim);
    if (bi.getLocation(me).equals(healingLoc)) {
      float healingAimEnergy = bi.getEnergy(healingAim);
      // Offers half the energy gap; e.g. 50 against 10 offers 20.
      float transferralEnergy = (me.energy - healingAimEnergy) / 2; 
      return giveEnergy(me, healingAim, transferralEnergy);
    }
    else {
      return moveEvent(bi.getReachableLocations(me), healingLoc);
    }
  }
  
  public static Healing tryChangingBehavior(JungleBeing being, Behavior previousBehavior) {
    if (being.energy < Tuning.HEALING_MIN_HELP_ENERGY * being.mass) {
      return null;
    }
    monitor.lock();
    try {
      // A previous healer keeps its target only while that target is still in the dying set.
      if (previousBehavior != null 
          && previousBehavior instanceof Healing
          && dying.contains(((Healing) previousBehavior).healingAim)) 
      {
        return (Healing) previousBehavior;
      }
      else {
        JungleBeing aim = getNearestFreeDyingBeing(being);
        // getNearestFreeDyingBeing and the constructor both lock again while this lock is held,
        // which ReentrantLock permits.
        return aim == null ? null : new Healing(being, aim);
      }
    }
    finally {
      monitor.unlock();
    }
  }

  public static void registerDying(JungleBeing dyingBeing) {
    monitor.lock();
    try {
      dying.add(dyingBeing);
    }
    finally {
      monitor.unlock();
    }
  }

  public static void unregisterDying(JungleBeing dyingBeing) {
    monitor.lock();
    try {
      dying.remove(dyingBeing);
    }
    finally {
      monitor.unlock();
    }
  }

  public static JungleBeing getNearestFreeDyingBeing(JungleBeing being) {
    monitor.lock();
    try {
      // Returns the first unclaimed dying being, in set iteration order, that lies within speed
      // times HEALING_MAX_HELP_DISTANCE. Distances among candidates are not compared, and null
      // means none qualifies.
      for (JungleBeing jb : dying) {
        if (!healing.contains(jb)) {
          if (Topology.distance(
                World.getInstance().getLocation(being), 
                World.getInstance().getLocation(jb))
              < being.speed * Tuning.HEALING_MAX_HELP_DISTANCE)
          {
            return jb;
          }
        }
      }
      return null;
    }
    finally {
      monitor.unlock();
    }
  }

}
