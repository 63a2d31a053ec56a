/*
 * Makes a being split off offspring once its energy reaches DIVIDING_MIN_ENERGY times its mass,
 * reusing the previous Dividing instance while that holds.
 */
package ru.melretec.apachez.logic;

import static ru.melretec.apachez.utils.Events.*;

import ru.melretec.apachez.JungleBeing;
import ru.melretec.apachez.Tuning;

import universum.bi.BeingInterface;
import universum.bi.Event;
import universum.bi.Location;

public class Dividing extends Behavior {
  
  private Dividing(JungleBeing me) {
    super(me);
  }

  @Override
  public Location destination() {
    return null;
  }

  @Override
  public Event takeDecision(BeingInterface bi) {
    // Both values are proportional to the parent but capped at 1000 and 10. The mass is then
    // raised to at least DIVIDING_MIN_MASS, so a small parent still yields that minimum.
    float massNoise = Math.min(1000, me.mass * Tuning.DIVIDING_MASS_VARIATION);
    float speedNoise = Math.min(10, me.speed * Tuning.DIVIDING_SPEED_VARIATION);
    return
      bornEvent(
        Math.max(Tuning.DIVIDING_MIN_MASS, massNoise),
        speedNoise);
  }
  
  public static Dividing tryChangingBehavior(JungleBeing being, Behavior previousBehavior) {
    if (being.energy < being.mass * Tuning.DIVIDING_MIN_ENERGY) {
      return null;
    }
    else if (previousBehavior != null && previousBehavior instanceof Dividing) {
      return (Dividing) previousBehavior;
    }
    else {
      return new Dividing(being);
    }
  }

}
