/*
 * Loads a challenge level from assets. It chooses the path by folder and number, XOR-decodes the
 * text and parses it into a board and its solutions. It then installs them in the shared GameLogic
 * and SolutionsPool and hands them to the controller and view. It has no level sequence, so
 * stepping to the next or previous level does nothing.
 */
package com.dralavia.connections.logic.loader;

import android.content.Context;

import com.dralavia.connections.GameBoardView;
import com.dralavia.connections.board.Board;
import com.dralavia.connections.board.BoardController;
import com.dralavia.connections.board.Connection;
import com.dralavia.connections.board.GameLogic;
import com.dralavia.connections.board.BoardListener;
import com.dralavia.connections.board.SolutionsPool;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

public class ChallengeLevelLoader extends LevelLoader {

    public ChallengeLevelLoader(Context context, BoardController controller, GameBoardView boardView) {
        super(context, controller, boardView);
    }

    /**
     * Challenge levels are not numbered, so 0 is returned whatever was loaded.
     */
    public int getLevelNumber() {
        return 0;
    }

    /**
     * The folder and level number pick the file. For example, ("3", 2) opens
     * "levels/challenge_levels/3/level2.txt". Nothing about the loaded level is remembered.
     */
    public void loadLevel(String folderName, int levelNumber) throws IOException {
        System.out.println("-----LEVEL_LOADER-----");
        System.out.println("folderName = " + folderName);
        System.out.println("level = " + levelNumber);

        BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(
                String.format(Locale.ENGLISH, "levels/challenge_levels/%s/level%d.txt", folderName,levelNumber)
        )));

        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) {
            // Lines are rejoined with "\n" so the decoded text keeps its line breaks for the
            // line-based readers below.
            sb.append(line);
            sb.append("\n");
        }
        in.close();
        String t = decrypt(sb.toString(), "YOUR_LEVEL_KEY");
        BufferedReader fileBuffer = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(t.getBytes())));

        Board board = readBoard(fileBuffer);
        // readBoard must come first: it consumes the board lines and supplies the pair count that
        // tells readSolutions how many solution blocks follow.
        List<Connection> solutions = readSolutions(fileBuffer, board.getPairCount());

        BoardListener checker = new BoardListener(board);

        GameLogic.init(board, checker);
        // SolutionsPool lookups call GameLogic.getChecker, so both must be set before any lookups
        // run.
        SolutionsPool.setSolutions(solutions);

        controller.init(board, checker);
        boardView.setBoard(board, checker);
        boardView.setLevelCompleted(false);
        // Unfreezing and clearing the completed flag let the new level be played even if the
        // previous one ended solved.
        boardView.setFrozen(false);
        boardView.invalidate();
    }

    @Override
    public void loadNextLevel() {
        // Do nothing
    }

    @Override
    public void loadPreviousLevel() {
        // Do nothing
    }
}
