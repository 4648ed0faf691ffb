package com.parse.twitter;

/** Test helper playing Twitter's sign-in page: the account the stand-in's sign-in then answers with. */
public final class TwitterAccount {
    private TwitterAccount() {
    }

    public static void signInAs(String userId, String screenName) {
        // The token and secret are derived from the id: id 42 gives "token-42" and "secret-42".
        Twitter.setTestAccount(userId, screenName, "token-" + userId, "secret-" + userId);
    }

    public static void clear() {
        Twitter.setTestAccount(null, null, null, null);
    }
}
