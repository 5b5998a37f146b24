/*
 * A single coloured path: an ordered list of points that starts at the touched endpoint, plus
 * complete and locked flags. BoardListener edits the live list directly and sets the flags; the
 * methods here look points up by scanning the list and shorten it. Colour, number and id are one
 * and the same value.
 */
package com.dralavia.connections.board;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One path of one colour: the cells from its first point in drag order. The colour is a CellType
 * ordinal; a stored solution's id is that same ordinal.
 */
public class Connection {
    private final int id;
    private final List<Point> points = new ArrayList<>();
    // true while the path joins both endpoints of its colour; stored solutions are always complete
    private boolean complete = false;
    // set on paths placed by a hint, so touches leave them alone
    private boolean locked = false;

    /**
     * A path always has at least its first point, given here.
     */
    public Connection(int x, int y, int id) {
        this.id = id;
        points.add(new Point(x, y));
    }

    public void addPoint(int x, int y) {
        points.add(new Point(x, y));
    }

    /**
     * The live list, first point first.
     */
    public List<Point> getPoints() {
        // Callers edit this list in place, and BoardListener's cuts rely on that.
        return points;
    }

    public int getLength() {
        return points.size();
    }

    public boolean contains(int x, int y) {
        return indexOf(x, y) >= 0;
    }

    /**
     * True when (x1, y1) and (x2, y2) follow each other on the path, in either order.
     */
    public boolean hasSegment(int x1, int y1, int x2, int y2) {
        int i = indexOf(x1, y1);
        int j = indexOf(x2, y2);
        // Example: indices 2 and 3 are a segment, while 1 and 3 are not.
        return i >= 0 && j >= 0 && Math.abs(i - j) == 1;
    }

    /**
     * Drops that one point; the path no longer reaches its far endpoint.
     */
    public void removePoint(int x, int y) {
        int i = indexOf(x, y);
        if (i >= 0) {
            points.remove(i);
            complete = false;
        }
    }

    /**
     * Drops (x, y) and every point after it, and returns the new last point. A complete path runs
     * the same from either endpoint, so one left from its first point is turned round first.
     */
    public Point truncateAt(int x, int y) {
        // Example: a complete [A, B, C, D, E] truncated at A becomes [E, D, C, B] with last point
        // B; without the reversal, cutting from index 0 would leave no point to return.
        if (complete && indexOf(x, y) == 0)
            Collections.reverse(points);
        int i = indexOf(x, y);
        if (i >= 0) {
            points.subList(i, points.size()).clear();
            complete = false;
        }
        // If (x, y) is not on the path, nothing is dropped and the current last point comes back.
        return points.get(points.size() - 1);
    }

    /**
     * The same flag as isComplete.
     */
    public boolean isConnected() {
        return complete;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getColor() {
        return id;
    }

    public int getNumber() {
        return id;
    }

    public int getId() {
        return id;
    }

    /**
     * Linear scan; returns the first match, or -1 when the cell is not on the path.
     */
    int indexOf(int x, int y) {
        for (int i = 0; i < points.size(); i++) {
            Point p = points.get(i);
            if (p.getX() == x && p.getY() == y)
                return i;
        }
        return -1;
    }

    @Override
    public String toString() {
        return "Connection{color=" + id + ", points=" + points + ", complete=" + complete
                + (locked ? ", locked" : "") + "}";
    }
}
