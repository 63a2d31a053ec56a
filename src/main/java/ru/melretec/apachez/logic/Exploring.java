/*
 * Sends beings towards unexplored ground held in a shared ExploringArea, while an atomic counter
 * tracks how many Exploring instances are live. The constructor increments the counter and dispose
 * decrements it, so each instance must be disposed exactly once to keep the count right. init must
 * run before any other call.
 */
package ru.melretec.apachez.logic;

import static ru.melretec.apachez.utils.Events.*;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ru.melretec.apachez.JungleBeing;
import ru.melretec.apachez.Tuning;
import ru.melretec.apachez.world.exploring.ExploringArea;

import universum.bi.BeingInterface;
import universum.bi.Event;
import universum.bi.Location;

public class Exploring extends Behavior {
  
  public static ExploringArea unexplored;
  private static AtomicInteger explorers;
  
  private Location destination;
  
  private Exploring(JungleBeing being) {
    super(being);
    explorers.incrementAndGet();
  }

  @Override
  public void dispose() {
    super.dispose();
    explorers.decrementAndGet();
  }
  
  public static void init() {
    Exploring.unexplored = new ExploringArea(null);
    Exploring.explorers = new AtomicInteger(0);
  }
  
  public static void reinit() {
    Exploring.unexplored = null;
    Exploring.explorers = null;
  }
  
  public static void territoryExplored(Location cur) {
    unexplored.explore(cur);
  }

  @Override
  public Event takeDecision(BeingInterface bi) {
    Location myPos = bi.getLocation(me);
    List<Location> possibleMoves = bi.getReachableLocations(me);
    // Recorded every turn so destination() reports the chosen step. It is null when the area
    // offers no move, and then no event is returned.
    Location moveTo = unexplored.getBestMove(myPos, possibleMoves);
    destination = moveTo;
    if (moveTo != null) {
      return moveEvent(possibleMoves, moveTo);
    } else {
      return null;
    }
  }

  @Override
  public Location destination() {
    return destination;
  }
  
  public static Exploring tryChangingBehavior(JungleBeing being, Behavior previousBehavior) {
    if (being.energy < Tuning.EXPLORING_MIN_ENERGY * being.mass) {
      return null;
    }
    if (unexplored.getUnexploredCount() / Tuning.EXPLORING_RATIO <
          explorers.get() - (previousBehavior instanceof Exploring ? 1 : 0)) {
      return null;
    }
    else {
      // Reuse the previous Exploring behavior if there is one
      return previousBehavior instanceof Exploring ? (Exploring) previousBehavior : new Exploring(being);
    }
  }

}
