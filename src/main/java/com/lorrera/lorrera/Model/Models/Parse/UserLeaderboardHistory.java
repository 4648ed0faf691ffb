/*
 * Reads entries of the Parse class UserLeaderboardHistory, each holding a delta, a user pointer
 * and a workout start date, and builds typed queries over that class. The class has only getters,
 * so it reads these records without writing them.
 */
package com.lorrera.lorrera.Model.Models.Parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;

@ParseClassName(UserLeaderboardHistory.PARSE_CLASS_NAME)
public class UserLeaderboardHistory extends ParseObject {

    public static final String PARSE_CLASS_NAME = "UserLeaderboardHistory";

    public static final String DELTA_KEY = "delta";
    public static final String USER_ID_KEY = "userId";
    public static final String WORKOUT_STARTED_KEY = "workoutStartedAt";

    /**
     * getInt returns 0 for an absent key, so an unset delta reads as 0, not null.
     */
    public Integer getDelta() {
        return getInt(DELTA_KEY);
    }

    /**
     * Cast to ParseLorreraUser requires that subclass to be the registered user class, or the cast
     * fails.
     */
    public ParseLorreraUser getUserId() {
        return (ParseLorreraUser) get(USER_ID_KEY);
    }

    public Date getWorkoutStartedAt(){
        return getDate(WORKOUT_STARTED_KEY);
    }


    //region query
    public static ParseQuery<UserLeaderboardHistory> getQuery(){
        return ParseQuery.getQuery(UserLeaderboardHistory.class);
    }
    //endregion
}
