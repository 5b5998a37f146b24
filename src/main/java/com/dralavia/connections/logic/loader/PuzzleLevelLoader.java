/*
 * Loads puzzle-pack levels and remembers which pack and level were last loaded, so next and
 * previous can step by one from there. Each load reads and decodes the level asset, installs the
 * board and solutions in GameLogic and SolutionsPool, and resets the controller and view.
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

public class PuzzleLevelLoader extends LevelLoader {

    private String folderName;
    private int levelNumber;

    public PuzzleLevelLoader(Context context, BoardController controller, GameBoardView boardView) {
        super(context, controller, boardView);

        // Stays 0, with folderName null, until the first successful loadLevel.
        this.levelNumber = 0;
    }

    public int getLevelNumber() {
        return levelNumber;
    }

    public void loadLevel(String folderName, int levelNumber) throws IOException {

        System.out.println("-----LEVEL_LOADER-----");
        System.out.println("folderName = " + folderName);
        System.out.println("level = " + levelNumber);

        BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(
                String.format(Locale.ENGLISH, "levels/puzzle_levels/packs/%s/level%d.txt", folderName, levelNumber)
        )));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        in.close();
        String t = decrypt(sb.toString(), "YOUR_LEVEL_KEY");
        BufferedReader fileBuffer = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(t.getBytes())));
        Board board = readBoard(fileBuffer);
        List<Connection> solutions = readSolutions(fileBuffer, board.getPairCount());

        BoardListener checker = new BoardListener(board);

        GameLogic.init(board, checker);
        SolutionsPool.setSolutions(solutions);

        controller.init(board, checker);
        boardView.setBoard(board, checker);
        boardView.setLevelCompleted(false);
        boardView.setFrozen(false);
        boardView.invalidate();

        // These are set only after every earlier step has succeeded, so a failed load leaves the
        // previous level as the reference point for next and previous.
        this.folderName = folderName;
        this.levelNumber = levelNumber;
    }

    @Override
    public void loadNextLevel() throws IOException {
        // There is no upper bound here; if the next level's asset does not exist, opening it
        // throws an IOException and the current level stays recorded.
        loadLevel(folderName, levelNumber + 1);
    }

    @Override
    public void loadPreviousLevel() throws IOException {
        // Level 1 is the lowest number, so going back from it does nothing.
        if (levelNumber == 1) {
            return;
        }
        loadLevel(folderName, levelNumber - 1);
    }
}
