/*
 * Stand-in for the Mickey persistence's DataAccess: runs the queries and writes the DataObjects on an
 * in-memory HSQLDB database, jdbc:hsqldb:mem:analytics, which it creates from analytics-schema.sql on
 * the classpath when it first opens it.
 */
package com.adventnet.persistence;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DataAccess {

    private static final Logger LOGGER = Logger.getLogger(DataAccess.class.getName());

    private static Connection connection;

    public static synchronized Connection getConnection() throws SQLException {
        if (connection == null) {
            connection = DriverManager.getConnection("jdbc:hsqldb:mem:analytics", "SA", "");
            try (Statement statement = connection.createStatement(); InputStream schema = DataAccess.class.getResourceAsStream("/analytics-schema.sql")) {
                for (String ddl : new String(schema.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                    if (!ddl.isBlank()) {
                        statement.execute(ddl);
                    }
                }
            } catch (IOException e) {
                throw new SQLException(e);
            }
        }
        return connection;
    }

    public static DataObject get(SelectQuery query) throws DataAccessException {
        DataObject dataObject = new WritableDataObject();
        Set<List<Object>> distinctRows = new HashSet<>();
        try (Statement statement = getConnection().createStatement(); ResultSet resultSet = statement.executeQuery(query.toString())) {
            ResultSetMetaData metaData = resultSet.getMetaData();
            while (resultSet.next()) {
                Map<String, Row> tableRows = new LinkedHashMap<>();
                for (int i = 1; i <= metaData.getColumnCount(); i++) {
                    if (!metaData.getTableName(i).isEmpty()) {
                        tableRows.computeIfAbsent(metaData.getTableName(i), Row::new).set(metaData.getColumnName(i), resultSet.getObject(i));
                    }
                }
                for (Row row : tableRows.values()) {
                    if (row.values.values().stream().anyMatch(Objects::nonNull) && distinctRows.add(List.of(row.tableName, row.values))) {
                        dataObject.rows.add(row);
                    }
                }
            }
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
        return dataObject;
    }

    public static DataObject add(DataObject dataObject) throws DataAccessException {
        return update(dataObject);
    }

    public static DataObject update(DataObject dataObject) throws DataAccessException {
        try {
            for (Map.Entry<Row, DataObject.Change> change : dataObject.changes.entrySet()) {
                Row row = change.getKey();
                if (change.getValue() == DataObject.Change.ADDED) {
                    insert(dataObject, row);
                    continue;
                }
                String key = primaryKey(row.tableName);
                Criteria keyCriteria = new Criteria(new Column(row.tableName, key), row.get(key), QueryConstants.EQUAL);
                if (change.getValue() == DataObject.Change.UPDATED) {
                    UpdateQuery updateQuery = new UpdateQueryImpl(row.tableName);
                    row.values.forEach((column, value) -> {
                        if (!column.equalsIgnoreCase(key)) {
                            updateQuery.setUpdateColumn(column, value);
                        }
                    });
                    updateQuery.setCriteria(keyCriteria);
                    update(updateQuery);
                } else {
                    DeleteQuery deleteQuery = new DeleteQueryImpl(row.tableName);
                    deleteQuery.setCriteria(keyCriteria);
                    delete(deleteQuery);
                }
            }
            dataObject.changes.clear();
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
        return dataObject;
    }

    public static int update(UpdateQuery query) throws DataAccessException {
        return execute(query.toString());
    }

    public static int delete(DeleteQuery query) throws DataAccessException {
        return execute(query.toString());
    }

    private static int execute(String sql) throws DataAccessException {
        try (Statement statement = getConnection().createStatement()) {
            return statement.executeUpdate(sql);
        } catch (SQLException e) {
            throw new DataAccessException(e);
        }
    }

    private static void insert(DataObject dataObject, Row row) throws SQLException {
        String generated = generatedColumn(row.tableName);
        Object placeholder = generated == null ? null : row.values.remove(generated);
        List<String> columns = new ArrayList<>(row.values.keySet());
        String sql = "INSERT INTO " + row.tableName + " (" + String.join(", ", columns) + ") VALUES (" + "?, ".repeat(columns.size() - 1) + "?)";
        try (PreparedStatement statement = getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < columns.size(); i++) {
                statement.setObject(i + 1, row.values.get(columns.get(i)));
            }
            statement.executeUpdate();
            if (generated != null) {
                try (ResultSet keys = statement.getGeneratedKeys()) {
                    keys.next();
                    Object key = keys.getObject(1);
                    row.values.put(generated, key);
                    dataObject.rows.forEach(other -> other.values.replaceAll((column, value) -> value != null && value == placeholder ? key : value));
                }
            }
        }
    }

    private static String primaryKey(String tableName) throws SQLException {
        try (ResultSet keys = getConnection().getMetaData().getPrimaryKeys(null, null, tableName.toUpperCase())) {
            keys.next();
            return keys.getString("COLUMN_NAME");
        }
    }

    static String generatedColumn(String tableName) {
        try (ResultSet columns = getConnection().getMetaData().getColumns(null, null, tableName.toUpperCase(), null)) {
            while (columns.next()) {
                if ("YES".equals(columns.getString("IS_AUTOINCREMENT"))) {
                    return columns.getString("COLUMN_NAME");
                }
            }
        } catch (SQLException e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while reading the columns of " + tableName, e);
        }
        return null;
    }
}
