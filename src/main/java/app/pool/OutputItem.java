package app.pool;

/**
 * presentationTime is the item's time value. skipCount is the number of skip-flagged outputs
 * dropped just before this one.
 */
public abstract class OutputItem extends FlagHolder {
	public long presentationTime;
	public int skipCount;
}
