/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.lorrera.lorrera.Model.Models.Workout.Type;

public class Share {
}
