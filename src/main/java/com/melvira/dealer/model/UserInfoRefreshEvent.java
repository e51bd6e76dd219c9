/*
 * An empty event with a no-arg constructor; a receiver can act only on its type.
 */
package com.melvira.dealer.model;

public class UserInfoRefreshEvent {
    public UserInfoRefreshEvent() {
    }
}
