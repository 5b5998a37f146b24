/*
 * Keeps one board and its checker in static fields for global access; both getters throw
 * IllegalStateException until init has run, and each later init replaces both.
 */
package com.dralavia.connections.board;

public class GameLogic
{
	private static Board board;
	private static BoardListener checker;
	private static boolean initialized = false;

	public static BoardListener getChecker()
	{
		checkInitialized();

		return checker;
	}

	public static void init(Board board, BoardListener checker)
	{
		System.out.println("Log__ init");
		GameLogic.board = board;
		GameLogic.checker = checker;
		GameLogic.initialized = true;
	}

	public static Board getBoard()
	{
		checkInitialized();

		return board;
	}

	private static void checkInitialized()
	{
		if (!initialized) { throw new IllegalStateException("Class com.dralavia.connections.board.GameLogic is not initialized!"); }
	}

}
