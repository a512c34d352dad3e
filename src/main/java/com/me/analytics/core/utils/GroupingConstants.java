/*
 * Keys read from each grouping configuration entry, plus a join-type key and the RECORD_COUNT
 * alias.
 */
package com.me.analytics.core.utils;

public class GroupingConstants {
	
	public static final String IS_SQL = "isSQL";
	
	public static final String BASE_TABLE_NAME = "base_table_name";
	
	public static final String JOIN_TABLES = "join_table";
	
	public static final String GROUP_BY_COLUMNS = "GroupByColumns";
	
	/**
	 * The JSON key spelled grouping_date is read as the grouping columns array.
	 */
	public static final String GROUPING_DATA = "grouping_date";
	
	public static final String JOIN_TYPE = "JoinType";
	
	public static final String DISJOINT_GROUPING = "disjoint_grouping";
	
	public static final String COUNT = "RECORD_COUNT";
	
	public static final String DISPLAY_KEY = "text_keys";

	public static final String VIEW_KEYS = "view_keys";

}
