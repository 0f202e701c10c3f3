/*
 * Lays out a grid of copies of the tile as offsets, rows by columns, with neighbours overlapping
 * by a percentage of the tile size and rows and columns sheared by skew angles. Each setter stores
 * its value and then calls notifyPatternChanged. calculateOffsets combines these settings with the
 * tile's width, height and skew, and returns null until all of them are set.
 */
package edu.belsavel.utilities.pattern;

import java.awt.geom.Point2D;
import java.util.Vector;

public class QuadPattern extends AbstractPattern
{
	private Integer fRows;
	private Integer fCols;
	private Double fRowOvlpPct;
	private Double fColOvlpPct;
	private Double fSkewAngleX;
	private Double fSkewAngleY;

	public QuadPattern(PatternTile iTile)
	{
		setTile(iTile);
	}

	public Integer getRows()
	{
		return fRows;
	}

	public Integer getCols()
	{
		return fCols;
	}

	public Double getRowOverlapPercent()
	{
		return fRowOvlpPct;
	}

	public Double getColOverlapPercent()
	{
		return fColOvlpPct;
	}


	public Double getSkewAngleX()
	{
		return fSkewAngleX;
	}

	public Double getSkewAngleY()
	{
		return fSkewAngleY;
	}

	public void setRows(Integer iRows)
	{
		fRows = iRows;
		notifyPatternChanged();
	}

	public void setCols(Integer iCols)
	{
		fCols = iCols;
		notifyPatternChanged();
	}

	public void setRowOverlapPercent(Double iOverlap)
	{
		fRowOvlpPct = iOverlap;
		notifyPatternChanged();
	}

	public void setColOverlapPercent(Double iOverlap)
	{
		fColOvlpPct = iOverlap;
		notifyPatternChanged();
	}

	public void setSkewAngleX(Double iAngle)
	{
		fSkewAngleX = iAngle ;
		notifyPatternChanged();
	}

	public void setSkewAngleY(Double iAngle)
	{
		fSkewAngleY = iAngle ;
		notifyPatternChanged();
	}

	@Override
	public Vector<Point2D.Double> calculateOffsets()
	{
		Vector<Point2D.Double> lOffsets = new Vector<Point2D.Double>();
		if (getTile() == null || getTile().getHeight() == null || getTile().getWidth() == null)
			return null;
		if (fRows == null || fCols == null || fRowOvlpPct == null || fColOvlpPct == null || fSkewAngleX == null || fSkewAngleY == null)
			return null;

		double tileHeight = getTile().getHeight();
		double tileWidth = getTile().getWidth();
		double tileSkew = getTile().getSkew();

		// Overlaps are percentages of the tile size, so each step between neighbours is the size
		// minus the overlap. The skew angles are in degrees, while the tile's skew is already in
		// radians.
		double rowOverlap = tileHeight*fRowOvlpPct/100;
		double colOverlap = tileWidth*fColOvlpPct/100;
		double xSkewOffset = (tileHeight-rowOverlap)*Math.tan(Math.toRadians(fSkewAngleX) + tileSkew);
		double ySkewOffset = (tileWidth-colOverlap)*Math.tan(Math.toRadians(fSkewAngleY) - tileSkew);

		//Compute the Initial Positions for the top left corner of the tile.
		//  The Y position includes an offset to compensate for column skew.
		//  The X position includes an offset to compensate for row skew.
		double initialXPos = (fCols-1)*tileWidth/2.0*((fColOvlpPct/100)-1)+(fRows/2.0-0.5)*xSkewOffset;
		// Starting at minus half the grid's extent centres it on the origin. For example, 3
		// columns of width 10 at 20 percent overlap step by 8 and start at -8, giving x values of
		// -8, 0 and 8 when unskewed.
		double initialYPos = (fRows-1)*tileHeight/2.0*((fRowOvlpPct/100)-1)+(fCols/2.0-0.5)*ySkewOffset;

		double xPos = initialXPos;
		double yPos = initialYPos;

		for(int i=0; i<fRows; i++)
		{
			for(int j=0; j<fCols; j++)
			{
				lOffsets.add(new Point2D.Double(xPos, yPos));
				xPos += (tileWidth-colOverlap);
				yPos -= (ySkewOffset);
			}
			// Offsets are added row by row. Each new row restarts from the initial position, moved
			// by one row step and one row skew per row.
			yPos = initialYPos + (i+1)*(tileHeight - rowOverlap);
			xPos = initialXPos - (i+1)*xSkewOffset;
		}

		return lOffsets;
	}
}
