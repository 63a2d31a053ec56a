/* Stand-in for the game engine's API: only what the tribe calls. It is not the real engine. */
package universum.bi;

import java.util.List;

/**
 * The engine's view for one being: what it may see and ask of the world.
 */
public interface BeingInterface {
	Location getLocation(Being being);

	float getEnergy(Being being);

	int getId(Being being);

	/** The cells the being can move to this turn. */
	List<Location> getReachableLocations(Being being);

	/** The being's own cell. */
	PointInfo getPointInfo(Being being);

	/** The cells around the being. */
	List<PointInfo> getNeighbourInfo(Being being);

	int getTurnsCount();

	float distance(Location l1, Location l2);

	/** The same object for every being of one owner, or null for an unknown id. */
	Object getOwner(Being asker, Integer id);
}
