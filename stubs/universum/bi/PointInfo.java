/* Stand-in for the game engine's API: only what the tribe calls. It is not the real engine. */
package universum.bi;

/**
 * One cell of the field as a being sees it.
 */
public interface PointInfo {
	Location getLocation();

	float getCount(Being asker);

	float getGrowthRate(Being asker);

	float getMaxCount(Being asker);

	/** The ids on this cell, filled as Collection.toArray(T[]) fills its argument. */
	Integer[] getEntities(Being asker, Integer[] ids);
}
