/*
 * Plays each job of the tribe on the Game engine. Every test makes a new Game, puts food, members
 * and at times an Opponent on it, runs one or two turns, then checks where members stand, their
 * energy, the engine's counters and which behavior class each member holds. The helpers at, add,
 * crowd, explored and count are shared with RulesTest through a static import. explored() is
 * always called after the members are added, since a fresh game starts with unexplored ground, as
 * the registration test checks at (5,6).
 */
package ru.melretec.apachez;

import static org.junit.Assert.*;

import org.junit.Test;

import ru.melretec.apachez.logic.Attacking;
import ru.melretec.apachez.logic.Copulating;
import ru.melretec.apachez.logic.Dying;
import ru.melretec.apachez.logic.Exploring;
import ru.melretec.apachez.logic.HardDefending;
import ru.melretec.apachez.logic.Healing;
import ru.melretec.apachez.logic.Keeping;
import ru.melretec.apachez.logic.Patroling;
import ru.melretec.apachez.logic.Relaxing;
import ru.melretec.apachez.world.World;

import universum.bi.Constants;
import universum.bi.Event;
import universum.bi.EventKind;
import universum.bi.GameKind;
import universum.bi.Location;
import universum.engine.Game;
import universum.engine.Opponent;
import universum.util.Walker;

/**
 * One test a job of ../shared/JOBS.md, played on the stand-in engine.
 */
public class JobsTest {

	static Location at(int x, int y) {
		return new Location(x, y);
	}

	/**
	 * Adds one member with the given energy; the Game calls reinit only for the first member of
	 * this class in that game, and sends BEING_BORN to each.
	 */
	static ApacheTheIndian add(Game g, int x, int y, float energy) {
		ApacheTheIndian a = new ApacheTheIndian();
		g.addBeing(a, at(x, y), energy);
		return a;
	}

	/**
	 * The members get rising ids and act in that order each turn, so tribe[0] acts first.
	 */
	static ApacheTheIndian[] crowd(Game g, int n, int x, int y, float energy) {
		ApacheTheIndian[] tribe = new ApacheTheIndian[n];
		for (int i = 0; i < n; i++)
			tribe[i] = add(g, x, y, energy);
		return tribe;
	}

	/** Marks the whole field explored, so that the first member to ask keeps the one Exploring slot. */
	static void explored() {
		for (int x = 0; x < Constants.getWidth(); x++)
			for (int y = 0; y < Constants.getHeight(); y++)
				Exploring.unexplored.explore(at(x, y));
	}

	/**
	 * A member whose behavior is null, as after its death, is never counted, since
	 * isInstance(null) is false.
	 */
	static int count(ApacheTheIndian[] tribe, Class<?> behavior) {
		int n = 0;
		for (ApacheTheIndian a : tribe)
			if (behavior.isInstance(a.behavior))
				n++;
		return n;
	}

	@Test
	public void registrationAndSetUpPerGameKind() {
		Game single = new Game(GameKind.SINGLE, 100);
		ApacheTheIndian a = add(single, 5, 5, 2);
		// In SINGLE the test expects mass 3.2 and speed 3, against mass 5 in a DUEL below.
		assertEquals(3.2f, a.mass, 0);
		assertEquals(3f, a.speed, 0);
		single.turn();

		Game duel = new Game(GameKind.DUEL, 100);
		ApacheTheIndian b = add(duel, 5, 5, 2);
		assertEquals(5f, b.mass, 0);
		assertSame(duel, World.getInstance());
		assertEquals(1, World.populationSize());
		assertFalse(Exploring.unexplored.isExplored(at(5, 6)));
	}

	@Test
	public void birthAndDeathBookkeeping() {
		Game g = new Game(GameKind.SINGLE, 100);
		ApacheTheIndian starving = add(g, 5, 5, 0.02f);
		ApacheTheIndian other = add(g, 5, 6, 1);
		// Ids count from 1 in each new Game, so the second member gets 2.
		assertEquals(2, other.id);
		assertEquals(2, World.populationSize());
		// Living costs 0.02 per unit of mass, 0.02 × 3.2 = 0.064 a turn, more than the 0.02 the
		// starving member has, so it dies this turn.
		g.turn();
		assertEquals(1, World.populationSize());
		assertNull(starving.behavior);
		assertNull(Healing.getNearestFreeDyingBeing(other));

		// Dies before its first turn, with no behavior yet.
		ApacheTheIndian newborn = add(g, 7, 7, 1);
		// BEING_DEAD is sent by hand before the newborn has made any turn; the population is
		// expected back at 1.
		newborn.processEvent(g, new Event(EventKind.BEING_DEAD, null));
		assertEquals(1, World.populationSize());
	}

	@Test
	public void dividingYieldsAChild() {
		Game g = new Game(GameKind.SINGLE, 100);
		final ApacheTheIndian parent = add(g, 5, 5, 3);
		// With energy 3 the parent divides in its first turn; the engine halves its energy and
		// gives the child the same 1.5.
		g.turn();
		assertEquals(1, g.births);
		final JungleBeing[] child = new JungleBeing[1];
		World.forAllBeings(new Walker<JungleBeing>() {
			public void walk(JungleBeing jb) {
				if (jb != parent)
					child[0] = jb;
			}
		});
		// The child's mass is expected at 1.2 times the parent's 3.2, that is 3.84, with the same
		// speed, born on the parent's cell.
		assertEquals(3.2f * 1.2f, child[0].mass, 1e-5);
		assertEquals(3f, child[0].speed, 0);
		assertEquals(at(5, 5), g.getLocation(child[0]));
	}

	@Test
	public void eatingWalksToTheBestFoodAndEats() {
		Game g = new Game(GameKind.SINGLE, 100);
		g.putFood(at(4, 5), 3, 3, 0);
		g.putFood(at(6, 5), 10, 10, 0);
		ApacheTheIndian a = add(g, 5, 5, 1.5f);
		g.turn();
		// Both foods lie one cell away; the member goes to the cell with 10 rather than the one
		// with 3.
		assertEquals(at(6, 5), g.getLocation(a));
		float energy = g.getEnergy(a);
		g.turn();
		assertEquals(1, g.meals);
		// The engine eats the least of the request, the cell's food and mass minus energy; after a
		// one-cell move and a turn of living, energy is 1.5 − 0.032 − 0.064 = 1.404, leaving room
		// 1.796, so the request of 0.32 decides and the cell keeps 9.68.
		assertEquals(10 - 0.32f, g.getPointInfo(a).getCount(a), 1e-5);
		assertTrue(g.getEnergy(a) > energy);
	}

	@Test
	public void dyingMemberIsHealed() {
		Game g = new Game(GameKind.SINGLE, 100);
		// With energy 0.3 this member turns Dying at once, while the healer two cells off walks
		// onto its cell in the first turn and gives in the second.
		ApacheTheIndian dying = add(g, 5, 5, 0.3f);
		ApacheTheIndian healer = add(g, 7, 5, 2);
		g.turn();
		assertTrue(dying.behavior instanceof Dying);
		assertEquals(at(5, 5), g.getLocation(healer));
		g.turn();
		assertEquals(1, g.gifts);
		// The gift is expected to leave the two with equal energy.
		assertEquals(g.getEnergy(healer), g.getEnergy(dying), 1e-5);
	}

	@Test
	public void copulatingGivesToALowerId() {
		// A game of only 25 turns; the giver has id 2 and the partner id 1.
		Game g = new Game(GameKind.SINGLE, 25);
		ApacheTheIndian partner = add(g, 5, 5, 0.4f);
		ApacheTheIndian giver = add(g, 7, 5, 1);
		g.turn();
		assertTrue(giver.behavior instanceof Copulating);
		float before = g.getEnergy(partner);
		g.turn();
		assertEquals(1, g.gifts);
		assertTrue(g.getEnergy(partner) > before);
	}

	@Test
	public void keepingEatsWhereEatingPassesOver() {
		Game g = new Game(GameKind.SINGLE, 100);
		// The cell holds only 0.5 and grows 0.05 a turn, so Keeping, not Eating, takes it.
		g.putFood(at(6, 5), 0.5f, 0.5f, 0.05f);
		ApacheTheIndian a = add(g, 5, 5, 1.5f);
		g.turn();
		assertTrue(a.behavior instanceof Keeping);
		assertEquals(at(6, 5), g.getLocation(a));
		g.turn();
		assertEquals(1, g.meals);
	}

	@Test
	public void explorerMovesOntoUnexploredGround() {
		Game g = new Game(GameKind.SINGLE, 100);
		ApacheTheIndian a = add(g, 5, 5, 1.5f);
		g.turn();
		// Speed is 3 in SINGLE, so a full step ends three cells off, on ground still unexplored.
		assertEquals(3f, g.distance(at(5, 5), g.getLocation(a)), 0);
		assertFalse(Exploring.unexplored.isExplored(g.getLocation(a)));
	}

	@Test
	public void hardDefendersAttackAnEnemyNextToFastFood() {
		Game g = new Game(GameKind.DUEL, 100);
		// Each attack of a mass-5 member takes at most 0.3 × 5 = 1.5, so seven hits empty the
		// enemy's 10; with id 51 the enemy acts after all the tribe, so it is dead before its own
		// turn.
		g.putFood(at(25, 20), 0, 30, 1.5f);
		ApacheTheIndian[] tribe = crowd(g, 50, 25, 20, 1);
		explored();
		Opponent enemy = new Opponent();
		g.addBeing(enemy, at(26, 20), 10);
		g.turn();
		assertEquals(0, g.getEnergy(enemy), 0);
		assertEquals(20, count(tribe, HardDefending.class));
		assertEquals(0, count(tribe, Attacking.class));
	}

	@Test
	public void attackersAttackAnEnemyInSight() {
		Game g = new Game(GameKind.DUEL, 100);
		// With no food on the field, members at energy 1.5 take Attacking and empty the enemy
		// within one turn.
		ApacheTheIndian[] tribe = crowd(g, 50, 25, 20, 1.5f);
		explored();
		Opponent enemy = new Opponent();
		g.addBeing(enemy, at(26, 20), 10);
		g.turn();
		assertEquals(0, g.getEnergy(enemy), 0);
		assertTrue(count(tribe, Attacking.class) > 0);
	}

	@Test
	public void patrolersGoToSlowFoodAndHalt() {
		Game g = new Game(GameKind.DUEL, 100);
		// Two slow cells growing 0.3; of the five members the fourth and fifth each patrol one of
		// them and stand on it after one turn.
		g.putFood(at(5, 5), 3, 3, 0.3f);
		g.putFood(at(6, 5), 3, 3, 0.3f);
		ApacheTheIndian[] tribe = crowd(g, 5, 5, 5, 1.5f);
		explored();
		g.turn();
		assertTrue(tribe[3].behavior instanceof Patroling);
		assertEquals(at(5, 5), g.getLocation(tribe[3]));
		assertTrue(tribe[4].behavior instanceof Patroling);
		assertEquals(at(6, 5), g.getLocation(tribe[4]));

		// En route, a patroler keeps its aim while the free cell left is a worse one.
		g = new Game(GameKind.DUEL, 100);
		g.putFood(at(10, 5), 3, 3, 0.3f);
		g.putFood(at(5, 12), 3, 3, 0.3f);
		add(g, 10, 5, 1.5f);
		add(g, 5, 12, 1.5f);
		add(g, 30, 30, 1.5f);
		// The patroler is added last; (10,5) lies 5 cells from it and (5,12) lies 7, and after two
		// turns it is expected on (10,5).
		ApacheTheIndian patroler = add(g, 5, 5, 1.5f);
		explored();
		g.turn();
		g.turn();
		assertTrue(patroler.behavior instanceof Patroling);
		assertEquals(at(10, 5), g.getLocation(patroler));
	}

	@Test
	public void relaxingRests() {
		Game g = new Game(GameKind.SINGLE, 100);
		ApacheTheIndian[] tribe = crowd(g, 3, 5, 5, 1);
		explored();
		g.turn();
		assertTrue(tribe[2].behavior instanceof Relaxing);
		assertEquals(at(5, 5), g.getLocation(tribe[2]));
		// The engine counts a rest for each turn with no event or one it can't carry out, so all
		// three members rested this turn.
		assertEquals(3, g.rests);
	}
}
