// Stand-in for com.parse.twitter.AsyncCallback (ParseTwitterUtils, whose served version does not match
// the shipped TwitterController): the outcome of a Twitter sign-in.
package com.parse.twitter;

public interface AsyncCallback {

    void onSuccess(Object result);

    void onCancel();

    void onFailure(Throwable error);
}
