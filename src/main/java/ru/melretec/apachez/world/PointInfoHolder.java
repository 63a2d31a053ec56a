/*
 * Caches one cell's food count, growth rate and maximum count, with the turn they were read, so
 * food can be estimated later without querying the cell again. Equality and hashing go by loc
 * alone, so a set holds one holder per cell. The public lock fields are markers that behaviours
 * set on this shared holder.
 */
package ru.melretec.apachez.world;

import universum.bi.Being;
import universum.bi.Location;
import universum.bi.PointInfo;

public class PointInfoHolder{
	private float cachedCount;
	/** Поле growthRate также обновляется только в refresh().
	* */
	private float cachedGrowthRate;
	private float cachedMaxCount;
	public PointInfo pi;
	public Location loc;
	/** Поле, обновляемое в refresh()
	* turnLastRefreshed должно использоваться согласованно с cachedGrowthRate.
	* */
	private int turnLastRefreshed;
	public float countLock = 0;
	public float growthLock = 0;
	public int defendingLocksCount = 0;
	/**
	 * Patroling sets this while a being is aimed at the cell and clears it in dispose.
	 */
	public boolean patrolingLock = false;
	
	public PointInfoHolder(PointInfo pi, Being b){
		this.pi = pi;
		this.loc = pi.getLocation();
		refresh(pi, b);
	}

	public void refresh(PointInfo pi, Being b){
		cachedCount = pi.getCount(b);
		cachedGrowthRate = pi.getGrowthRate(b);
		cachedMaxCount = pi.getMaxCount(b);
		turnLastRefreshed = World.getTurnNumber();
		// A negative count is only logged with a stack trace; the cached values are kept.
		if(cachedCount < 0){
			System.err.println();
			System.err.println(pi.getLocation() + " count: " + cachedCount + " growth: " + cachedGrowthRate);
			new Exception("stack trace").printStackTrace();
		}

	}
	
	public int hashCode(){
		return loc.hashCode();
	}
	public boolean equals(Object o){
		return loc.equals(((PointInfoHolder)o).loc);
	}
	
	/**
	 * Возвращает приблизительное количество еды. Оно линейно дорастает до максимально возможного.
	 */
	public float getFoodCountEstimation(){
		// Example: count 4, growth 0.5, refreshed at turn 10, now turn 16 gives 4+0.5*6=7, which a
		// max of 6 caps to 6.
		float count = cachedCount + cachedGrowthRate*(World.getTurnNumber() - turnLastRefreshed);
		return Math.min(cachedMaxCount, count);
	}
	public float getGrowthRate(){
		return cachedGrowthRate;
	}
}
