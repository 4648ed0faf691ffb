/*
 * Declares a set of data operations: integrations and their tokens, publish switches,
 * leaderboards, training points, friends and follows, people nearby, and user history. All but one
 * return nothing and report through an IParseCallback that is passed in, by success, error or
 * loaded data. checkGpsDataForCurrentUser alone answers directly with a boolean.
 */
package com.lorrera.lorrera.Function.parse;

import com.lorrera.lorrera.Model.Models.Parse.UserFriend;
import com.lorrera.lorrera.Model.Models.Parse.UserIntegrations;

import java.util.List;

public interface IApiManager {
    /**
     * The fit and publish switch operations come in pairs: create or save by value, or update an
     * existing UserIntegrations object.
     */
    void createNewFitIntegration(boolean newFitState, boolean publishState, IParseCallback callback);
    void updateFitState(UserIntegrations userIntegrations, boolean fitState, IParseCallback callback);
    void updatePublishSwitchState(UserIntegrations userIntegrations, boolean publishState, IParseCallback callback);
    void savePublishSwitchState(String appName, boolean newPublishState, IParseCallback callback);
    void getPublishSwitchState(String appName, IParseCallback callback);
    void getUserIntegrationsObject(IParseCallback callback);
    void saveNewApp(String appName, String newToken, String secret, IParseCallback callback);
    void updateNewToken(UserIntegrations userIntegrations, String newToken, String secret, IParseCallback callback);
    void getLeaderboard(String minutesOrMeters, IParseCallback parseCallback);
    void getTrainingPoints(String userId, IParseCallback callback);
    void saveTokenInParse(String application, String token, String secret, IParseCallback callback);
    void findCurrentIntegrationsList(IParseCallback callback);
    void getAppToDisconnect(String appName, IParseCallback callback);
    void disconnectApp(UserIntegrations userIntegrations, IParseCallback callback);
    /**
     * Overload of the method above that names the app by string instead of passing its
     * UserIntegrations object.
     */
    void disconnectApp(String appName, IParseCallback callback);
    void addCurrentUsersToFriends(List<String> facebookFriendIds, IParseCallback callback);
    void findUsersWithEmails(List<String> emailList, IParseCallback callback);
    void findUsersWithFbIds(List<String> fbIdsInviteFriends, IParseCallback callback);
    /**
     * The only method without a callback; callers get its answer straight away.
     */
    boolean checkGpsDataForCurrentUser();
    void isInteractionActive(String userId, IParseCallback parseCallback);
    void getPeopleAroundMe(IParseCallback getPeopleAroundMeCallback);
    void getFriendDataForCurrentUser(String friendId, IParseCallback callback);
    void getUserHistoryData(String userId, String dateISO, IParseCallback callback);
    void getPeopleToFollowBack(IParseCallback callback);
    void unfollowCurrentUser(UserFriend friend, IParseCallback parseCallback);
}
