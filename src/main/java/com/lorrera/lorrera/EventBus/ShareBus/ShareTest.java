/*
 * Declares a class with no fields or methods, so only its type exists.
 */
package com.lorrera.lorrera.EventBus.ShareBus;

public class ShareTest {
}
