package veltevan.view.model;

import java.util.StringTokenizer;

import veltevan.MainFrame;

/**
 * The layout of an enclosure's drive slots from its settings string
 * "rows x cols : v v v ... [: dual]": one value a position, row by row; a value is the index of
 * the slot in the enclosure's slot list (or its drive id when the enclosure gives no list), -1
 * a position without a slot. "dual" marks a model whose two controllers are separate arrays.
 */
public class ParseDef
{
	MainFrame parent;
	int rows;
	int cols;
	int[][] map;
	boolean dualSingle;

	public ParseDef(MainFrame parent)
	{
		this.parent = parent;
	}

	public void parseCtlrDef(String def)
	{
		parse(def);
	}

	public void parseJBODDef(String def)
	{
		parse(def);
	}

	void parse(String def)
	{
		String[] parts = def.split(":");
		String[] size = parts[0].trim().split("x");
		rows = Integer.parseInt(size[0].trim());
		cols = Integer.parseInt(size[1].trim());
		map = new int[rows][cols];
		StringTokenizer st = new StringTokenizer(parts.length > 1 ? parts[1] : "");
		for(int i = 0; i < rows * cols; i++)
			map[i / cols][i % cols] = st.hasMoreTokens() ? Integer.parseInt(st.nextToken()) : -1;
		dualSingle = parts.length > 2 && parts[2].trim().equals("dual");
	}

	public int getNumOfRow()
	{
		return rows;
	}

	public int getNumOfCol()
	{
		return cols;
	}

	public int[][] getMap()
	{
		return map;
	}

	public boolean isDualSingle()
	{
		return dualSingle;
	}
}
