/*
 * Turns a training's stored distance total into metres, choosing the conversion by the distance
 * unit.
 */
package com.lorrera.lorrera.Utils;

import com.lorrera.lorrera.GlobalConstant;
import com.lorrera.lorrera.Model.Models.Parse.UserHistory;

public class TrainingDataCalculations {

	/**
	 * Unit 0 multiplies the total by 25; unit 1 takes the scaled distance times 0.9144, the metres
	 * in a yard; unit 2 takes the scaled distance; any other unit returns the raw total.
	 */
	public static float calculateDistanceInMetters(UserHistory lastTraining) {
		float distace = lastTraining.getDataDistanceTotal();
		if (lastTraining.getDataDistanceUnit().equals(0)) {
			distace = lastTraining.getDataDistanceTotal() * 25;
		}

		if (lastTraining.getDataDistanceUnit().equals(2)) {
			distace = calculateDistanceFromTraining(lastTraining);
		} else if (lastTraining.getDataDistanceUnit().equals(1)) {
			distace = calculateDistanceFromTraining(lastTraining) * 0.9144F;
		}

		return distace;
	}

	public static float calculateDistanceFromTraining(UserHistory item) {
		// Float division keeps the fraction: a frac of half DISTANCE_SCALING_FRAC makes the factor
		// scaling plus 0.5.
		return (item.getDataDistanceTotal() * (item.getDataDistanceScaling() + (item.getDataDistanceScalingFrac().intValue() / (float) GlobalConstant.DISTANCE_SCALING_FRAC.intValue())));
	}
}
