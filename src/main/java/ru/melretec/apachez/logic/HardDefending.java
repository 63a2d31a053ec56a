/*
 * Assigns beings to guard high-growth food spots, which Eating reports through foodExplored. Each
 * instance raises its spot's defendingLocksCount on creation and lowers it on dispose, both under
 * the class lock, so the count tracks live defenders. tryChangingBehavior holds that lock while
 * creating an instance, and the constructor locks again, which ReentrantLock permits.
 */
package ru.melretec.apachez.logic;

import static ru.melretec.apachez.utils.Events.*;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ru.melretec.apachez.JungleBeing;
import ru.melretec.apachez.Tuning;
import ru.melretec.apachez.world.Enemy;
import ru.melretec.apachez.world.PointInfoHolder;
import ru.melretec.apachez.world.Topology;
import ru.melretec.apachez.world.World;

import universum.bi.BeingInterface;
import universum.bi.Event;
import universum.bi.Location;

public class HardDefending extends Behavior {
  
  private static Set<PointInfoHolder> food;
  private static Lock monitor;

  private PointInfoHolder aim;
  
  private HardDefending(JungleBeing being, PointInfoHolder myGrowthPiece) {
    super(being);
    monitor.lock();
    try {
      aim = myGrowthPiece;
      aim.defendingLocksCount++;
    }
    finally {
      monitor.unlock();
    }
  }

  @Override
  public void dispose() {
    monitor.lock();
    try {
      aim.defendingLocksCount--;
      aim = null;
    }
    finally {
      monitor.unlock();
    }
  }
  
  public static void init() {
    HardDefending.food = new HashSet<PointInfoHolder>();
    HardDefending.monitor = new ReentrantLock();
  }
  
  public static void reinit() {
    HardDefending.food = null;
    HardDefending.monitor = null;
  }

  @Override
  public Location destination() {
    return aim == null ? null : aim.loc;
  }

  @Override
  public Event takeDecision(BeingInterface bi) {
    // At the spot the being attacks any enemy World reports and otherwise halts; anywhere else it
    // moves towards the spot.
    if (aim.loc.equals(World.getInstance().getLocation(me))) {
      Enemy enemy = World.findEnemy(me);
      if (enemy != null) {
        return attackEvent(enemy.id, bi.getLocation(me), enemy.loc);
      }
      else {
        return halt();
      }
    }
    else {
      return moveEvent(World.getInstance().getReachableLocations(me), aim.loc);
    }
  }
  
  public static HardDefending tryChangingBehavior(JungleBeing being, Behavior previousBehavior) {
    if (World.populationSize() < Tuning.HARD_DEFENDING_MIN_POPULATION_SIZE) {
      return null;
    }
    monitor.lock();
    try {
      PointInfoHolder undefended = getNearestUndefendedFood(being);
      if (previousBehavior != null && previousBehavior instanceof HardDefending) {
        HardDefending hardDefending = (HardDefending) previousBehavior;
        float prevBehaviorFactor = factor(being, hardDefending.aim);
        // The old spot is kept when nothing undefended is found, or when its factor is no worse
        // than the best undefended one, so equal spots cause no switching.
        if (   undefended == null 
            || prevBehaviorFactor <= factor(being, undefended)
            ) 
        {
          return hardDefending;
        }
      }
      if (undefended == null) {
        return null;
      }
      else {
        return new HardDefending(being, undefended);
      }
    }
    finally {
      monitor.unlock();
    }
  }
  
  private static float factor(JungleBeing being, PointInfoHolder food) {
    if (Topology.distance(food.loc, World.getInstance().getLocation(being)) > Tuning.HARD_DEFENDING_MAX_DISTANCE * being.speed) {
      return Float.MAX_VALUE;
    } else {
      // Higher growth gives a lower factor. Beyond HARD_DEFENDING_MAX_DISTANCE times speed the
      // factor is Float.MAX_VALUE.
      return 1 / food.getGrowthRate();
    }
  }

  private static PointInfoHolder getNearestUndefendedFood(JungleBeing being) {
    // Starting at 10000 rejects any spot whose factor is not below it, including every
    // out-of-range spot and any with a growth rate at or below 0.0001.
    float bestFactor = 10000f;
    PointInfoHolder bestPih = null;
    // A spot counts as full once it has at least MIN defenders and either reaches MAX or its
    // growth minus defenders times LOCK_SIZE falls under MIN_DEFENDABLE_GROWTH. E.g. growth 10
    // with three defenders at lock size 3 leaves 1.
    for (PointInfoHolder pih : food) {
      // Skip food that already has enough defenders
      if (!(   pih.defendingLocksCount >= Tuning.HARD_DEFENDING_MIN_DEFENDERS
            && (   pih.defendingLocksCount >= Tuning.HARD_DEFENDING_MAX_DEFENDERS
                || pih.getGrowthRate() - pih.defendingLocksCount * Tuning.HARD_DEFENDING_LOCK_SIZE < Tuning.HARD_DEFENDING_MIN_DEFENDABLE_GROWTH))) {
        float f = factor(being, pih);
        if (f < bestFactor) {
          bestFactor = f;
          bestPih = pih;
        }
      }
    }
    return bestPih;
  }
  
  public static void foodExplored(PointInfoHolder pih) {
    // Only spots whose growth rate meets HARD_DEFENDING_MIN_DEFENDABLE_GROWTH when discovered are
    // added, and nothing here removes them.
    if (pih.getGrowthRate() >= Tuning.HARD_DEFENDING_MIN_DEFENDABLE_GROWTH) {
      monitor.lock();
      try {
        food.add(pih);
      } 
      finally {
        monitor.unlock();
      }
    }
  }

}
