/*
 * Holds the current level's solution connections in one static list that setSolutions replaces.
 * The lookups throw until setSolutions has run, and they ask GameLogic's checker whether a
 * solution is already on the board.
 */
package com.dralavia.connections.board;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SolutionsPool
{
	private static final List<Connection> solutions = new ArrayList();
	private static boolean initialized = false;

	public static Connection findSolutionById(int id)
	{
		checkInitialized();
		Connection c;
		for (Connection solution : solutions)
		{
			if (solution.getId() == id)
			{
				// If the board's matching connection is already complete, the method returns null,
				// the same result as an unknown id.
				c = GameLogic.getChecker().findConnection(solution);
				if (c != null && c.isComplete()) { return null; }
				return solution;
			}
		}
		return null;
	}

	public static List<Connection> getSolutions()
	{
		checkInitialized();
		// The live list is returned, so changes made by callers alter the pool itself.
		return solutions;
	}

	public static void setSolutions(List<Connection> newSolutions)
	{
		solutions.clear();
		solutions.addAll(newSolutions);
		initialized = true;
	}

	public static Connection pickRandomSolution()
	{
		checkInitialized();

		BoardListener checker = GameLogic.getChecker();
		Connection c;
		List<Integer> nums = new ArrayList<>(solutions.size());
		for (int i = 0; i < solutions.size(); i++)
		{
			nums.add(i);
		}
		Random r = new Random();

		while (true)
		{
			if (nums.size() == 0)
			{
				return null;
			}
			// remove(int) takes a position and returns the stored index, so each solution is tried
			// at most once; with nums [0,1,2] and nextInt giving 1, solution 1 is tested and nums
			// becomes [0,2].
			c = solutions.get(nums.remove(r.nextInt(nums.size())));
			if (!checker.isSolved(c))
			{
				return c;
			}
		}
	}

	private static void checkInitialized()
	{
		if (!initialized) { throw new IllegalStateException("Class com.dralavia.connections.board.SolutionsPool is not initialized!"); }
	}
}
