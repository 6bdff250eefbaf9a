package app.core;

/**
 * One row of the points table: the item, the points it adds and the points it takes away.
 * PointItemAdapter shows the three fields in this order.
 */
public class PointItem {
	public String date;
	public String operation;
	public String pointNum;

	public PointItem(String date, String operation, String pointNum) {
		this.date = date;
		this.operation = operation;
		this.pointNum = pointNum;
	}
}
