/*
 * Owns the player's paths on one Board and keeps the two in step. Each edit changes a Connection's
 * point list, sets or frees the matching board cells, and then recomputes that path's completeness
 * from the cells at its two ends. Endpoint cells keep their colour CellType and are never written
 * here; only CONNECTION_CELL cells pass between paths and EMPTY. The copy constructor yields a
 * snapshot that shares nothing with its source.
 */
package com.dralavia.connections.board;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's connections on one Board. Every edit keeps the board in step: a path cell that is
 * not an endpoint is CONNECTION_CELL, and a cell a path gives up goes back to EMPTY.
 */
public class BoardListener {
    private final Board board;
    // callers lock this list while they read or edit the connections
    private final List<Connection> connections = new ArrayList<>();

    public BoardListener(Board board) {
        this.board = board;
    }

    /**
     * Full copy, board included, so later edits of either side leave the other as it was (the
     * controller keeps these as undo snapshots).
     */
    public BoardListener(BoardListener other) {
        // The board is copied too, so that a snapshot's cells stay as they were while play goes
        // on.
        this.board = new Board(other.board);
        for (Connection c : other.connections) {
            Point first = c.getPoints().get(0);
            // Each path is rebuilt point by point from its first point, and its flags are copied,
            // so the snapshot shares no Point list with the source.
            Connection copy = new Connection(first.getX(), first.getY(), c.getId());
            for (int i = 1; i < c.getLength(); i++) {
                copy.addPoint(c.getPoints().get(i).getX(), c.getPoints().get(i).getY());
            }
            copy.setComplete(c.isComplete());
            copy.setLocked(c.isLocked());
            connections.add(copy);
        }
    }

    public Board getBoard() {
        return board;
    }

    public List<Connection> getConnections() {
        return connections;
    }

    /**
     * The connection that covers the cell, endpoints included, or null.
     */
    public Connection getConnection(int x, int y) {
        // The first path in list order wins; the edits keep each cell on at most one path.
        for (Connection c : connections) {
            if (c.contains(x, y))
                return c;
        }
        return null;
    }

    public Connection getConnectionAt(int x, int y) {
        return getConnection(x, y);
    }

    /**
     * The player's connection of the solution's colour, or null.
     */
    public Connection findConnection(Connection solution) {
        for (Connection c : connections) {
            // Matches by colour ordinal only, the player's path with the solution's colour.
            if (c.getColor() == solution.getColor())
                return c;
        }
        return null;
    }

    /**
     * True when the player has already joined the solution's colour.
     */
    public boolean isSolved(Connection solution) {
        Connection c = findConnection(solution);
        return c != null && c.isComplete();
    }

    /**
     * A touch on an endpoint: the path through it gives way and a new one starts there.
     */
    public void startAt(int x, int y) {
        // Any path already through the endpoint, even a closed one, is removed and its path cells
        // freed before the new one-point path starts.
        Connection old = getConnection(x, y);
        if (old != null)
            removeConnection(old);
        connections.add(new Connection(x, y, board.getCell(x, y).ordinal()));
    }

    /**
     * Extends the path that ends at (x1, y1), or a new one from a bare endpoint there, by the
     * orthogonal neighbour (x2, y2): an empty cell, or the colour's other endpoint, which closes
     * the path (a path from that endpoint gives way). Anything else is refused with false.
     */
    public boolean connect(int x1, int y1, int x2, int y2) {
        // Only orthogonal neighbours count: (2,1) to (2,0) gives 0 + 1 = 1, while a diagonal such
        // as (0,0) to (1,1) gives 2 and is refused.
        if (Math.abs(x1 - x2) + Math.abs(y1 - y2) != 1)
            return false;
        Connection c = getConnection(x1, y1);
        // With no path on the start cell, a new path is made only from an endpoint; it joins the
        // list after the target has been accepted, so a refused move leaves no stub behind.
        if (c == null) {
            CellType start = board.getCell(x1, y1);
            if (start == CellType.EMPTY || start == CellType.CONNECTION_CELL)
                return false;
            c = new Connection(x1, y1, start.ordinal());
        } else if (c.isConnected() || c.indexOf(x1, y1) != c.getLength() - 1) {
            return false;
        }
        CellType target = board.getCell(x2, y2);
        if (target == CellType.EMPTY) {
            board.setCell(x2, y2, CellType.CONNECTION_CELL);
        } else if (target.ordinal() == c.getColor() && !c.contains(x2, y2)) {
            Connection other = getConnection(x2, y2);
            if (other != null)
                removeConnection(other);
        } else {
            return false;
        }
        if (!connections.contains(c))
            connections.add(c);
        c.addPoint(x2, y2);
        // Closing on the other endpoint makes updateComplete see both end cells in the colour and
        // mark the path complete.
        updateComplete(c);
        return true;
    }

    /**
     * Keeps the path through (x, y) from its start up to (x, y).
     */
    public void cutAt(int x, int y) {
        Connection c = getConnection(x, y);
        if (c == null)
            return;
        // Keeps indices 0..i. Example: a 6-point path touched at index 2 keeps 3 points, and the
        // later path cells become EMPTY.
        dropFrom(c, c.indexOf(x, y) + 1);
        updateComplete(c);
    }

    /**
     * Splits the path at its segment between the two cells. The part past the segment stays as
     * the far endpoint's own path when the path was closed; otherwise it is dropped.
     */
    public void cutBetween(int x1, int y1, int x2, int y2) {
        Connection c = getConnection(x1, y1);
        if (c == null || !c.hasSegment(x1, y1, x2, y2))
            return;
        // The later of the two indices is where the cut starts: indices 2 and 3 give 3, so points
        // 0..2 stay on c.
        int from = Math.max(c.indexOf(x1, y1), c.indexOf(x2, y2));
        List<Point> points = c.getPoints();
        // A closed path is split rather than shortened: rest runs backwards from the far endpoint
        // down to index from, and those cells stay CONNECTION_CELL because rest now holds them.
        if (c.isConnected()) {
            Point end = points.get(points.size() - 1);
            Connection rest = new Connection(end.getX(), end.getY(), c.getColor());
            for (int i = points.size() - 2; i >= from; i--) {
                rest.addPoint(points.get(i).getX(), points.get(i).getY());
            }
            points.subList(from, points.size()).clear();
            connections.add(rest);
        } else {
            // An open path loses the part past the segment, and those cells are freed.
            dropFrom(c, from);
        }
        updateComplete(c);
    }

    /**
     * Joins the path at (oldX, oldY) with the other path of its colour that covers (x, y): that
     * path's cells from (x, y) back to its endpoint are added, the cells past (x, y) are freed.
     */
    public void merge(int oldX, int oldY, int x, int y) {
        Connection c = getConnection(oldX, oldY);
        if (c == null)
            c = new Connection(oldX, oldY, board.getCell(oldX, oldY).ordinal());
        Connection other = getConnection(x, y);
        if (other == null || other == c)
            return;
        // Example: other is [A, B, C, D] and (x, y) is C at index 2: D is freed, then C, B and A
        // are appended, so c ends on other's endpoint A.
        int end = other.indexOf(x, y);
        dropFrom(other, end + 1);
        for (int i = end; i >= 0; i--) {
            c.addPoint(other.getPoints().get(i).getX(), other.getPoints().get(i).getY());
        }
        // other is removed without freeing anything, since the cells it kept now belong to c.
        connections.remove(other);
        if (!connections.contains(c))
            connections.add(c);
        updateComplete(c);
    }

    /**
     * Drops (x, y) and the rest of the path that covers it; the part before (x, y) stays.
     */
    public void removeAt(int x, int y) {
        Connection c = getConnection(x, y);
        if (c == null)
            return;
        // Unlike cutAt, the touched point itself goes too, from its own index on.
        dropFrom(c, c.indexOf(x, y));
        updateComplete(c);
    }

    public void removeConnection(Connection c) {
        // Starting at 0 frees every path cell; the endpoint cells keep their colour because
        // freeCells skips them.
        freeCells(c, 0);
        connections.remove(c);
    }

    public void clear() {
        connections.clear();
        board.clearConnections();
    }

    /**
     * Like removeConnection; null (no path on that cell) leaves the board as it is.
     */
    public void clearConnection(Connection c) {
        // A null argument is a no-op, so a lookup that found nothing can be passed straight in.
        if (c != null)
            removeConnection(c);
    }

    // frees the cells of c from index from on and drops those points
    private void dropFrom(Connection c, int from) {
        freeCells(c, from);
        // Cells are freed before the points are dropped, because freeCells reads the points it
        // frees.
        c.getPoints().subList(from, c.getLength()).clear();
    }

    // gives the path cells of c from index from on back to the board as EMPTY
    private void freeCells(Connection c, int from) {
        List<Point> points = c.getPoints();
        for (int i = from; i < points.size(); i++) {
            Point p = points.get(i);
            // Only CONNECTION_CELL cells go back to EMPTY, so the endpoints are never erased.
            if (board.getCell(p.getX(), p.getY()) == CellType.CONNECTION_CELL)
                board.setCell(p.getX(), p.getY(), CellType.EMPTY);
        }
    }

    // complete when the path runs from one endpoint of its colour to the other
    private void updateComplete(Connection c) {
        List<Point> points = c.getPoints();
        Point first = points.get(0);
        Point last = points.get(points.size() - 1);
        CellType colour = CellType.values()[c.getColor()];
        // Example: [(0,0), (1,0), (2,0), (2,1)] in colour 0 is complete when both (0,0) and (2,1)
        // hold colour 0; a one-point path never is, even on its endpoint.
        c.setComplete(points.size() > 1 && board.getCell(first.getX(), first.getY()) == colour
                && board.getCell(last.getX(), last.getY()) == colour);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("BoardListener{");
        for (Connection c : connections) {
            result.append("\n    ").append(c);
        }
        return result.append("\n}").toString();
    }
}
