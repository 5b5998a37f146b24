/*
 * Grid coordinate, never changed after construction, used as a hash map key with value equality on
 * x and y.
 */
package com.dralavia.connections.board;

public class Point {
    private int x;
    private int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // Only exact Point instances can be equal, so a subclass instance never equals a Point.
        if ((o != null) && (o.getClass() == Point.class)) {
            if (o == this)
                result = true;
            else {
                Point that = (Point) o;
                if ((this.x == that.x) && (this.y == that.y)) result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Equal points always share a hash, but distinct points can collide: (11, 0) and (0, 7)
        // both give 77.
        return (7 * x + 11 * y);
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + "]";
    }
}
