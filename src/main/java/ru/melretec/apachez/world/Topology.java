package ru.melretec.apachez.world;

import java.util.HashSet;
import java.util.Set;

import universum.bi.Constants;
import universum.bi.Location;

/**
 * Класс, инкапслировавший в себе функцию расстояния и методы, возвращающие окрестность точки.
 */
public class Topology{

	/**
	 * Достает все локации на площади поля
	 */
	public static Set<Location> getDomain(){
		// Capacity is preset to W*H, the exact number of cells added.
		Set<Location> result = new HashSet<Location>(Constants.getWidth()*Constants.getHeight());
		for(int i=0; i<Constants.getWidth(); i++)
			for(int j=0; j<Constants.getHeight(); j++)
				result.add(new Location(i,j));
		return result;
	}
	
    
    /**
     * Возвращает кольцо, соответствующее расстоянию от данной точки
     * @param c центр сферы
     * @param i дистанция
     */
    public static Location[] getShpere(Location c, int i){
    	final int W = Constants.getWidth();
    	final int H = Constants.getHeight();
        // Ring size is 8i: two rows of 2i+1 plus two columns of 2i-1. For i=1 that is 6+2 = 8
        // cells. i must be positive, since i=0 gives an empty array the first loop still writes
        // into.
        Location[] tmp  = new Location[4*2*i];
        int cur = 0;
        // Adding W and H before % keeps coordinates non-negative, so the ring wraps across map
        // edges. This holds while i does not exceed W or H.
        for(int h = W+c.getX()-i; h <= W+c.getX()+i; h++){
            tmp[cur++] = new Location(h%W, (c.getY()+H-i)%H);
            tmp[cur++] = new Location(h%W, (c.getY()+H+i)%H);
        }
        for(int v = H+c.getY()-i+1; v<= H+c.getY()+i-1; v++){
            tmp[cur++] = new Location((c.getX()+W-i)%W, v%H);
            tmp[cur++] = new Location((c.getX()+W+i)%W, v%H);
        }
        return tmp;
    }
    
    /**
     * Delegates to the world's own distance, not to the integer formula below.
     */
    public static float distance(Location l1, Location l2){
    	return World.getInstance().distance(l1, l2);
    }
    
    /**
     * Функция расстояния: максимум из модулей разностей координат.<br>
     */
    public static final int distance(int x1, int y1, int x2, int y2){
        return Math.max(Math.abs(x1-x2), Math.abs(y1-y2));
    }
    
	/**
	 * Finds nearest location to a given location in a location list
	 * @param lis a list to search in
	 * @param destination destination point
	 * @return nearest location
	 */
	public static Location nearest(Iterable<Location> lis, Location destination){
		Location res = null;
		float distance = 0;
		for(Location location: lis){
			// The strict comparison keeps the first location on ties. An empty input returns null.
			if(res == null || distance > World.getInstance().distance(location, destination)){
				res = location;
				distance = World.getInstance().distance(location, destination);
			}
		}
		return res;
	}

}
