/*
 * Shared base for level loaders. It reads level text from assets, XOR-decodes it and parses it
 * into a Board plus a list of solution connections. Subclasses pick which level to open and
 * install the result in the controller and view held here. Static helpers also load a level
 * without touching any shared state, and list the puzzle packs described by each pack's info.txt.
 * readBoard and readSolutions read the same stream in turn, so they must be called in that order.
 */
package com.dralavia.connections.logic.loader;

import android.content.Context;
import android.util.Pair;

import com.dralavia.connections.GameBoardView;
import com.dralavia.connections.LevelPackInfo;
import com.dralavia.connections.R;
import com.dralavia.connections.ScreenUtils;
import com.dralavia.connections.board.Board;
import com.dralavia.connections.board.BoardController;
import com.dralavia.connections.board.CellType;
import com.dralavia.connections.board.Connection;
import com.dralavia.connections.board.Point;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class LevelLoader {

    protected Context context;

    protected BoardController controller;

    protected GameBoardView boardView;

    public LevelLoader(Context context, BoardController controller, GameBoardView boardView) {
        this.context = context;
        this.controller = controller;
        this.boardView = boardView;
    }

    /**
     * Runs the same read, decode and parse steps as a subclass loadLevel but only returns the
     * board and solutions, leaving GameLogic, SolutionsPool and the view untouched.
     */
    public static Pair<Board, List<Connection>> loadLevelWithBoard(Context context, String levelPack, int level) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(
                String.format(Locale.ENGLISH, "levels/puzzle_levels/packs/%s/level%d.txt", levelPack, level)
        )));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) {
            sb.append(line);
            sb.append("\n");
        }
        in.close();
        String t = LevelLoader.decrypt(sb.toString(), "YOUR_LEVEL_KEY");
        // The decoded string is turned back into bytes and read with the default charset on both
        // sides, so the text reaches the parsers unchanged.
        BufferedReader fileBuffer = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(t.getBytes())));
        Board board = readBoard(fileBuffer);
        List<Connection> solutions = readSolutions(fileBuffer, board.getPairCount());

        return new Pair<Board, List<Connection>>(board, solutions);
    }

    protected static Board readBoard(BufferedReader in) throws IOException
    {
        // The board format is: the grid size, the pair count, then three lines per pair (color
        // ordinal, "x y", "x y"); for example, "5", "1", "2", "0 0", "4 4" gives a 5x5 board with
        // COLOR_3 at (0,0) and (4,4).
        int matrixSize = Integer.parseInt(in.readLine().trim());
        int numOfPairs = Integer.parseInt(in.readLine().trim());
        Map<Point, CellType> nodesMap = new HashMap(numOfPairs);
        for (int i = 0; i < numOfPairs; i++)
        {
            String line = in.readLine();
            // The color line is parsed without trim, so it must hold only digits that index
            // CellType.values().
            CellType type = CellType.values()[Integer.parseInt(line)];
            // Coordinates must be separated by exactly one space, because split(" ") on a double
            // space yields an empty token.
            String[] coords = in.readLine().split(" ");
            Point p1 = new Point(Integer.parseInt(coords[0]), Integer.parseInt(coords[1]));
            coords = in.readLine().split(" ");
            Point p2 = new Point(Integer.parseInt(coords[0]), Integer.parseInt(coords[1]));
            nodesMap.put(p1, type);
            nodesMap.put(p2, type);
        }
        return new Board(matrixSize, nodesMap);
    }

    protected static String decrypt(String encodedString, String key) {
        try {
            // A null input or key returns null, as does any exception thrown while decoding.
            if (encodedString == null || key == null) {
                return null;
            }
            char[] encrBytes = key.toCharArray();
            char[] srcBytes = encodedString.toCharArray();

            int i = 0;
            char[] decrBytes = new char[srcBytes.length];
            // every char is XORed with the first char of the key
            for (; i < decrBytes.length; i++) {
                if (decrBytes[i] != '\n')
                    decrBytes[i] = (char) (srcBytes[i] ^ encrBytes[0 % encrBytes.length]);
            }
            // The output has the same length as the input; applying the same XOR again restores
            // the original text.
            return new String(decrBytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static List<LevelPackInfo> loadPackInfos(Context context) throws IOException {
        // Each subfolder of the packs directory is treated as one pack and must contain an
        // info.txt.
        String[] packFolders = context.getAssets().list("levels/puzzle_levels/packs");

        List<LevelPackInfo> puzzlePacks = new ArrayList<>(packFolders.length);

        BufferedReader in;
        String packFolder, packName, isOnlyForWideScreenDevice, id;

        final boolean wide = ScreenUtils.isWideScreen();

        for(String s : packFolders) {
            in = new BufferedReader(new InputStreamReader(context.getAssets().
                    open("levels/puzzle_levels/packs" + File.separator + s + File.separator + "info.txt")));
            // info.txt holds seven lines in this order: id, folder, difficulty, level count,
            // display name, wide-screen-only flag and locked flag.
            id = in.readLine();
            packFolder = in.readLine();
            int diff = Integer.parseInt(in.readLine());
            int count = Integer.parseInt(in.readLine());
            packName = in.readLine();
            isOnlyForWideScreenDevice = in.readLine();

            // Only the exact text "1" marks a pack as locked.
            boolean locked = in.readLine().equals("1");

            in.close();

            // Known English pack names are replaced with localized string resources; any other
            // name is shown as written.
            switch (packName) {
                case ("Starter Pack"): {
                    packName = context.getString(R.string.starter_pack);
                    break;
                }
                case ("Kids Pack"): {
                    packName = context.getString(R.string.kids_pack);
                    break;
                }
                case ("6x6 Harmony"): {
                    packName = context.getString(R.string.harmony_pack);
                    break;
                }
                case ("Long Adventure"): {
                    packName = context.getString(R.string.adventure_pack);
                    break;
                }
                case ("Three Colors"): {
                    packName = context.getString(R.string.three_colors_pack);
                    break;
                }
                case ("The Small One"): {
                    packName = context.getString(R.string.small_pack);
                    break;
                }
                case ("14x14 Giant"): {
                    packName = context.getString(R.string.giant_14_pack);
                    break;
                }
                case ("Four Colors"): {
                    packName = context.getString(R.string.four_colors_pack);
                    break;
                }
                case ("9x9 Not Easy!"): {
                    packName = context.getString(R.string.not_easy_pack);
                    break;
                }
                case ("10x10 Hard Pack"): {
                    packName = context.getString(R.string.hard_10_pack);
                    break;
                }
                case ("Insane"): {
                    packName = context.getString(R.string.insane_pack);
                    break;
                }
                case ("12x12 Hard Pack"): {
                    packName = context.getString(R.string.extra_hard_12_pack);
                    break;
                }
                default: {
                    break;
                }
            }

            System.out.println("LevelLoader_ loadPuzzlePacksInfo() packName = " + packName);
            System.out.println("LevelLoader_ loadPuzzlePacksInfo() difficulty = " + diff );
            System.out.println("LevelLoader_ loadPuzzlePacksInfo() levelsCount = " +  count);
            System.out.println("LevelLoader_ loadPuzzlePacksInfo() isOnlyForWideScreenDevice = " + isOnlyForWideScreenDevice);

            // Wide-only packs are read but skipped on screens that are not wide, so the list can
            // be shorter than the number of folders.
            if(isOnlyForWideScreenDevice.equals("1") && !wide) {
                continue;
            }

            LevelPackInfo info = new LevelPackInfo(id, packFolder, packName, diff, count, locked);
            puzzlePacks.add(info);
        }

        return  puzzlePacks;
    }

    /**
     * Each solution block is an "id size" line followed by size lines of "x y"; the first point
     * creates the Connection and the rest are added in order.
     */
    protected static List<Connection> readSolutions(BufferedReader in, int count) throws IOException
    {
        List<Connection> solutions = new ArrayList(count);
        for (int i = 0; i < count; i++)
        {
            String[] s = in.readLine().split(" ");
            int id = Integer.parseInt(s[0]);
            int size = Integer.parseInt(s[1]);
            s = in.readLine().split(" ");
            Connection c = new Connection(Integer.parseInt(s[0]), Integer.parseInt(s[1]), id);
            // Stored solutions are marked complete because each one describes a finished path.
            c.setComplete(true);

            // --size runs size-1 more reads, so size 4 adds three points after the first; size 0
            // or 1 still reads only the first point.
            while (--size > 0)
            {
                s = in.readLine().split(" ");
                c.addPoint(Integer.parseInt(s[0]), Integer.parseInt(s[1]));
            }
            solutions.add(c);
        }
        return solutions;
    }

    public abstract int getLevelNumber();

    public abstract void loadNextLevel() throws IOException;

    public abstract void loadPreviousLevel() throws IOException;

    public abstract void loadLevel(String pack, int level) throws IOException;

    /**
     * Subclasses use these references on their next loadLevel, so a replacement takes effect from
     * then on.
     */
    public void setController(BoardController controller) {
        this.controller = controller;
    }

    public void setBoardView(GameBoardView boardView) {
        this.boardView = boardView;
    }
}
