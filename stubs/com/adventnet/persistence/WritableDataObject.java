/*
 * Stand-in for the Mickey persistence's WritableDataObject: a new, empty DataObject.
 */
package com.adventnet.persistence;

public class WritableDataObject extends DataObject {
}
