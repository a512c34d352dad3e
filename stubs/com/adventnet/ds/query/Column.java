/*
 * Stand-in for the Mickey query API's Column: a table's column, "*" for all of them, or a function
 * (COUNT, DIVIDE, MULTIPLICATION) over columns and values; toString() gives its SQL. The type set on it
 * is the java.sql.Types that DMDataSetWrapper gives its value back in.
 */
package com.adventnet.ds.query;

import java.sql.Types;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public class Column {

    private static final Map<String, String> OPERATORS = Map.of("DIVIDE", " / ", "MULTIPLICATION", " * ");

    private final String tableName;
    private final String columnName;
    private String columnAlias;
    private final Object[] arguments;
    int type;

    public Column(String tableName, String columnName) {
        this(tableName, columnName, null);
    }

    public Column(String tableName, String columnName, String columnAlias) {
        this(tableName, columnName, columnAlias, null);
    }

    private Column(String tableName, String columnName, String columnAlias, Object[] arguments) {
        this.tableName = tableName;
        this.columnName = columnName;
        this.columnAlias = columnAlias;
        this.arguments = arguments;
    }

    public static Column createFunction(String functionName, Object[] arguments) {
        return new Column(null, functionName, null, arguments);
    }

    public Column count() {
        Column countColumn = createFunction("COUNT", new Object[] { this });
        countColumn.setType(Types.INTEGER);
        return countColumn;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnAlias() {
        return columnAlias;
    }

    public void setColumnAlias(String columnAlias) {
        this.columnAlias = columnAlias;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        if (arguments == null) {
            return tableName == null ? columnName : tableName + "." + columnName;
        }
        String operator = OPERATORS.get(columnName);
        String values = Arrays.stream(arguments).map(Criteria::literal).collect(Collectors.joining(operator == null ? ", " : operator));
        return operator == null ? columnName + "(" + values + ")" : "(" + values + ")";
    }
}
