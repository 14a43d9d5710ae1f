/*
 * Holds a mutable integer point and converts a list of points to and from the stored text, and
 * decodeLinePoints reads what encodeLinePoints writes.
 */
package MITI.bridges.bridgelib;

import java.util.ArrayList;
import java.util.List;

/** A point of a diagram; a line's points are kept in the model as text "x1,y1;x2,y2;...". */
public class Point2D
{
	private int x;
	private int y;

	public Point2D(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public int getX()
	{
		return x;
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public int getY()
	{
		return y;
	}

	public void setY(int y)
	{
		this.y = y;
	}

	public static String encodeLinePoints(List<Point2D> points)
	{
		StringBuilder sb = new StringBuilder();
		for (Point2D p : points)
		{
			// ";" goes before every point but the first: (1,2),(3,4) gives "1,2;3,4" and an empty
			// list gives "".
			sb.append(sb.length() > 0 ? ";" : "").append(p.x).append(',').append(p.y);
		}
		return sb.toString();
	}

	public static ArrayList<Point2D> decodeLinePoints(String text)
	{
		ArrayList<Point2D> points = new ArrayList<Point2D>();
		if (text != null)
		{
			for (String p : text.split(";"))
			{
				String[] xy = p.trim().split(",");
				// Pieces without exactly two parts are skipped, so "" gives an empty list. A
				// non-numeric part throws NumberFormatException.
				if (xy.length == 2)
				{
					points.add(new Point2D(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim())));
				}
			}
		}
		return points;
	}
}
