/*
 * Holds game-wide tuning values as static fields that the behaviors read directly. Until init runs
 * they keep Java defaults: zero, and false for every ENABLE flag. init first assigns a base set of
 * values, then overwrites some of them by game kind. SINGLE and PEACE_DUEL get a lighter mass and
 * keeping. DUEL and JUNGLE get attacking, hard defending and patroling. Any other kind keeps the
 * base values.
 */
package ru.melretec.apachez;

import universum.bi.GameKind;
import universum.bi.UserGameInfo;

public class Tuning {
	/**
	 * SPEED and MASS are read by getParams when a being is created, so they must be set before
	 * beings are made.
	 */
	public static float  SPEED;
	public static float  MASS;

	/**
	 * Each ENABLE flag decides whether the matching class is consulted in the behavior priority
	 * chain of ApacheTheIndian.
	 */
	public static boolean ENABLE_DIVIDING;
	public static float  DIVIDING_MIN_ENERGY;
	public static float  DIVIDING_MASS_VARIATION;
	public static float  DIVIDING_MIN_MASS;
	public static float  DIVIDING_SPEED_VARIATION;

	public static boolean ENABLE_DYING;
	public static float DYING_TURNS_RESERVED;

	public static boolean ENABLE_HEALING;
	public static float HEALING_MAX_HELP_DISTANCE;
	public static float HEALING_MIN_HELP_ENERGY;

	public static boolean ENABLE_EATING;
	public static float EATING_MAX_FOOD_DISTANCE;
	public static float EATING_FREE_FOOD_THRESHOLD;
	public static float EATING_FOOD_LOCK_THRESHOLD;
	public static float EATING_GROWTH_LOCK_THRESHOLD;
	public static float EATING_FOOD_LOCK_PORTION;
	public static float EATING_MIN_FOOD_REMOVE_COUNT;
	public static float EATING_MIN_FOOD_REMOVE_GROWTH;

	/* KEEPING */
	public static boolean ENABLE_KEEPING;
	public static float KEEPING_MAX_DISTANCE;
	public static int KEEPING_MAX_TURN;

	/* EXPLORING */
	public static boolean ENABLE_EXPLORING;
	public static float EXPLORING_MIN_ENERGY;
	public static float EXPLORING_RATIO;

	public static boolean ENABLE_ATTACKING;
	public static int   ATTACKING_MIN_POPULATION_SIZE;
	public static float ATTACKING_MIN_ENERGY;

	/* COPULATING */
	public static boolean ENABLE_COPULATING;
	public static float COPULATING_MIN_MAN_ENEGRY;
	public static float COPULATING_MAN_ENEGRY_RESERVE;
	public static float COPULATING_MIN_WOMAN_ENERGY;
	public static float COPULATING_MAX_DISTANCE;
	public static float COPULATING_TURN_TRHESHOLD;



	/* HARD_DEFENDING */
	public static boolean ENABLE_HARD_DEFENDING;
	public static int   HARD_DEFENDING_MIN_POPULATION_SIZE;
	public static float HARD_DEFENDING_MAX_DISTANCE;
	public static float HARD_DEFENDING_LOCK_SIZE;
	public static float HARD_DEFENDING_MIN_DEFENDABLE_GROWTH;
	public static int   HARD_DEFENDING_MAX_DEFENDERS;
	public static int   HARD_DEFENDING_MIN_DEFENDERS;

	public static boolean ENABLE_PATROLING;
	public static float PATROLING_MAX_NOTICEABLE_GROWTH;
	public static float PATROLING_MIN_NOTICEABLE_COUNT;
	public static float PATROLING_MAX_DISTANCE;

	public static void init(UserGameInfo gameInfo) {

		// Base values for every game kind, some of them overwritten by the game-kind branch at the
		// end.
		SPEED  =  3.0f;
		MASS   =  9.0f;

		ENABLE_DIVIDING = true;
		DIVIDING_MIN_ENERGY = 0.8f;
		DIVIDING_MASS_VARIATION = 1.2f;
		DIVIDING_MIN_MASS = 0.1f;
		DIVIDING_SPEED_VARIATION = 1.2f;

		ENABLE_DYING = true;
		DYING_TURNS_RESERVED = 20.0f;

		ENABLE_HEALING = true;
		HEALING_MAX_HELP_DISTANCE = 2.0f;
		HEALING_MIN_HELP_ENERGY = 0.35000002f;

		ENABLE_EATING = true;
		EATING_MAX_FOOD_DISTANCE = 1.0f;
		EATING_FREE_FOOD_THRESHOLD = 1.0f;
		EATING_FOOD_LOCK_THRESHOLD = 1.0f;
		EATING_GROWTH_LOCK_THRESHOLD = 0.099f;
		EATING_FOOD_LOCK_PORTION = 0.5f;
		EATING_MIN_FOOD_REMOVE_COUNT = 0.1f;
		EATING_MIN_FOOD_REMOVE_GROWTH = 0.001f;

		ENABLE_KEEPING = false;
		KEEPING_MAX_DISTANCE =  1.0f;
		// Computed from DYING_TURNS_RESERVED as it is at this point, 20. With maxTurns 1000 this
		// gives 980. The later raise to 25 for SINGLE and PEACE_DUEL does not change this result.
		KEEPING_MAX_TURN = gameInfo.maxTurns - (int)DYING_TURNS_RESERVED;



		ENABLE_EXPLORING = true;
		EXPLORING_MIN_ENERGY = 0.16f;
		EXPLORING_RATIO = 10.0f;

		ENABLE_ATTACKING = false;
		ATTACKING_MIN_POPULATION_SIZE = 50;
		ATTACKING_MIN_ENERGY = 0.23f;


		ENABLE_COPULATING = true;
		COPULATING_MIN_MAN_ENEGRY = 0.18f;
		// Copies the current value, 0.18. The SINGLE/PEACE_DUEL branch later sets the two fields
		// apart, to 0.16 and 0.159.
		COPULATING_MAN_ENEGRY_RESERVE = COPULATING_MIN_MAN_ENEGRY;
		COPULATING_MIN_WOMAN_ENERGY = 0.0f;
		COPULATING_MAX_DISTANCE = 2.0f;
		// The int result is stored as a float. With maxTurns 1000 it is 975.0.
		COPULATING_TURN_TRHESHOLD = gameInfo.maxTurns - 25;


		ENABLE_HARD_DEFENDING = false;
		HARD_DEFENDING_MIN_POPULATION_SIZE = 50;
		HARD_DEFENDING_MAX_DISTANCE = 120.0f;
		HARD_DEFENDING_LOCK_SIZE = 0.1f;
		HARD_DEFENDING_MIN_DEFENDABLE_GROWTH = 1.0f;
		HARD_DEFENDING_MAX_DEFENDERS = 20;
		HARD_DEFENDING_MIN_DEFENDERS = 20;

		ENABLE_PATROLING = false;
		PATROLING_MAX_NOTICEABLE_GROWTH = 2.2f;
		PATROLING_MIN_NOTICEABLE_COUNT = 1.0f;
		PATROLING_MAX_DISTANCE = 3.0f;

		// Single and peaceful duel games use a lighter being (mass 3.2 instead of 9.0), no speed
		// variation on dividing, a wider copulating distance and keeping.
		if (gameInfo.kind == GameKind.SINGLE || gameInfo.kind == GameKind.PEACE_DUEL) {
			MASS  =  3.2f;

			SPEED  =  3.0f;

			DIVIDING_MASS_VARIATION = 1.2f;
			DIVIDING_SPEED_VARIATION = 1.0f;

			COPULATING_MAX_DISTANCE = 3.0f;
			COPULATING_MIN_MAN_ENEGRY = 0.16f;
			COPULATING_MAN_ENEGRY_RESERVE  = 0.159f;

			DYING_TURNS_RESERVED = 25.0f;

			ENABLE_KEEPING = true;

		} else if (gameInfo.kind == GameKind.DUEL || gameInfo.kind == GameKind.JUNGLE) {

			MASS   =  5.0f;
			SPEED  =  3.0f;

			ENABLE_ATTACKING = true;
			ENABLE_HARD_DEFENDING = true;

			ENABLE_PATROLING = true;
			// Takes HARD_DEFENDING_MIN_DEFENDABLE_GROWTH's base value, 1.0, replacing 2.2.
			PATROLING_MAX_NOTICEABLE_GROWTH = HARD_DEFENDING_MIN_DEFENDABLE_GROWTH;
			PATROLING_MAX_DISTANCE = 5.0f;

			EATING_MIN_FOOD_REMOVE_GROWTH = 0.1f;


			// This assignment comes after the 5.0 above, so these game kinds end init with 7.0.
			PATROLING_MAX_DISTANCE = 7.0f;
		}
	}

}
