package com.ixvivio.bpcommon.util;

/**
 * Immutable pair of a display title and the ORDER BY clause. Only sortClause is persisted.
 */
public final class SortOption
{
	/** Resource ID of title that will be displayed in the sort section dialog */
	public final int titleResId;
	/** Actual sql 'order by' clause that will be saved to represent this choice */
	public final String sortClause;

	public SortOption(int titleResId, String sortClause)
	{
		this.titleResId = titleResId;
		this.sortClause = sortClause;
	}
}
