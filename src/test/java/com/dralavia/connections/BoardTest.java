/*
 * Drives GamePlayActivity through Play's touch and draw helpers, then checks the paths in
 * GameLogic's checker and the board cells. Each test starts starter level 1 afresh, so none
 * depends on another. The tests cover closing, cutting and overwriting paths, diagonal moves,
 * hints and their locks, and a failed level load. Play.idle waits let delayed work, such as the
 * completion dialog or a hint's playback, finish before the checks run.
 */
package com.dralavia.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.MotionEvent;

import com.dralavia.connections.board.BoardListener;
import com.dralavia.connections.board.CellType;
import com.dralavia.connections.board.Connection;
import com.dralavia.connections.board.GameLogic;
import com.dralavia.connections.board.SolutionsPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A board played by touch in GamePlayActivity, and the drag rules it rests on. Starter
 * level 1 has colour 0 from (0,0) to (2,1), colour 4 from (0,4) to (1,3), cells as {row, column}.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    /**
     * The BoardListener holding the player's paths, read straight from GameLogic.
     */
    private static BoardListener graph() {
        return GameLogic.getChecker();
    }

    /**
     * Drawing every stored solution must freeze the board and, after the idle wait, show the
     * completion dialog under its tag.
     */
    @Test
    public void solvingALevelByTouchCompletesIt() throws Exception {
        GamePlayActivity activity = Play.startLevel("starter", 1);
        for (Connection solution : new ArrayList<>(SolutionsPool.getSolutions())) {
            Play.draw(activity.gameBoardView, solution);
        }
        Play.idle(1500);

        assertTrue(activity.gameBoardView.isFrozen());
        assertNotNull(activity.getFragmentManager().findFragmentByTag("LevelCompletedDialog"));
    }

    @Test
    public void closingAPathAndTouchingItsMiddleCutsIt() throws Exception {
        GamePlayActivity activity = Play.startLevel("starter", 1);
        // Colour 0 is drawn from (2,1) round to (0,0), six points with (1,1) as a path cell;
        // touching (1,0), index 2, then keeps only (2,1), (2,0) and (1,0).
        Play.drag(activity.gameBoardView, new int[]{2, 1}, new int[]{2, 0}, new int[]{1, 0},
                new int[]{1, 1}, new int[]{0, 1}, new int[]{0, 0});
        assertTrue(graph().getConnectionAt(0, 0).isConnected());
        assertEquals(CellType.CONNECTION_CELL, GameLogic.getBoard().getCell(1, 1));

        Play.drag(activity.gameBoardView, new int[]{1, 0});

        Connection cut = graph().getConnectionAt(2, 1);
        assertFalse(cut.isConnected());
        assertEquals(3, cut.getLength());
        // After the cut, (0,0) is on no path and (1,1) is free again.
        assertNull(graph().getConnectionAt(0, 0));
        assertEquals(CellType.EMPTY, GameLogic.getBoard().getCell(1, 1));
    }

    @Test
    public void draggingIntoAnotherColourOverwritesItAndDraggingBackRestoresIt() throws Exception {
        GamePlayActivity activity = Play.startLevel("starter", 1);
        GameBoardView view = activity.gameBoardView;
        // Colour 4 runs from (0,4) to (0,1), four points.
        Play.drag(view, new int[]{0, 4}, new int[]{0, 3}, new int[]{0, 2}, new int[]{0, 1});
        assertEquals(4, graph().getConnectionAt(0, 4).getLength());

        // Moving colour 0 onto (0,1) takes that cell from colour 4, leaving it 3 points, and both
        // cells now return the same path.
        Play.touch(view, MotionEvent.ACTION_DOWN, new int[]{0, 0});
        Play.touch(view, MotionEvent.ACTION_MOVE, new int[]{0, 1});
        assertEquals(3, graph().getConnectionAt(0, 4).getLength());
        assertSame(graph().getConnectionAt(0, 0), graph().getConnectionAt(0, 1));

        // Dragging back off the cell returns (0,1) to colour 4, which is 4 points long again.
        Play.touch(view, MotionEvent.ACTION_MOVE, new int[]{0, 0});
        Play.touch(view, MotionEvent.ACTION_UP, new int[]{0, 0});
        assertEquals(4, graph().getConnectionAt(0, 4).getLength());
        assertTrue(graph().getConnectionAt(0, 1).contains(0, 4));
    }

    @Test
    public void aDiagonalStepGoesThroughACorner() throws Exception {
        GamePlayActivity activity = Play.startLevel("starter", 1);
        // One diagonal drag step adds a corner cell, giving 3 points that include (1,1).
        Play.drag(activity.gameBoardView, new int[]{0, 0}, new int[]{1, 1});

        Connection path = graph().getConnectionAt(0, 0);
        assertEquals(3, path.getLength());
        assertTrue(path.contains(1, 1));
    }

    @Test
    public void aHintPathIsLockedAndTheRandomHintSkipsSolvedColours() throws Exception {
        GamePlayActivity activity = Play.startLevel("starter", 1);
        List<Connection> solutions = new ArrayList<>(SolutionsPool.getSolutions());
        // With every colour but the first drawn, the random hint has one colour left to choose,
        // and ten picks all return it.
        for (Connection solution : solutions.subList(1, solutions.size())) {
            Play.draw(activity.gameBoardView, solution);
        }
        for (int i = 0; i < 10; i++) {
            assertSame(solutions.get(0), SolutionsPool.pickRandomSolution());
        }

        // Coins are added before the hint button is pressed, and the idle wait lets the hint play
        // out.
        Wallet.addCoins(25);
        activity.findViewById(R.id.hintRandomButton).performClick();
        Play.idle(3000);

        Connection first = solutions.get(0);
        Connection hinted = graph().getConnectionAt(first.getPoints().get(0).getX(), first.getPoints().get(0).getY());
        assertTrue(hinted.isLocked());
        assertEquals(first.getLength(), hinted.getLength());
        // Dragging from the hint path's second cell leaves its length unchanged, since a locked
        // path ignores touches.
        int[] middle = {first.getPoints().get(1).getX(), first.getPoints().get(1).getY()};
        Play.drag(activity.gameBoardView, middle);
        assertEquals(first.getLength(), graph().getConnectionAt(middle[0], middle[1]).getLength());
    }

    @Test
    public void aHintOfTwoAdjacentCellsIsPlayedAndLocked() throws Exception {
        GamePlayActivity activity = Play.startLevel("starter", 1);
        // A two-point hint of colour 4 is played directly; it must end locked, 2 points long, with
        // the board still open to play.
        Connection twoCells = new Connection(0, 4, 4);
        twoCells.addPoint(0, 3);
        activity.gameBoardView.startHint(twoCells);
        Play.idle(1000);

        Connection hinted = graph().getConnectionAt(0, 4);
        assertTrue(hinted.isLocked());
        assertEquals(2, hinted.getLength());
        assertFalse(activity.gameBoardView.isFrozen());
    }

    @Test
    public void aClosedPathLeftFromItsFirstEndpointLetsGoOfThatEndpoint() throws Exception {
        GamePlayActivity activity = Play.startLevel("starter", 1);
        GameBoardView view = activity.gameBoardView;
        // Colour 4 is drawn from both endpoints, and the first path is led into the second, which
        // closes it at (0,3); the drag goes on onto (1,3), where it began, and out to (2,3).
        Play.drag(view, new int[]{1, 3}, new int[]{1, 2});
        Play.drag(view, new int[]{0, 4}, new int[]{0, 3});
        Play.drag(view, new int[]{1, 2}, new int[]{0, 2}, new int[]{0, 3}, new int[]{1, 3}, new int[]{2, 3});

        // The result is a 4-point open path from (0,4), and (1,3) is on no path.
        Connection path = graph().getConnectionAt(0, 4);
        assertFalse(path.isConnected());
        assertEquals(4, path.getLength());
        assertNull(graph().getConnectionAt(1, 3));
    }

    @Test
    public void aLevelThatIsNotThereLeavesTheCurrentOneInPlace() throws Exception {
        // Loading a missing level must throw IOException and leave level 1, with its board of size
        // 5, in place.
        GamePlayActivity activity = Play.startLevel("starter", 1);
        try {
            activity.getLevelLoader().loadLevel("starter", 99);
            fail("level 99 loaded");
        } catch (IOException expected) {
        }
        assertEquals(1, activity.getLevelLoader().getLevelNumber());
        assertEquals(5, GameLogic.getBoard().getSize());
    }
}
