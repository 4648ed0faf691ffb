/*
 * Immutable event holding one boolean, set at construction and read through its public final
 * field.
 */
package com.lorrera.lorrera.Utils;

public class ShowHideTutorialEvent {
	
	public final boolean isLeaderBoardFragmentShowed;
	
	public ShowHideTutorialEvent(boolean isLeaderBoardFragmentShowed) {
		this.isLeaderBoardFragmentShowed = isLeaderBoardFragmentShowed;
	}
}
