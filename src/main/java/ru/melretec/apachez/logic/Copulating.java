/*
 * Steers an energetic being to a partner and gives energy to that partner on arrival.
 * tryChangingBehavior keeps the previous partner while it is alive and now closer than when
 * pursuit began. Otherwise it scans all beings with BeingsIterator for a new partner. Only beings
 * with a lower id are candidates, so of any two beings at most one can pick the other.
 */
package ru.melretec.apachez.logic;

import static ru.melretec.apachez.utils.Events.*;

import ru.melretec.apachez.JungleBeing;
import ru.melretec.apachez.Tuning;
import ru.melretec.apachez.world.Topology;
import ru.melretec.apachez.world.World;

import universum.bi.BeingInterface;
import universum.bi.Event;
import universum.bi.Location;
import universum.util.Walker;

public class Copulating extends Behavior {
  
  private JungleBeing aim;
  /**
   * Set once at creation, so a pursuit is kept only while the being is strictly closer than it was
   * at the start.
   */
  private float distanceToAim;
  
  public Copulating(JungleBeing me, JungleBeing aim) {
    super(me);
    this.aim = aim;
    distanceToAim = Topology.distance(
      World.getInstance().getLocation(me),
      World.getInstance().getLocation(aim));
  }

  @Override
  public Location destination() {
    return aim == null ? null : World.getInstance().getLocation(aim);
  }

  @Override
  public Event takeDecision(BeingInterface bi) {
    Location aimLoc = World.getInstance().getLocation(aim);
    if (World.getInstance().getLocation(me).equals(aimLoc)) {
      // Gives the smaller of the energy above the being's own reserve and the partner's shortfall
      // below its mass. E.g. mass 20, energy 100 and a reserve factor of 2 leave 60; a partner of
      // mass 30 holding 10 lacks 20, so 20 is given.
      float reserved = me.energy - me.mass * Tuning.COPULATING_MAN_ENEGRY_RESERVE;
      float myDonation = aim.mass - bi.getEnergy(aim);
      return giveEnergy(me, aim, Math.min(reserved, myDonation));
    }
    else {
      return moveEvent(bi.getReachableLocations(me), aimLoc);
    }
  }
  
  public static Copulating tryChangingBehavior(JungleBeing being, Behavior previousBehavior) {
    if (World.getInstance().getTurnsCount() < Tuning.COPULATING_TURN_TRHESHOLD) {
      return null;
    }
    if (being.energy < Tuning.COPULATING_MIN_MAN_ENEGRY * being.mass) {
      return null;
    }
    if (previousBehavior instanceof Copulating) {
      Copulating prevCopulating = (Copulating) previousBehavior;
      if (   World.isAlive(prevCopulating.aim)
          && Topology.distance(
               World.getInstance().getLocation(being),
               World.getInstance().getLocation(prevCopulating.aim))
            < prevCopulating.distanceToAim)
      {
        return prevCopulating;
      }
    }
    BeingsIterator it = new BeingsIterator(being);
    World.forAllBeings(it);
    if (it.closest != null) {
      return new Copulating(being, it.closest);
    }
    else {
      return null;
    }
  }
  
  private static class  BeingsIterator implements Walker<JungleBeing> {

    private Location myPos;
    private float speed;
    private JungleBeing customer;
    private JungleBeing closest = null;
    private float minFactor = Float.MAX_VALUE;
    
    public BeingsIterator(JungleBeing customer) {
      this.customer = customer;
      this.myPos = World.getInstance().getLocation(customer);
      this.speed = customer.speed;
    }
    
    private float factor(JungleBeing being) {
      // Within reach the factor is mass over energy, so most energy per unit mass scores lowest:
      // 40 energy on mass 10 gives 0.25 and beats 20 on mass 10 at 0.5. Out of reach the factor is
      // Float.MAX_VALUE, which never beats the initial minFactor, so such beings are never chosen.
      return Topology.distance(myPos, World.getInstance().getLocation(being)) < speed * Tuning.COPULATING_MAX_DISTANCE ?
        1 / (being.energy / being.mass)
        :
        Float.MAX_VALUE;
    }
    
    @Override
    public void walk(JungleBeing being) {
      if (   being != customer
          && being.id < customer.id
          && being.energy > Tuning.COPULATING_MIN_WOMAN_ENERGY * being.mass)
      {
        float f = factor(being);
        if (minFactor > f) {
          closest = being;
          minFactor = f;
        }
      }
    }
  }

}
