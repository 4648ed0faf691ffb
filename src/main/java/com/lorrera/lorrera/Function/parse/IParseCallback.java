/*
 * Reports one result: loaded data as an untyped Object, success, or error.
 */
package com.lorrera.lorrera.Function.parse;

public interface IParseCallback {
    void onDataLoaded(Object object);
    void onSuccess();
    void onError();
}
