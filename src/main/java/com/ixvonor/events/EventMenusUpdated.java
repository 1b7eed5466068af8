/*
 * Holds no fields, so a receiver can tell it apart only by its type.
 */
package com.ixvonor.events;

public class EventMenusUpdated {
    public EventMenusUpdated() {

    }
}
