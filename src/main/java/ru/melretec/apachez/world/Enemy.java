package ru.melretec.apachez.world;

import universum.bi.Location;
import universum.bi.PointInfo;

/**
 * Structure representing enemy nearby
 */
public class Enemy{
	// a being's unique id
	public Integer id;
	// point info where he is located
	public PointInfo position;
	// enemy location
	public Location loc;
	/**
	 * loc is taken from position once and is not updated if position changes.
	 */
	public Enemy(Integer id, PointInfo position){
		this.id = id;
		this.position = position;
		this.loc = position.getLocation();
	}
}
