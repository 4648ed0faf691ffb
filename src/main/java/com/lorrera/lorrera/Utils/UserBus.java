/*
 * Groups event types as inner classes; since they are not static, each instance needs an enclosing
 * UserBus.
 */
package com.lorrera.lorrera.Utils;

public class UserBus {
	public class UserRegisterSuccessEvent {}
	public class UserRegisterFailureEvent {}

	public class RemoveHistoryItem {}

	public class NewAchiev {
	    public int count;
	}
	
	public class RefreshViewPager {
	    public int page;
	}
}
