// Stand-in for the Lighter library (not served): the side of the highlight where a tip goes.
package me.samlss.lighter.parameter;

public final class Direction {
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    private Direction() {
    }
}
