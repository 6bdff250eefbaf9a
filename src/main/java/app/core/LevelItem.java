package app.core;

/**
 * One row of the level table: the level name and its range of points.
 */
public class LevelItem {
	public String levelName;
	public String pointRange;

	public LevelItem(String levelName, String pointRange) {
		this.levelName = levelName;
		this.pointRange = pointRange;
	}
}
