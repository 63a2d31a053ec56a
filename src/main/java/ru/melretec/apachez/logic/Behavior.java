/*
 * Base for per-being behaviors: each yields one event per decision and a target location, and may
 * release shared state in dispose.
 */
package ru.melretec.apachez.logic;

import ru.melretec.apachez.JungleBeing;

import universum.bi.BeingInterface;
import universum.bi.Event;
import universum.bi.Location;

public abstract class Behavior {
  
  protected JungleBeing me;

  public Behavior(JungleBeing me) {
    this.me = me;
  }

  public abstract Event takeDecision(BeingInterface bi);
  
  public abstract Location destination();
  
  public void dispose() {}

}
