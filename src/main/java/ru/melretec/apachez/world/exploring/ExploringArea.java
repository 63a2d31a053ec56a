/*
 * Tracks which field cells are still unexplored and a perimeter of unexplored cells bordering
 * explored ground, guarded by a read-write lock. explore takes the write lock, removes a location
 * and its radius-1 sphere from both sets, then adds still-unexplored radius-2 cells to the
 * perimeter. getBestMove scores candidate moves by unexplored neighbours and falls back to the
 * nearest perimeter cell, while the remaining queries take the read lock.
 */
package ru.melretec.apachez.world.exploring;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import ru.melretec.apachez.world.Topology;

import universum.bi.Location;
import universum.util.Util;

public class ExploringArea {
    /**
     * Starts as whatever Topology.getDomain returns, shrinking as cells fall within radius 1 of an
     * explored location.
     */
    private Set<Location> unexplored = Topology.getDomain();        // unexplored field cells
    private Set<Location> perimeter = new HashSet<Location>();      // area perimeter to visit

    private Lock readLock;
    private Lock writeLock;

    public ExploringArea(ExploringListener listener) {
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        readLock = lock.readLock();
        writeLock = lock.writeLock();
    }

    public void explore(Location location) {
        writeLock.lock();
        try {
            for (Location neighbour : Topology.getShpere(location, 1)) {
                unexplored.remove(neighbour);
                perimeter.remove(neighbour);
            }

            unexplored.remove(location);
            perimeter.remove(location);

            // Runs after the removals, so only cells still unexplored become perimeter entries.
            for (Location neighbour : Topology.getShpere(location, 2)) {
                if (unexplored.contains(neighbour)) perimeter.add(neighbour);
            }
        } finally {
            writeLock.unlock();
        }
    }

    public Location getBestMove(Location location, List<Location> possibleMoves) {
        List<Location> bestMoves = new ArrayList<Location>(possibleMoves.size());
        // Starting at 1 keeps candidates with zero unexplored neighbours out of bestMoves, so if
        // all score 0 the perimeter fallback is used.
        int maxUnexploredNeigboursCount = 1;
        float minDistance = Float.MAX_VALUE;
        for (Location possibleMove : possibleMoves) {
            int unexploredNeigboursCount = notExploredCount(possibleMove);
            float distance = Topology.distance(possibleMove, location);
            // A higher count, or an equal count that is strictly nearer, resets the list; e.g.
            // counts 2 at distance 5 then 2 at distance 3 leave only the second.
            if (unexploredNeigboursCount > maxUnexploredNeigboursCount ||
                    (unexploredNeigboursCount == maxUnexploredNeigboursCount && distance < minDistance)) {
                maxUnexploredNeigboursCount = unexploredNeigboursCount;
                minDistance = distance;
                bestMoves.clear();
                bestMoves.add(possibleMove);
            } else if (unexploredNeigboursCount == maxUnexploredNeigboursCount) {
                bestMoves.add(possibleMove);
            }
        }
        // Ties are broken by a random index.
        if (!bestMoves.isEmpty()) return bestMoves.get(Util.rnd(bestMoves.size()));
        else {
            readLock.lock();
            try {
                return Topology.nearest(perimeter, location);
            } finally {
                readLock.unlock();
            }
        }
    }

    /**
     * Counts the radius-1 neighbours of location that remain unexplored.
     */
    private int notExploredCount(Location location) {
        readLock.lock();
        try {
            int result = 0;
            for (Location neighbour : Topology.getShpere(location, 1)) {
                if (unexplored.contains(neighbour)) result++;
            }
            return result;
        } finally {
            readLock.unlock();
        }
    }

    public boolean isExplored(Location location) {
        readLock.lock();
        try {
            return !unexplored.contains(location);
        } finally {
            readLock.unlock();
        }
    }

    public boolean isOnPerimeter(Location location) {
        readLock.lock();
        try {
            return perimeter.contains(location);
        } finally {
            readLock.unlock();
        }
    }

    public int getUnexploredCount() {
        readLock.lock();
        try {
            return unexplored.size();
        } finally {
            readLock.unlock();
        }
    }

}
