/*
 * Models a being that goes after an enemy. An instance is created only when the population and the
 * being's energy clear Tuning thresholds and World finds an enemy. Each decision is then an attack
 * event aimed at that enemy's stored location.
 */
package ru.melretec.apachez.logic;

import static ru.melretec.apachez.utils.Events.*;

import ru.melretec.apachez.JungleBeing;
import ru.melretec.apachez.Tuning;
import ru.melretec.apachez.world.Enemy;
import ru.melretec.apachez.world.World;

import universum.bi.BeingInterface;
import universum.bi.Event;
import universum.bi.Location;

public class Attacking extends Behavior {
  private Enemy enemy;
  
  private Attacking(JungleBeing being, Enemy enemy) {
    super(being);
    this.enemy = enemy;
  }

  @Override
  public Location destination() {
    return enemy.loc;
  }

  @Override
  public Event takeDecision(BeingInterface bi) {
    return attackEvent(enemy.id, bi.getLocation(me), enemy.loc);
  }
  
  public static Attacking tryChangingBehavior(JungleBeing being, Behavior previousBehavior) {
    if (World.populationSize() < Tuning.ATTACKING_MIN_POPULATION_SIZE) {
      return null;
    }
    // The energy threshold scales with mass, so heavier beings need proportionally more energy
    // before they attack.
    if (being.energy < Tuning.ATTACKING_MIN_ENERGY * being.mass) {
      return null;
    }
    Enemy enemy = World.findEnemy(being);
    return enemy == null ? null : new Attacking(being, enemy);
  }

}
