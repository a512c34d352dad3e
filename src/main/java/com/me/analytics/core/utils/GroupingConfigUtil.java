/*
 * Loads grouping definitions from conf/Correlation/grouping-config.json under the server home into
 * a static map of GroupingQuery objects keyed by group name. The static initializer loads the file
 * once, when the class is first used. processConfigData builds a GroupingQuery for each top-level
 * JSON entry, skips entries marked non-SQL and logs any entry missing a required field.
 * getGroupingQuery reloads whenever the map is empty, then returns the entry, or null for an
 * unknown name.
 */
package com.me.analytics.core.utils;

import com.me.analytics.core.correlation.GroupingQuery;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.utils.JsonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupingConfigUtil {
	private static final Logger LOGGER = Logger.getLogger(GroupingConfigUtil.class.getName());

	/**
	 * Filled by processConfigData; an empty map makes getGroupingQuery reload the file.
	 */
	private static HashMap<String, GroupingQuery> groupQueryMap = new HashMap<>();

	static {
		loadGroupingConfiguration();
	}

	/**
	 * <p>
	 * 	This method is used to load json file for create groupingQuery from json data
	 * 	</p>
	 */
	private static void loadGroupingConfiguration() {
		try {
			String configFilePath = ApiFactoryProvider.getUtilAccessAPI().getServerHome() + File.separator + "conf"
					+ File.separator + "Correlation" + File.separator + "grouping-config.json";
			JSONObject jsonObject = JsonUtils.loadJsonFile(new File(configFilePath));
			processConfigData(jsonObject);
		} catch (JSONException e) {
			LOGGER.log(Level.SEVERE,"Exception occurred while loading grouping configuration data: ", e);
		}
	}

	/**
	 * <p>
	 * This method is used to populate groupQueryMap using json data
	 * </p>
	 * @param jsonObject json data from json file which is already loaded
	 */
	private static void processConfigData(JSONObject jsonObject) {
		try {
			Iterator<String> keys = jsonObject.keys();
			keys.forEachRemaining(key -> {
				try {
					JSONObject groupObject = jsonObject.getJSONObject(key);
					
					// isSQL defaults to true, so only entries that explicitly set it to false are
					// skipped.
					if(groupObject.optBoolean(GroupingConstants.IS_SQL, true)) {
						// Base table, join tables, display keys, grouping data and view keys are
						// required; a missing one throws, and only that entry is skipped while the
						// others still load.
						String baseTable = groupObject.getString(GroupingConstants.BASE_TABLE_NAME);
						JSONObject joinTables = groupObject.getJSONObject(GroupingConstants.JOIN_TABLES);
						JSONObject keyObject = groupObject.getJSONObject(GroupingConstants.DISPLAY_KEY);
						JSONArray groupingColumns = groupObject.getJSONArray(GroupingConstants.GROUPING_DATA);
						JSONObject viewParams = groupObject.getJSONObject(GroupingConstants.VIEW_KEYS);
						// Group-by columns default to an empty object and disjoint grouping to
						// false.
						JSONObject groupByColumns = groupObject.optJSONObject(GroupingConstants.GROUP_BY_COLUMNS, new JSONObject());
						boolean disjointGrouping = groupObject.optBoolean(GroupingConstants.DISJOINT_GROUPING, false);
						
						GroupingQuery groupingQuery = new GroupingQuery(baseTable);
						groupingQuery.setGroupByColumns(groupByColumns);
						groupingQuery.addJoinTables(joinTables);
						groupingQuery.setKeyMap(keyObject);
						groupingQuery.setViewParams(viewParams);
						groupingQuery.setGroupingColumns(groupingColumns);
						groupingQuery.setDisjointGrouping(disjointGrouping);

						// A reload puts entries again, replacing any with the same name.
						groupQueryMap.put(key, groupingQuery);	
					}
				} catch (Exception e) {
					LOGGER.log(Level.SEVERE,"Exception occurred while populating grouping config", e);
				}
				
			});
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,"Exception occurred while loading grouping config", e);
		}
	}
	
	/**
     * This method is used to load correlation related grouping queries from json data
     *
     * @param groupName Group Name
     * @return GroupingQuery object
     */
	public static GroupingQuery getGroupingQuery(String groupName) {
		// Reloading on empty covers a first load that failed or found no SQL entries; with no SQL
		// entries in the config, the file is read again on every call.
		if(groupQueryMap.isEmpty()) {
			loadGroupingConfiguration();
		}
		
		return groupQueryMap.get(groupName);
	}
}
