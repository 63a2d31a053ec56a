/*
 * Callback contract for reporting locations as explored or as visited.
 */
package ru.melretec.apachez.world.exploring;

import universum.bi.Location;

public interface ExploringListener {

    public void locationExplored(Location location);

    public void locationVisited(Location location);
}
