/*
 * Exposes MSA shutter counts read from the PRD at class load: per quadrant, and for the whole
 * array, which is two quadrants along each axis.
 */
package edu.belsavel.jwst.msa.instrument;

import edu.belsavel.jwst.prd.JwstPrdManager;

public class MsaDimensions
{

	// Rows here run along the dispersion direction, which the PRD counts as its columns.
	private static final int COLUMNS_PER_QUADRANT = JwstPrdManager.getInstance().getMsaRowsPerQuadrant();
	private static final int ROWS_PER_QUADRANT = JwstPrdManager.getInstance().getMsaColumnsPerQuadrant();

	public static int getMaxColumnsPerQuadrant()
	{
		return COLUMNS_PER_QUADRANT;
	}

	public static int getMaxRowsPerQuadrant()
	{
		return ROWS_PER_QUADRANT;
	}

	public static int getMaxColumns()
	{
		return getMaxColumnsPerQuadrant() * 2;
	}

	public static int getMaxRows()
	{
		return getMaxRowsPerQuadrant() * 2;
	}

	public static int getShutterCount()
	{
		// For example, 10 columns and 20 rows per quadrant give 20 × 40 = 800 shutters.
		return getMaxRows() * getMaxColumns();
	}

}
