/*
 * Stand-in for the host server's DMDataSetWrapper: runs a SelectQuery on the database of DataAccess and
 * gives each row's values by alias, in the type set on their column (BIGINT a Long, INTEGER an Integer).
 */
package com.adventnet.ds.query;

import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DMDataSetWrapper {

    private final List<Column> selectColumns;
    private final List<Map<String, Object>> rows = new ArrayList<>();
    private int index = -1;

    private DMDataSetWrapper(SelectQuery query) {
        this.selectColumns = ((SelectQueryImpl) query).selectColumns;
    }

    public static DMDataSetWrapper executeQuery(SelectQuery query) throws DataAccessException {
        DMDataSetWrapper dataSet = new DMDataSetWrapper(query);
        try (Statement statement = DataAccess.getConnection().createStatement(); ResultSet resultSet = statement.executeQuery(query.toString())) {
            ResultSetMetaData metaData = resultSet.getMetaData();
            while (resultSet.next()) {
                Map<String, Object> row = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (int i = 1; i <= metaData.getColumnCount(); i++) {
                    row.put(metaData.getColumnLabel(i), resultSet.getObject(i));
                }
                dataSet.rows.add(row);
            }
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
        return dataSet;
    }

    public boolean next() {
        return ++index < rows.size();
    }

    public Object getValue(String alias) {
        Object value = rows.get(index).get(alias);
        for (Column column : selectColumns) {
            if (value instanceof Number && alias.equalsIgnoreCase(column.getColumnAlias())) {
                if (column.type == Types.BIGINT) {
                    return ((Number) value).longValue();
                }
                if (column.type == Types.INTEGER) {
                    return ((Number) value).intValue();
                }
            }
        }
        return value;
    }
}
