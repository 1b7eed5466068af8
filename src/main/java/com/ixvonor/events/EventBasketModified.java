/*
 * Marker class with no fields; only its type carries meaning.
 */
package com.ixvonor.events;

public class EventBasketModified {
}
