/*
 * An empty class with no fields or methods.
 */
package com.ixvonor.utilities;

public class ClosestVenue {
}
