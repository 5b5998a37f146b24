/*
 * Turns touch and drag events on a grid puzzle into edits of the connections held by a
 * BoardListener, reading cell kinds from a Board. A touch starts a gesture. Each later drag moves
 * a cursor (oldX, oldY) by at most one cell, sends the step to a handler chosen by the target
 * cell's kind, and records a snapshot once the cursor lands on the target. Returning to a recorded
 * cell rolls the board back to that cell's snapshot and forgets the later snapshots. init supplies
 * grid and graph, and setView supplies the view that a rollback updates.
 */
package com.dralavia.connections.board;

import com.dralavia.connections.GameBoardView;
import com.dralavia.connections.GameState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BoardController {
    /**
     * Set by restoreFromBuffer when the latest target cell has a snapshot; dragRoot reads it to
     * let the cursor land on a root when no connection is under the cursor.
     */
    private boolean matched = false;
    /**
     * Cell of the last touch, or of the last root the drag reached; dragCut compares the ordinal
     * of the cell type there with a connection's colour.
     */
    private int lastTouchY;
    private int lastTouchX;
    /**
     * Cursor: the last cell the drag accepted; every step is measured from here, and handlers move
     * it only when their edit succeeds.
     */
    private int oldY;
    private int oldX;
    /**
     * Replaced by a snapshot on rollback, so a reference obtained earlier from getGraph may no
     * longer be the live one.
     */
    private BoardListener graph;
    /**
     * Re-read from graph.getBoard() whenever a rollback swaps graph.
     */
    private Board grid;
    private GameBoardView view;
    /**
     * True while dragDiagonal runs, so the nested drag calls it makes skip the rollback check.
     */
    private boolean inDiagonal=false;
    // true when the user touched a connection and then drags
    private boolean dragging = false;
    // board snapshots keyed by the cell where they were taken
    private Map<Point, BoardListener> undoBuffer = new LinkedHashMap<>();

    /**
     * Debug dump of the snapshot keys and values in insertion order.
     */
    private void printUndoBuffer() {
        System.out.println("-----GAME_BOARD_VIEW-----");
        System.out.println("----------PRINT_BUFFER----------");
        for (Map.Entry<Point, BoardListener> entry : undoBuffer.entrySet())
            System.out.println("key = " + entry.getKey() + ", val = " + entry.getValue());
        System.out.println("----------PRINT_BUFFER-end----------");
    }

    /**
     * Splits a diagonal step into two straight ones through a corner cell that touches both the
     * cursor and the target. For cursor (2,3) and target (3,4), oldY < y gives corners (3,3) and
     * (2,4); for target (3,2) the corners are (2,2) and (3,3). An empty corner is preferred over
     * one holding a connection. If neither corner can be used, the cursor's connection has just
     * two cells, and the target is empty or a connection cell, the connection is removed and the
     * cursor moves to its first cell instead.
     */
    private void dragDiagonal(int x, int y) {
        int firstX, firstY, secondX, secondY;
        Connection currentConnection = graph.getConnection(oldX, oldY);
        if (oldY < y) {
            firstX = x;
            firstY = oldY;
            secondX = oldX;
            secondY = y;
        } else {
            firstX = oldX;
            firstY = y;
            secondX = x;
            secondY = oldY;
        }

        if (grid.getCell(firstX, firstY) == CellType.EMPTY) {
            System.out.println("DRAG__ LEFT  old x= " + oldX + " old y= " + oldY);
            drag(firstX, firstY);
        } else if (grid.getCell(secondX, secondY) == CellType.EMPTY) {
            drag(secondX, secondY);
        } else if (grid.getCell(firstX, firstY) == CellType.CONNECTION_CELL) {
            drag(firstX, firstY);
        } else if (grid.getCell(secondX, secondY) == CellType.CONNECTION_CELL) {
            drag(secondX, secondY);
        } else if (currentConnection != null && currentConnection.getLength() == 2
                && (grid.getCell(x, y) == CellType.EMPTY || grid.getCell(x, y) == CellType.CONNECTION_CELL)) {
            oldX = currentConnection.getPoints().get(0).getX();
            oldY = currentConnection.getPoints().get(0).getY();
            graph.removeConnection(graph.getConnection(oldX, oldY));
        } else return;
        // Reached only after a corner was chosen or the connection was reset; the second half of
        // the diagonal then runs, unless the step into the corner was refused and (x, y) is still
        // diagonal from the cursor.
        if (oldX == x || oldY == y) drag(x, y);
    }

    /**
     * Handles a straight step onto a cell already used by some connection.
     */
    private void dragCut(int x, int y) {
        Connection currentConnection = graph.getConnection(oldX, oldY);
        Connection conn = graph.getConnection(x, y);
        // The cursor sits on a root that ends a completed connection and steps off it. The root is
        // dropped from the connection and the drag retries from the new last cell; if that cell
        // shares a row or column with the target, the root is linked back instead, leaving the
        // connection as it was.
        if (currentConnection != null && currentConnection.isConnected() &&
                !currentConnection.contains(x, y) && grid.getCell(oldX, oldY) != CellType.EMPTY &&
                grid.getCell(oldX, oldY) != CellType.CONNECTION_CELL) {
            currentConnection.removePoint(oldX, oldY);
            Point last = currentConnection.getPoints().get(currentConnection.getPoints().size() - 1);
            if (last.getX() != x && last.getY() != y) {
                oldX = last.getX();
                oldY = last.getY();
                drag(x, y);
            } else
                graph.connect(last.getX(), last.getY(), oldX, oldY);
        } else {
            System.out.println("CUT__ current connection " + currentConnection + " connection= " + conn);
            System.out.println("CUT__DRAG__ in " + x + " " + y);
            System.out.println("CUT__DRAG__ old " + oldX + " " + oldY);
            System.out.println("CUT____TOUCH__ x= " + lastTouchX + " y= " + lastTouchY);
            // Same colour as the target's connection, judged either by the cursor's connection or
            // by the ordinal of the cell type where the touch began.
            if ((currentConnection != null && currentConnection.getColor() == conn.getColor()) ||
                    grid.getCell(lastTouchX, lastTouchY).ordinal() == conn.getColor()) {
                System.out.println("CUT__ ");
                // Stepping back onto the unfinished connection being drawn cuts it at the target
                // cell.
                if (conn.equals(currentConnection)) {
                    if (!currentConnection.isConnected()) {
                        System.out.println("DRAG__   cut   x= " + x + " y= " + y + " old x= " + oldX + " old y= " + oldY);
                        if ((x == oldX && y == oldY) || currentConnection.hasSegment(x, y, oldX, oldY) || !currentConnection.isConnected()) {
                            graph.cutAt(x, y);
                        } else {
                            graph.cutBetween(x, y, oldX, oldY);
                            graph.getConnection(x, y);
                            Point p = currentConnection.getPoints().get(0);
                            graph.merge(p.getX(), p.getY(), x, y);
                        }
                    }
                } else {
                    System.out.println("DRAG__   merge   x= " + x + " y= " + y + " old x= " + oldX + " old y= " + oldY);
                    // Snapshots keyed by the other connection's cells are dropped before merging,
                    // so moving onto one of those cells later does not roll the merge back.
                    Connection target = graph.getConnection(x, y);
                    for (Point point : target.getPoints()) {
                        undoBuffer.remove(point);
                    }
                    graph.merge(oldX, oldY, x, y);
                    printUndoBuffer();
                    System.out.println("AFTER MARGE______________ x = " + x + " y= " + y + "    " + graph);
                }
            } else {
                // Different colour: the other connection is removed at the target, a completed
                // cursor connection is reopened, and the step is linked; if connect fails, the
                // cursor stays put.
                System.out.println("CUT__ not the same");
                System.out.println("DRAG__   cut and remove   x= " + x + " y= " + y + " old x= " + oldX + " old y= " + oldY);
                graph.removeAt(x, y);
                System.out.println("DRAG__   add   x= " + x + " y= " + y + " old x= " + oldX + " old y= " + oldY);
                if (currentConnection != null && currentConnection.isConnected() && !currentConnection.contains(x, y)) {
                    graph.cutAt(oldX, oldY);
                } else if (currentConnection != null && currentConnection.isConnected()) {
                    oldX = x;
                    oldY = y;
                }
                if (!graph.connect(oldX, oldY, x, y)) return;
            }
            // Reached by both colour branches once their edit is done, so the next step starts
            // from the target.
            oldX = x;
            oldY = y;
        }
    }

    /**
     * Handles a straight step onto an empty cell.
     */
    private void dragEmpty(int x, int y) {
        System.out.println("LLL moldx = " + oldX + " mOldy= " + oldY);
        Connection currentConnection = graph.getConnection(oldX, oldY);
        // Same unrooting as in dragCut, but done through truncateAt; the returned point either
        // becomes the retry origin or is linked back to the root.
        if (currentConnection != null && currentConnection.isConnected() &&
                !currentConnection.contains(x, y) && grid.getCell(oldX, oldY) != CellType.EMPTY &&
                grid.getCell(oldX, oldY) != CellType.CONNECTION_CELL) {
            System.out.println("DRAG__  cut connected connection and add   x= " + x + " y= " + y + " old x= " + oldX + " old y= " + oldY);
            Point p = currentConnection.truncateAt(oldX, oldY);
            if (p.getX() != x && p.getY() != y) {
                oldX = p.getX();
                oldY = p.getY();
                drag(x, y);
            } else {
                graph.connect(p.getX(), p.getY(), oldX, oldY);
                System.out.println("DRAG__   not add   x= " + x + " y= " + y + " old x= " + oldX + " old y= " + oldX);
            }
        } else {
            System.out.println("DRAG__   add   x= " + x + " y= " + y + " old x= " + oldX + " old y= " + oldY);
            // A completed connection is cut at the cursor so it can grow into the empty cell; the
            // cursor advances only if connect accepts the step.
            if (currentConnection != null && currentConnection.isConnected() &&
                    !currentConnection.contains(x, y)) {
                graph.cutAt(oldX, oldY);
            }
            if (graph.connect(oldX, oldY, x, y)) {
                oldX = x;
                oldY = y;
            }
        }
    }

    /**
     * Handles a straight step onto a root cell, whose CellType ordinal is compared with connection
     * colours.
     */
    private void dragRoot(int x, int y) {
        CellType tempCell = grid.getCell(x, y);
        Connection currentConnection = graph.getConnection(oldX, oldY);
        if (currentConnection != null && currentConnection.getColor() == tempCell.ordinal()) {
            System.out.println("CONNECTED= " + currentConnection.isConnected());
            // Back on a root of its own unfinished connection: the whole connection is removed and
            // the gesture restarts from this root, as if it had been touched here.
            if (currentConnection.contains(x, y) && !currentConnection.isConnected()) {
                System.out.println("DRAG__   remove connection   x= " + x + " y= " + y + " old x= " + oldX + " old y= " + oldY);
                graph.removeConnection(currentConnection);
                lastTouchX = x;
                lastTouchY = y;
                oldX = x;
                oldY = y;
                return;
            } else if (!currentConnection.isConnected()) {
                System.out.println("DRAG__   add root in connection   x= " + x + " y= " + y + " old x= " + oldX + " old y= " + oldY);
                if (graph.connect(oldX, oldY, x, y)) {
                    oldX = x;
                    oldY = y;
                    System.out.println("DRAG__ add root  old x= " + oldX + " old y= " + oldY);
                    GameState.onConnectionCompleted();
                }
            } else {
                oldX = x;
                oldY = y;
            }
        } else if ((currentConnection != null || !matched)) {
            if (currentConnection == null && x == lastTouchX && y == lastTouchY) {
                oldY = y;
                oldX = x;
            }
            return;
        } else {
            // No connection is under the cursor, but the step matched a snapshot, so the cursor
            // moves onto the root.
            oldX = x;
            oldY = y;
        }
        // Recorded so that a later cut or merge can judge colour by this root.
        lastTouchX = x;
        lastTouchY = y;
    }

    // Restores the snapshot taken at (x, y) and drops every snapshot recorded after it.
    private void restoreFromBuffer(int x, int y) {
        // Reset on every call, so matched reflects only this target.
        matched = false;
        ArrayList<Point> pointToRemove = new ArrayList<>();
        // The map keeps insertion order, so every key after the matching one was recorded later in
        // the gesture. Those keys are collected here and removed after the loop, because removing
        // while iterating the key set would throw ConcurrentModificationException. With keys
        // (1,1), (1,2) and (1,3), returning to (1,2) restores that snapshot and drops (1,3).
        for (Point point : undoBuffer.keySet()) {
            if (matched) {
                pointToRemove.add(point);
                continue;
            }
            if (point.getX() == x && point.getY() == y) {
                Connection conn = graph.getConnection(oldX, oldY);
                Connection connTemp = undoBuffer.get(point).getConnection(x, y);
                // The snapshot is skipped only when the cursor's connection has the same colour as
                // the snapshot's connection at this cell but does not already pass through it; the
                // later snapshots are dropped either way.
                if (conn == null || connTemp == null || connTemp.getColor() != conn.getColor() ||
                        conn.contains(x, y)) {
                    // The snapshot object itself becomes the live graph, and the grid, the game
                    // logic and the view are rebound to it.
                    graph = undoBuffer.get(point);
                    grid = graph.getBoard();
                    GameLogic.init(grid, graph);
                    view.setBoard(grid, graph);
                    oldX = x;
                    oldY = y;
                }
                matched = true;
            }
        }
        for (Point point : pointToRemove) {
            System.out.println("LOG__removed");
            undoBuffer.remove(point);
        }
    }

    public int getCellCount() {
        return grid.getSize();
    }

    /**
     * Links the cursor to (x, y) and moves the cursor there whatever connect returns, without the
     * adjacency check, rollback or snapshot that drag applies.
     */
    public void moveConnection(int x, int y) {
        graph.connect(oldX, oldY, x, y);
        oldX = x;
        oldY = y;
    }

    public void setView(GameBoardView view) {
        this.view = view;
    }

    /**
     * Clears the snapshots and the drag flag; the cursor and touch cells keep their old values
     * until the next touch.
     */
    public void init(Board grid, BoardListener graph) {
        this.grid = grid;
        this.graph = graph;
        undoBuffer.clear();
        dragging = false;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public BoardListener getGraph() {
        return graph;
    }

    /**
     * Only cells used by a connection are passed to removeAt; roots and empty cells are ignored.
     */
    public void removeConnection(int x, int y) {
        if (grid.getCell(x, y) == CellType.CONNECTION_CELL) {
            graph.removeAt(x, y);
        }
    }

    /**
     * Locks the connections collection of the graph that is current at entry. A step is accepted
     * only while dragging and only when the target is within one cell of the cursor on both axes,
     * the cursor's own cell included.
     */
    public void drag(int x, int y) {
        synchronized (graph.getConnections()) {
            Connection currentConnection = graph.getConnection(oldX, oldY);

            // Nested calls from dragDiagonal skip this, because the outer call has already checked
            // the target.
            if(!inDiagonal) restoreFromBuffer(x,y);

            if (dragging && Math.abs(oldX - x) <= 1 && Math.abs(oldY - y) <= 1) {
                if (oldX != x && oldY != y) {
                    inDiagonal=true;
                    System.out.println("DRAG__ diagonal in x= " + x + " y= " + y + " old x= " + oldX + " old y= " + oldY);
                    // Diagonals are split only while the cursor's connection is missing or
                    // unfinished; on a completed connection the step is ignored.
                    if (currentConnection == null || !currentConnection.isConnected())
                        dragDiagonal(x, y);
                    inDiagonal=false;
                } else {
                    CellType tempCell = grid.getCell(x, y);
                    if (tempCell == CellType.EMPTY) {
                        System.out.println("DRAG__ in empty cell x= " + x + " y= " + y + " old x= " + oldX + " old y= " + oldY);
                        dragEmpty(x, y);
                    } else if (tempCell == CellType.CONNECTION_CELL) {
                        System.out.println("DRAG__ in connection cell x= " + x + " y= " + y + " old x= " + oldX + " old y= " + oldY);
                        dragCut(x, y);
                    } else {
                        System.out.println("DRAG__ in root x= " + x + " y= " + y + " old x= " + oldX + " old y= " + oldY);
                        dragRoot(x, y);
                    }
                    System.out.println(graph);
                    System.out.println("PUT___ x= " + x + " y= " + y);
                    // A snapshot is stored only when the handler moved the cursor onto the target,
                    // so a refused step leaves none. Diagonal steps get their snapshots from the
                    // nested drag calls.
                    if (oldX == x && oldY == y)
                        undoBuffer.put(new Point(x, y), new BoardListener(graph));
                }
            }
        }
        System.out.print("mUndoBuffer");
        printUndoBuffer();
    }

    /**
     * Solved when the number of connections equals the number of stored solutions and every
     * connection is complete; with no connections and no solutions it returns true.
     */
    public boolean isSolved() {
        if (graph.getConnections().size() == SolutionsPool.getSolutions().size()) {
            for (Connection connection : graph.getConnections()) {
                if (!connection.isConnected())
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Starts a gesture: earlier snapshots are discarded, and the touched cell becomes the cursor
     * and the first snapshot. Returns false on an empty cell and leaves dragging off, so later
     * drag calls do nothing.
     */
    public boolean touch(int x, int y) {
        undoBuffer.clear();
        CellType cell = grid.getCell(x, y);
        System.out.println("TOUCH__ in " + cell);
        if (cell == CellType.CONNECTION_CELL) {
            System.out.println("TOUCH__ touch in connection cell");
            // Touching inside a connection cuts it there, so dragging continues from that cell.
            graph.cutAt(x, y);

            lastTouchX = x;
            lastTouchY = y;
            oldY = y;
            oldX = x;
            dragging = true;
            undoBuffer.put(new Point(x, y), new BoardListener(graph));
        } else if (cell == CellType.EMPTY) {
            System.out.println("TOUCH__ in touch failed");
            dragging = false;
        } else {
            lastTouchX = x;
            lastTouchY = y;
            oldY = y;
            oldX = x;
            dragging = true;
            // A root starts a new connection at that cell.
            graph.startAt(x, y);
            System.out.println("TOUCH__  touch in root");
            undoBuffer.put(new Point(x, y), new BoardListener(graph));
        }
        return dragging;
    }
}
