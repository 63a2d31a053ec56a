/*
 * Checks the rules that the jobs rest on, against the Game engine: tuning per game kind, ring and
 * nearest-cell geometry on the wrapping 40 × 40 field, the eat and move events, the exploring
 * area, food estimation, and the locks that behaviors take and that dispose releases. Every test
 * but the first makes a Game and adds a member before it uses the tribe's classes.
 */
package ru.melretec.apachez;

import static org.junit.Assert.*;
import static ru.melretec.apachez.JobsTest.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import ru.melretec.apachez.logic.Eating;
import ru.melretec.apachez.logic.Healing;
import ru.melretec.apachez.utils.Events;
import ru.melretec.apachez.world.PointInfoHolder;
import ru.melretec.apachez.world.Topology;
import ru.melretec.apachez.world.exploring.ExploringArea;

import universum.bi.GameKind;
import universum.bi.Location;
import universum.bi.UserGameInfo;
import universum.engine.Game;
import universum.util.Walker;

/**
 * The rules that the jobs rest on.
 */
public class RulesTest {

	/**
	 * Walks every food holder that Eating knows and returns the one on the location, or null when
	 * none is there; a later match would replace an earlier one.
	 */
	static PointInfoHolder holder(final Location loc) {
		final PointInfoHolder[] found = new PointInfoHolder[1];
		Eating.forAllFood(new Walker<PointInfoHolder>() {
			public void walk(PointInfoHolder p) {
				if (p.loc.equals(loc))
					found[0] = p;
			}
		});
		return found[0];
	}

	@Test
	public void tuningPerGameKind() {
		// For 1000 turns KEEPING_MAX_TURN is 980 and COPULATING_TURN_TRHESHOLD 975, 20 and 25
		// below the turn count; for JUNGLE with 500 turns the first is 480.
		Tuning.init(new UserGameInfo(GameKind.PEACE_DUEL, 1000));
		assertEquals(3.2f, Tuning.MASS, 0);
		assertTrue(Tuning.ENABLE_KEEPING);
		assertFalse(Tuning.ENABLE_ATTACKING || Tuning.ENABLE_HARD_DEFENDING || Tuning.ENABLE_PATROLING);
		assertEquals(25f, Tuning.DYING_TURNS_RESERVED, 0);
		assertEquals(0.159f, Tuning.COPULATING_MAN_ENEGRY_RESERVE, 0);
		assertEquals(980, Tuning.KEEPING_MAX_TURN);
		assertEquals(975f, Tuning.COPULATING_TURN_TRHESHOLD, 0);

		Tuning.init(new UserGameInfo(GameKind.JUNGLE, 500));
		assertEquals(5f, Tuning.MASS, 0);
		assertFalse(Tuning.ENABLE_KEEPING);
		assertTrue(Tuning.ENABLE_ATTACKING && Tuning.ENABLE_HARD_DEFENDING && Tuning.ENABLE_PATROLING);
		assertEquals(1f, Tuning.PATROLING_MAX_NOTICEABLE_GROWTH, 0);
		assertEquals(7f, Tuning.PATROLING_MAX_DISTANCE, 0);
		assertEquals(0.1f, Tuning.EATING_MIN_FOOD_REMOVE_GROWTH, 0);
		assertEquals(480, Tuning.KEEPING_MAX_TURN);

		// Any other kind keeps the defaults: nothing carries over from the game before.
		Tuning.init(new UserGameInfo(null, 100));
		assertEquals(9f, Tuning.MASS, 0);
		assertFalse(Tuning.ENABLE_KEEPING || Tuning.ENABLE_ATTACKING || Tuning.ENABLE_PATROLING);
		assertEquals(2.2f, Tuning.PATROLING_MAX_NOTICEABLE_GROWTH, 0);
		assertEquals(0.18f, Tuning.COPULATING_MAN_ENEGRY_RESERVE, 0);
		assertEquals(20f, Tuning.DYING_TURNS_RESERVED, 0);
	}

	@Test
	public void topologyRingsWrapAndNearestKeepsTheFirst() {
		Game g = new Game(GameKind.SINGLE, 100);
		add(g, 5, 5, 1);
		// A ring of radius 2 holds 5 × 5 − 3 × 3 = 16 distinct cells; around (0,0) it wraps, so
		// (38,38) is on it, since 40 − 38 = 2 in both x and y.
		List<Location> ring = Arrays.asList(Topology.getShpere(at(0, 0), 2));
		assertEquals(16, new HashSet<Location>(ring).size());
		assertTrue(ring.contains(at(38, 38)));
		for (Location l : ring)
			assertEquals(2f, g.distance(at(0, 0), l), 0);

		// (5,7) and (7,5) both lie 2 from (5,5) and (9,9) lies 4; of the tied pair, nearest
		// returns the first in the list.
		assertEquals(at(5, 7), Topology.nearest(Arrays.asList(at(9, 9), at(5, 7), at(7, 5)), at(5, 5)));
	}

	@Test
	public void eventsEatTheLeastAndMoveTowardTheGoal() {
		Game g = new Game(GameKind.SINGLE, 100);
		g.putFood(at(5, 5), 10, 10, 0);
		g.putFood(at(6, 6), 0.1f, 10, 0);
		ApacheTheIndian a = add(g, 5, 5, 1);
		ApacheTheIndian b = add(g, 6, 6, 1);
		// Energy is set directly against mass 3.2: at 3 the request is the room left, 0.2; at 1 it
		// stops at 0.32; b's cell holds only 0.1, so b asks for 0.1.
		a.energy = 3;
		assertEquals(3.2f - 3, (Float) Events.eatEvent(g.getPointInfo(a), a).param(), 1e-6);
		a.energy = 1;
		assertEquals(0.32f, (Float) Events.eatEvent(g.getPointInfo(a), a).param(), 1e-6);
		b.energy = 1;
		assertEquals(0.1f, (Float) Events.eatEvent(g.getPointInfo(b), b).param(), 1e-6);

		// From (5,5) at speed 3, (7,8) is reachable and is taken as it stands; (15,15) is not, so
		// the move goes to (8,8), the one reachable cell at distance 7 from it.
		assertEquals(at(7, 8), Events.moveEvent(g.getReachableLocations(a), at(7, 8)).param());
		assertEquals(at(8, 8), Events.moveEvent(g.getReachableLocations(a), at(15, 15)).param());
	}

	@Test
	public void exploringAreaBuildsThePerimeterAndPrefersUnexploredMoves() {
		Game g = new Game(GameKind.SINGLE, 100);
		add(g, 20, 20, 1);
		// After exploring (5,5) the test expects 9 cells explored, (6,6) among them, and 1600 − 9
		// unexplored; (7,7), just outside, is on the perimeter.
		ExploringArea area = new ExploringArea(null);
		area.explore(at(5, 5));
		assertTrue(area.isExplored(at(6, 6)));
		assertFalse(area.isOnPerimeter(at(6, 6)));
		assertTrue(area.isOnPerimeter(at(7, 7)));
		assertEquals(40 * 40 - 9, area.getUnexploredCount());

		// (6,5) is already explored and (8,5) is not, so (8,5) wins; with no moves offered, the
		// area falls back to a cell on its perimeter.
		assertEquals(at(8, 5), area.getBestMove(at(5, 5), Arrays.asList(at(6, 5), at(8, 5))));
		Location fallback = area.getBestMove(at(5, 5), Collections.<Location>emptyList());
		assertTrue(area.isOnPerimeter(fallback));
		area.explore(at(7, 5));
		assertFalse(area.isOnPerimeter(at(5, 5)));
	}

	@Test
	public void foodEstimationGrowsUpToTheMaximum() {
		Game g = new Game(GameKind.SINGLE, 100);
		// Food 2 grows 1 a turn up to 5: after two turns the estimate is 2 + 2 = 4, and after four
		// turns 6 is capped at 5.
		g.putFood(at(5, 5), 2, 5, 1);
		ApacheTheIndian a = add(g, 5, 5, 3.2f);
		PointInfoHolder pih = new PointInfoHolder(g.getPointInfo(a), a);
		g.turn();
		g.turn();
		assertEquals(4f, pih.getFoodCountEstimation(), 0);
		g.turn();
		g.turn();
		assertEquals(5f, pih.getFoodCountEstimation(), 0);
	}

	@Test
	public void locksAreUndoneOnDispose() {
		Game g = new Game(GameKind.SINGLE, 100);
		g.putFood(at(6, 5), 10, 10, 0);
		ApacheTheIndian eater = add(g, 5, 5, 1.5f);
		ApacheTheIndian dying = add(g, 20, 20, 0.3f);
		ApacheTheIndian healer = add(g, 22, 20, 2);
		g.turn();
		// After one turn the eater holds 1.6 of the food at (6,5) and the healer holds the dying
		// member, so no free dying being is left; dispose gives back each lock.
		assertEquals(1.6f, holder(at(6, 5)).countLock, 1e-6);
		eater.behavior.dispose();
		assertEquals(0, holder(at(6, 5)).countLock, 1e-6);
		assertNull(Healing.getNearestFreeDyingBeing(healer));
		healer.behavior.dispose();
		assertSame(dying, Healing.getNearestFreeDyingBeing(healer));

		g = new Game(GameKind.DUEL, 100);
		g.putFood(at(25, 20), 0, 30, 1.5f);
		g.putFood(at(24, 20), 3, 3, 0.3f);
		ApacheTheIndian[] tribe = crowd(g, 50, 25, 20, 1);
		explored();
		g.turn();
		// In the defended-food setup, 20 defending locks sit on the fast food and a patroling lock
		// on the slow cell beside it; disposing every member clears both.
		assertEquals(20, holder(at(25, 20)).defendingLocksCount);
		assertTrue(holder(at(24, 20)).patrolingLock);
		for (ApacheTheIndian a : tribe)
			a.behavior.dispose();
		assertEquals(0, holder(at(25, 20)).defendingLocksCount);
		assertFalse(holder(at(24, 20)).patrolingLock);
	}
}
