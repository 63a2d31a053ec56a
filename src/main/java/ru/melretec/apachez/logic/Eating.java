/*
 * Keeps a shared registry of food locations and assigns beings to them, reserving part of each
 * piece so beings spread out. Exploration feeds addPointInfo, which adds qualifying spots and
 * passes new ones to HardDefending, Patroling and Keeping, or refreshes known spots and drops
 * depleted ones. All static state is guarded by one ReentrantLock and must be created by init
 * before any other call; reinit clears it.
 */
package ru.melretec.apachez.logic;

import static ru.melretec.apachez.utils.Events.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ru.melretec.apachez.JungleBeing;
import ru.melretec.apachez.Tuning;
import ru.melretec.apachez.world.PointInfoHolder;
import ru.melretec.apachez.world.Topology;
import ru.melretec.apachez.world.World;

import universum.bi.BeingInterface;
import universum.bi.Event;
import universum.bi.Location;
import universum.bi.PointInfo;
import universum.util.Walker;

public class Eating extends Behavior {
  
  /**
   * Food spots keyed by location; the values are shared PointInfoHolder objects whose lock
   * counters the Eating instances adjust.
   */
  private static Map<Location, PointInfoHolder> food;
  private static Lock monitor;
  
  private PointInfoHolder myFoodPiece;
  private float growthLockSize;
  private float countLockSize;
  
  private Eating(JungleBeing being, PointInfoHolder foodPiece, boolean isForGrowth) {
    super(being);
    acquireFoodPiece(foodPiece, isForGrowth);
  }
  
  public static void init() {
    Eating.food = new HashMap<Location, PointInfoHolder>(133);
    monitor = new ReentrantLock();
  }
  
  public static void reinit() {
    Eating.food = null;
    monitor = null;
  }
  
  public static void territoryExplored(Location cur, JungleBeing me) {
    monitor.lock();
    try {
      addPointInfo(World.getInstance().getPointInfo(me), me);
      for (PointInfo pi : (List<PointInfo>) (List) World.getInstance().getNeighbourInfo(me)) {
        addPointInfo(pi, me);
      }
    }
    finally {
      monitor.unlock();
    }
  }

  private static void addPointInfo(PointInfo pi, JungleBeing me) {
    PointInfoHolder pih = food.get(pi.getLocation());
    if (pih == null) {
      // A new spot is stored only if its count or growth rate reaches the removal thresholds, and
      // a known spot is removed only when both fall below them, so the same thresholds decide
      // entry and exit.
      if (   pi.getCount(me) >= Tuning.EATING_MIN_FOOD_REMOVE_COUNT
          || pi.getGrowthRate(me) >= Tuning.EATING_MIN_FOOD_REMOVE_GROWTH) {
        PointInfoHolder newPih = new PointInfoHolder(pi, me);
        food.put(
          pi.getLocation(),
          newPih);
        // These calls run while this class's lock is held, so any lock those registries take is
        // acquired inside it.
        HardDefending.foodExplored(newPih);
        Patroling.foodExplored(newPih);
        Keeping.foodExplored(newPih);
      }
    }
    else {
      pih.refresh(pi, me);
      if (   pi.getCount(me) < Tuning.EATING_MIN_FOOD_REMOVE_COUNT
          && pi.getGrowthRate(me) < Tuning.EATING_MIN_FOOD_REMOVE_GROWTH) {
        food.remove(pi.getLocation());
      }
    }
  }
  
  @Override
  public Location destination() {
    // Read under the lock because dispose clears myFoodPiece under the same lock.
    monitor.lock();
    try {
      return myFoodPiece == null ? null : myFoodPiece.loc;
    }
    finally {
      monitor.unlock();
    }
  }

  @Override
  public Event takeDecision(BeingInterface bi) {
    if (myFoodPiece.loc.equals(World.getInstance().getLocation(me))) {
      return eatEvent(myFoodPiece.pi, me);
    }
    else {
      return moveEvent(World.getInstance().getReachableLocations(me), myFoodPiece.loc);
    }
  }

  @Override
  public void dispose() {
    monitor.lock();
    try {
      releaseFoodPiece();
    }
    finally {
      monitor.unlock();
    }
  }

  private static float factor(JungleBeing being, PointInfoHolder pi) {
    if (Topology.distance(pi.loc, World.getInstance().getLocation(being))
        >
        being.speed * Tuning.EATING_MAX_FOOD_DISTANCE)
    {
      return Float.MAX_VALUE;
    }
    else {
      return 1 / pi.getFoodCountEstimation(); 
    }
  }
  
  private void acquireFoodPiece(PointInfoHolder foodPiece, boolean isForGrowth) {
    if (!isForGrowth) {
      // Exactly one of the two reservations is made and the other field stays zero, so
      // releaseFoodPiece can subtract both. E.g. a mass-10 being on a growth spot adds 1 to
      // growthLock.
      this.countLockSize = me.mass * Tuning.EATING_FOOD_LOCK_PORTION;
      foodPiece.countLock += countLockSize;
    }
    else {
      this.growthLockSize = me.mass * 0.1f;
      foodPiece.growthLock += growthLockSize;
    }
    this.myFoodPiece = foodPiece;
  }
  
  private void releaseFoodPiece() {
    myFoodPiece.countLock -= countLockSize;
    myFoodPiece.growthLock -= growthLockSize;
    myFoodPiece = null;
  }
  
  public static Eating tryChangingBehavior(JungleBeing being, Behavior previousBehavior) {
    monitor.lock();
    try {
      if (previousBehavior != null && previousBehavior instanceof Eating) {
        Eating prevEating = (Eating) previousBehavior;
        PointInfoHolder pih = prevEating.myFoodPiece;
        // A previous assignment survives while its spot still holds at least the lock threshold of
        // food, or unconditionally if it was a growth reservation.
        if (   Tuning.EATING_FOOD_LOCK_THRESHOLD <= pih.getFoodCountEstimation()
            || prevEating.growthLockSize > 0) {
          return prevEating;
        }
      }
      float bestFactor = Float.MAX_VALUE;
      PointInfoHolder bestPih = null;
      for (PointInfoHolder pih : food.values()) {
        // The spare amounts exclude what other eaters have already reserved.
        float foodLeft = pih.getFoodCountEstimation() - pih.countLock;
        float foodToGrow = pih.getGrowthRate() - pih.growthLock;
        if (   foodLeft > Tuning.EATING_FREE_FOOD_THRESHOLD
            || foodToGrow > Tuning.EATING_GROWTH_LOCK_THRESHOLD * being.mass) {
          float f = factor(being, pih);
          // Because the comparison is strict and starts from Float.MAX_VALUE, out-of-range spots
          // never win. Among equal factors the first in map iteration order is kept.
          if (f < bestFactor) {
            bestFactor = f;
            bestPih = pih;
          }
        }
      }

      if (bestPih == null) {
        return null;
      }
      else {
        // A growth reservation is chosen when spare growth exceeds mass times
        // EATING_GROWTH_LOCK_THRESHOLD; otherwise a count reservation is made.
        return new Eating(
          being, 
          bestPih,
          bestPih.getGrowthRate() - bestPih.growthLock > being.mass * Tuning.EATING_GROWTH_LOCK_THRESHOLD);
      }
    }
    finally {
      monitor.unlock();
    }
  }

  public static void forAllFood(Walker<PointInfoHolder> walker) {
    monitor.lock();
    try {
      for (PointInfoHolder p : food.values()) {
        walker.walk(p);
      }
    }
    finally {
      monitor.unlock();
    }
  }

}
