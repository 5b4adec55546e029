/*
 * Four compass points; their ordinal order is NORTH, SOUTH, EAST, WEST.
 */
package com.solvelix.hijriprayertimes.astro;

public enum Direction {
    NORTH,
    SOUTH,
    EAST,
    WEST;

}
