/*
 * Marks a being as starving: creation registers it with Healing so healers can find it, dispose
 * removes it, and takeDecision returns no event.
 */
package ru.melretec.apachez.logic;

import ru.melretec.apachez.JungleBeing;
import ru.melretec.apachez.Tuning;

import universum.bi.BeingInterface;
import universum.bi.Event;
import universum.bi.Location;

public class Dying extends Behavior {
  
  private Dying(JungleBeing being) {
    super(being);
    Healing.registerDying(being);
  }

  @Override
  public void dispose() {
    Healing.unregisterDying(me);
  }

  @Override
  public Location destination() {
    // Don't care
    return null;
  }

  @Override
  public Event takeDecision(BeingInterface bi) {
    return null;
  }
  
  public static Dying tryChangingBehavior(JungleBeing being, Behavior previousBehavior) {
    // Energy left above 0.15 of mass is compared with a margin that grows with the square root of
    // mass. E.g. mass 100 and energy 20 leave 5, compared against 0.01 times DYING_TURNS_RESERVED.
    float willStarve = 
         being.energy
       - being.mass * 0.15f;
    if (willStarve < 0.001f * Math.sqrt(being.mass) * Tuning.DYING_TURNS_RESERVED) {
      if (previousBehavior != null && previousBehavior instanceof Dying) {
        return (Dying) previousBehavior;
      }
      else {
        return new Dying(being);
      }
    }
    else {
      return null;
    }
  }

}
