/*
 * Stand-in for the game engine that hosts the tribe: a plain engine with rules of its own, so that
 * the tribe can play a game here. It is not the real engine.
 */
package universum.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import universum.bi.Being;
import universum.bi.BeingInterface;
import universum.bi.BeingParams;
import universum.bi.Constants;
import universum.bi.Event;
import universum.bi.EventKind;
import universum.bi.GameKind;
import universum.bi.Location;
import universum.bi.PointInfo;
import universum.bi.UserGameInfo;

/**
 * Plays one game on a field that wraps at its edges. Start:
 * Game &lt;being class&gt; &lt;SINGLE|PEACE_DUEL|DUEL|JUNGLE&gt; &lt;turns&gt; [seed]
 */
public class Game implements BeingInterface {
	/** Energy that living costs a turn, per unit of mass. */
	static final float LIVING_COST = 0.02f;
	/** Energy that moving costs per cell, per unit of mass. */
	static final float MOVING_COST = 0.01f;
	/** Energy that an attack takes from its target, per unit of the attacker's mass. */
	static final float ATTACK_POWER = 0.3f;
	/** Part of the cells that start with food. */
	static final float FOOD_SHARE = 0.2f;
	static final int OPPONENTS = 6;
	/** Energy that the tribe's first member starts with. */
	static final float START_ENERGY = 2;

	private static final int W = Constants.getWidth();
	private static final int H = Constants.getHeight();

	/** A cell of the field. */
	private static class Cell implements PointInfo {
		final Location loc;
		float count;
		float maxCount;
		float growthRate;
		final List<Integer> ids = new ArrayList<Integer>();

		Cell(Location loc) {
			this.loc = loc;
		}

		public Location getLocation() {
			return loc;
		}

		public float getCount(Being asker) {
			return count;
		}

		public float getGrowthRate(Being asker) {
			return growthRate;
		}

		public float getMaxCount(Being asker) {
			return maxCount;
		}

		public Integer[] getEntities(Being asker, Integer[] a) {
			return ids.toArray(a);
		}
	}

	/** What the engine knows of a being. */
	private static class Entity {
		Being being;
		int id;
		Object owner;
		float mass;
		float speed;
		float energy;
		Cell cell;
	}

	private final UserGameInfo info;
	private final Cell[][] cells = new Cell[W][H];
	private final Map<Being, Entity> entities = new IdentityHashMap<Being, Entity>();
	/** Living beings by id, in the order of their ids. */
	private final Map<Integer, Entity> living = new LinkedHashMap<Integer, Entity>();
	/** One owner object for each being class, so that getOwner answers the same object. */
	private final Map<Class<?>, Object> owners = new HashMap<Class<?>, Object>();
	private int turn;
	private int lastId;

	/** What was done since the last report. */
	public int births, moves, meals, gifts, attacks, rests;

	public Game(GameKind kind, int maxTurns) {
		info = new UserGameInfo(kind, maxTurns);
		for (int x = 0; x < W; x++)
			for (int y = 0; y < H; y++)
				cells[x][y] = new Cell(new Location(x, y));
	}

	public void putFood(Location loc, float count, float maxCount, float growthRate) {
		Cell c = cell(loc.getX(), loc.getY());
		c.count = count;
		c.maxCount = maxCount;
		c.growthRate = growthRate;
	}

	/**
	 * Adds a being on a cell. The first being of its class is given reinit before anything else.
	 * Mass and speed come from its getParams(), and it gets BEING_BORN with them. Returns its id.
	 */
	public int addBeing(Being being, Location loc, float energy) {
		if (!owners.containsKey(being.getClass())) {
			being.reinit(info);
			owners.put(being.getClass(), being.getOwnerName());
		}
		return born(being, owners.get(being.getClass()), cell(loc.getX(), loc.getY()), being.getParams(), energy).id;
	}

	private Entity born(Being being, Object owner, Cell cell, BeingParams params, float energy) {
		Entity e = new Entity();
		e.being = being;
		e.id = ++lastId;
		e.owner = owner;
		e.mass = params.M;
		e.speed = params.S;
		e.energy = energy;
		e.cell = cell;
		cell.ids.add(e.id);
		entities.put(being, e);
		living.put(e.id, e);
		being.processEvent(this, new Event(EventKind.BEING_BORN, params));
		return e;
	}

	/**
	 * Plays one turn: every being alive at its start makes a turn and the engine carries it out,
	 * then living costs energy and the food grows.
	 */
	public void turn() {
		turn++;
		for (Entity e : new ArrayList<Entity>(living.values())) {
			if (living.get(e.id) == e && !act(e, e.being.makeTurn(this)))
				rests++;
		}
		for (Entity e : new ArrayList<Entity>(living.values()))
			spend(e, LIVING_COST * e.mass);
		for (Cell[] column : cells)
			for (Cell c : column)
				c.count = Math.min(c.maxCount, c.count + c.growthRate);
	}

	/** Returns false when the being rests: no event, or one that can't be done. */
	private boolean act(Entity e, Event evt) {
		if (evt == null)
			return false;
		Object param = evt.param();
		switch (evt.kind()) {
		case ACTION_MOVE_TO:
			if (!(param instanceof Location) || !move(e, (Location) param))
				return false;
			moves++;
			return true;
		case ACTION_EAT:
			float eaten = Math.min((Float) param, Math.min(e.cell.count, e.mass - e.energy));
			if (eaten <= 0)
				return false;
			e.cell.count -= eaten;
			e.energy += eaten;
			meals++;
			return true;
		case ACTION_BORN:
			BeingParams params = (BeingParams) param;
			if (params == null || params.M <= 0 || params.S <= 0)
				return false;
			Being child;
			try {
				child = e.being.getClass().getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException ex) {
				return false;
			}
			e.energy /= 2;
			born(child, e.owner, e.cell, params, e.energy);
			births++;
			return true;
		case ACTION_GIVE:
			Entity to = living.get(param);
			if (to == null || to == e || to.cell != e.cell || evt.amount() <= 0)
				return false;
			float given = Math.min(evt.amount(), e.energy);
			to.energy += given;
			spend(e, given);
			gifts++;
			return true;
		case ACTION_MOVE_ATTACK:
			Entity aim = living.get(param);
			if (aim != null && aim.cell != e.cell)
				move(e, nearest(getReachableLocations(e.being), aim.cell.loc));
			// goes on to attack, if it got there
		case ACTION_ATTACK:
			Entity target = living.get(param);
			if (target == null || target == e || target.cell != e.cell || living.get(e.id) != e)
				return false;
			float taken = Math.min(target.energy, ATTACK_POWER * e.mass);
			e.energy += taken;
			spend(target, taken);
			attacks++;
			return true;
		default:
			return false;
		}
	}

	private boolean move(Entity e, Location to) {
		if (to == null)
			return false;
		float d = distance(e.cell.loc, to);
		if (d == 0 || d > e.speed)
			return false;
		e.cell.ids.remove((Integer) e.id);
		e.cell = cell(to.getX(), to.getY());
		e.cell.ids.add(e.id);
		spend(e, MOVING_COST * d * e.mass);
		return true;
	}

	/** Takes energy; a being left with none gets BEING_DEAD and leaves the game. */
	private void spend(Entity e, float energy) {
		e.energy -= energy;
		if (e.energy <= 0 && living.get(e.id) == e) {
			e.energy = 0;
			e.being.processEvent(this, new Event(EventKind.BEING_DEAD, null));
			entities.remove(e.being);
			living.remove(e.id);
			e.cell.ids.remove((Integer) e.id);
		}
	}

	private Location nearest(List<Location> locations, Location goal) {
		Location best = null;
		for (Location l : locations)
			if (best == null || distance(l, goal) < distance(best, goal))
				best = l;
		return best;
	}

	private Cell cell(int x, int y) {
		return cells[(x % W + W) % W][(y % H + H) % H];
	}

	public Location getLocation(Being being) {
		Entity e = entities.get(being);
		return e == null ? null : e.cell.loc;
	}

	public float getEnergy(Being being) {
		Entity e = entities.get(being);
		return e == null ? 0 : e.energy;
	}

	public int getId(Being being) {
		return entities.get(being).id;
	}

	/** The cells within reach of a location, the location itself left out. */
	private List<Cell> around(Location l, int reach) {
		List<Cell> result = new ArrayList<Cell>();
		for (int dx = -reach; dx <= reach; dx++)
			for (int dy = -reach; dy <= reach; dy++)
				if (dx != 0 || dy != 0)
					result.add(cell(l.getX() + dx, l.getY() + dy));
		return result;
	}

	/** The cells within the being's speed, its own cell left out. */
	public List<Location> getReachableLocations(Being being) {
		Entity e = entities.get(being);
		List<Location> result = new ArrayList<Location>();
		for (Cell c : around(e.cell.loc, (int) Math.min(e.speed, W / 2 - 1)))
			result.add(c.loc);
		return result;
	}

	public PointInfo getPointInfo(Being being) {
		return entities.get(being).cell;
	}

	public List<PointInfo> getNeighbourInfo(Being being) {
		return new ArrayList<PointInfo>(around(entities.get(being).cell.loc, 1));
	}

	public int getTurnsCount() {
		return turn;
	}

	/** The larger of the x and y differences, the shorter way round the field. */
	public float distance(Location l1, Location l2) {
		int dx = Math.abs(l1.getX() - l2.getX());
		int dy = Math.abs(l1.getY() - l2.getY());
		return Math.max(Math.min(dx, W - dx), Math.min(dy, H - dy));
	}

	public Object getOwner(Being asker, Integer id) {
		Entity e = living.get(id);
		return e == null ? null : e.owner;
	}

	/** Prints the turn, the tribe's size and energy, the opponents left and what was done. */
	private void report(Object tribe) {
		int members = 0;
		float energy = 0;
		for (Entity e : living.values()) {
			if (e.owner == tribe) {
				members++;
				energy += e.energy;
			}
		}
		System.out.printf("turn %d: tribe %d (energy %.1f), opponents %d; births %d, moves %d, meals %d, gifts %d, attacks %d, rests %d%n",
			turn, members, energy, living.size() - members, births, moves, meals, gifts, attacks, rests);
		births = moves = meals = gifts = attacks = rests = 0;
	}

	public static void main(String[] args) {
		Being first;
		GameKind kind;
		int turns;
		long seed;
		try {
			first = (Being) Class.forName(args[0]).getDeclaredConstructor().newInstance();
			kind = GameKind.valueOf(args[1]);
			turns = Integer.parseInt(args[2]);
			seed = args.length > 3 ? Long.parseLong(args[3]) : 1;
			if (turns < 1 || args.length > 4)
				throw new IllegalArgumentException();
		} catch (Exception ex) {
			System.err.println("usage: Game <being class> <SINGLE|PEACE_DUEL|DUEL|JUNGLE> <turns> [seed]");
			System.exit(2);
			return;
		}
		Game game = new Game(kind, turns);
		Random random = new Random(seed);
		for (int x = 0; x < W; x++) {
			for (int y = 0; y < H; y++) {
				if (random.nextFloat() < FOOD_SHARE) {
					float max = 5 + 25 * random.nextFloat();
					game.putFood(new Location(x, y), max * random.nextFloat(), max, 2 * random.nextFloat());
				}
			}
		}
		game.addBeing(first, new Location(W / 2, H / 2), START_ENERGY);
		// The opponents stay on the fastest food of the field.
		for (int i = 0; kind != GameKind.SINGLE && i < OPPONENTS; i++) {
			Location loc = new Location(random.nextInt(W), random.nextInt(H));
			game.putFood(loc, 0, 30, 2.5f);
			game.addBeing(new Opponent(), loc, Opponent.MASS);
		}
		Object tribe = game.owners.get(first.getClass());
		System.out.println(first.getName() + " (" + first.getOwnerName() + "), " + kind + ", " + turns + " turns");
		while (game.turn < turns) {
			game.turn();
			if (game.turn % 10 == 0 || game.turn == turns)
				game.report(tribe);
		}
	}
}
