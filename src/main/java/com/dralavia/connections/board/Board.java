/*
 * Holds a square grid of CellType values indexed as cells[x][y]. The grid is seeded from a map of
 * endpoint positions and then edited in place through setCell and clearConnections. Endpoints hold
 * a COLOR_n value, path cells hold CONNECTION_CELL, and all other cells are EMPTY.
 * getUnsolvedColors reads the shared checker from GameLogic, so GameLogic.init must have run
 * first.
 */
package com.dralavia.connections.board;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Board
{
	private CellType[][] cells;
	private int pairCount;

	public Board(int matrixSize, Map<Point, CellType> nodesMap)
	{
		cells = new CellType[matrixSize][];
		// Each pair contributes two map entries, so 6 entries give 3 pairs; a point given twice
		// collapses to one entry and lowers the count.
		this.pairCount = nodesMap.size() / 2;
		System.out.println("LOG___ matrixSize = " + matrixSize);

		for (int i = 0; i < matrixSize; i++)
		{
			cells[i] = new CellType[matrixSize];
			for (int j = 0; j < matrixSize; j++)
			{
				cells[i][j] = CellType.EMPTY;
			}
		}
		// Endpoints are written after the EMPTY fill so they overwrite it; Point.getX selects the
		// outer index.
		for (Map.Entry<Point, CellType> node : nodesMap.entrySet())
		{
			System.out.println("LOG___ node Key = " + node.getKey());
			System.out.println("LOG___ node Value = " + node.getValue());
			Point point = node.getKey();
			cells[point.getX()][point.getY()] = node.getValue();
		}
	}
	/**
	 *      Copy constructor
	 *
	 * @param board current Board class object
      **/
	public Board(Board board)
	{
		int size = board.getSize();
		cells = new CellType[size][];
		pairCount = board.getPairCount();

		for (int i=0;i<size;i++)
		{
			// New row arrays mean later edits to the copy leave the source board unchanged.
			cells[i] = new CellType[size];

			for (int j=0;j<size;j++)
			{
				cells[i][j] = board.getCell(i,j);
			}
		}
	}
	public CellType getCell(int x, int y)
	{
		return cells[x][y];
	}

	/**
	 * The replaced value is returned so a caller can restore it.
	 */
	public CellType setCell(int x, int y, CellType color)
	{
		CellType old = cells[x][y];
		cells[x][y] = color;
		return old;
	}

	public void clearConnections()
	{
		for (int x = 0; x < cells.length; x++)
		{
			for (int y = 0; y < cells[x].length; y++)
			{
				// Only path cells are reset; endpoint colors stay in place.
				if (cells[x][y] == CellType.CONNECTION_CELL)
				{
					cells[x][y] = CellType.EMPTY;
				}
			}
		}
	}

	public int getPairCount()
	{
		return pairCount;
	}

	public int getSize()
	{
		return cells.length;
	}

	/**
	 * Each endpoint color whose connection at that cell is missing or incomplete is added once, by
	 * ordinal; for example, two unconnected COLOR_3 endpoints add 2 a single time.
	 */
	public List<Integer> getUnsolvedColors() {
		List<Integer> res = new ArrayList<>();
		BoardListener checker = GameLogic.getChecker();
		for (int x = 0; x < cells.length; x++)
		{
			for (int y = 0; y < cells[x].length; y++)
			{
				if (cells[x][y] != CellType.EMPTY && cells[x][y] != CellType.CONNECTION_CELL)
				{
					Connection c = checker.getConnectionAt(x, y);
					int ordinal = cells[x][y].ordinal();
					if (c == null || !c.isComplete())
					{
						if (!res.contains(ordinal))
						{
							res.add(ordinal);
						}
					}
				}
			}
		}
		return res;
	}
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		for (int x = 0; x < cells.length; x++)
		{
			for (int y = 0; y < cells[x].length; y++)
			{
				// "%10s" right-aligns each label in a 10-character column.
				result.append(String.format("%10s", cells[x][y].toString()));
			}
			result.append("\n");
		}
		return result.toString();
	}
}
