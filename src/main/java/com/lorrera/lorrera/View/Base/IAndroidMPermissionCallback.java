/*
 * Declares a single no-argument callback, permissionsAcceptted, for implementers to react to
 * accepted permissions.
 */
package com.lorrera.lorrera.View.Base;

public interface IAndroidMPermissionCallback {

    public void permissionsAcceptted();

}
