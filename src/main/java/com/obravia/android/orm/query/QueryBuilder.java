/*
 * Builds SQL statement strings for one table, and the positional argument array that goes with
 * them. Chained setters store the table, filter, ordering, limit, grouping, update columns and
 * statement type. generateSql picks a generator by the stored type, and each generator starts with
 * a keyword from generateQueryPart and appends its clauses. Update columns are written as "?"
 * placeholders. generateSelectionArgs returns the update values followed by the filter values, so
 * it should be called on the same configured builder as the SQL generator.
 */
package com.obravia.android.orm.query;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.orm.query.filter.IFilter;
import com.obravia.android.orm.util.OrderBy;

public class QueryBuilder {

    /**
     * Starts empty, so a builder whose table is never set produces SQL with nothing after FROM.
     */
    @NonNull
    private String tableName = "";

    @Nullable
    private IFilter mWhereFilter;

    @Nullable
    private OrderBy[] mOrderBys;

    @Nullable
    private Integer mLimit;

    @Nullable
    private GroupBy mGroupBy;

    @Nullable
    private UpdateValue[] mUpdateValues;

    /**
     * Defaults to SELECT; generateSql and generateSelectionArgs both branch on this value.
     */
    @NonNull
    private QueryType mQueryType = QueryType.SELECT;

    @NonNull
    public QueryType getQueryType() {
        return mQueryType;
    }

    public enum QueryType {
        SELECT, DELETE, UPDATE, COUNT
    }

    public QueryBuilder setTable(@NonNull String table) {
        this.tableName = table;
        return this;
    }

    public QueryBuilder setWhereFilter(@Nullable IFilter whereFilter) {
        mWhereFilter = whereFilter;
        return this;
    }

    public QueryBuilder setOrderBy(@Nullable OrderBy... orderBys) {
        mOrderBys = orderBys;
        return this;
    }

    /**
     * Delegates to setOrderBy, so both setters fill the same field.
     */
    @Deprecated
    public QueryBuilder setOrderBys(@Nullable OrderBy... orderBys) {
        return setOrderBy(orderBys);
    }

    public QueryBuilder setLimit(@Nullable Integer limit) {
        mLimit = limit;
        return this;
    }

    public QueryBuilder setGroupBy(@Nullable GroupBy groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    public QueryBuilder setQueryType(@NonNull QueryType queryType) {
        mQueryType = queryType;
        return this;
    }

    public QueryBuilder setUpdateValues(@Nullable UpdateValue... updateValues) {
        mUpdateValues = updateValues;
        return this;
    }

    /**
     * Always emits a COUNT query whatever mQueryType holds. Optional clauses are appended in SQL
     * grammar order and skipped when their field is null.
     */
    @NonNull
    public String generateCountSql() {
        // SELECT COUNT(*) FROM tableName +
        // WHERE ? +
        // GROUP BY groupBy +
        // ORDER BY OrderBy +
        // LIMIT limit;

        StringBuilder sb = new StringBuilder();
        sb.append(generateQueryPart(QueryType.COUNT));

        sb.append(" FROM ");
        sb.append(tableName);

        sb.append(mWhereFilter != null ? " WHERE "+mWhereFilter.getSelectionString() : "");
        sb.append(mGroupBy != null ? " GROUP BY "+mGroupBy.toString() : "");
        sb.append(mOrderBys != null ? " ORDER BY "+generateOrderByString(mOrderBys) : "");
        // The Integer is appended by string concatenation, so a limit of 10 gives " LIMIT 10".
        sb.append(mLimit != null ? " LIMIT "+ mLimit : "");

        return sb.toString();
    }

    /**
     * Dispatches on the stored type; every enum constant has a case, so the empty-string default
     * is only the starting value.
     */
    @NonNull
    public String generateSql() {

        String generatedSql = "";
        switch(mQueryType) {
            case COUNT:
                generatedSql = generateCountSql();
                break;
            case UPDATE:
                generatedSql = generateUpdateSql();
                break;
            case DELETE:
                generatedSql = generateDeleteSql();
                break;
            case SELECT:
                generatedSql = generateSelectSql();
                break;
        }

        return generatedSql;
    }

    @NonNull
    public String generateSelectSql() {
        // SELECT [SELECT or COUNT or ...] + FROM table +
        // WHERE ? +
        // GROUP_BY result +
        // ORDER BY result +
        // LIMIT num

        StringBuilder sb = new StringBuilder();
        // Uses the stored type's keyword, which is "SELECT *" when the type is SELECT.
        sb.append(generateQueryPart(mQueryType));

        sb.append(" FROM ");
        sb.append(tableName);

        sb.append(mWhereFilter != null ? " WHERE "+mWhereFilter.getSelectionString() : "");
        sb.append(mGroupBy != null ? " GROUP BY "+mGroupBy.toString() : "");
        sb.append(mOrderBys != null ? " ORDER BY "+generateOrderByString(mOrderBys) : "");
        sb.append(mLimit != null ? " LIMIT "+ mLimit : "");

        return sb.toString();
    }

    @NonNull
    public String generateDeleteSql() {
        // DELETE FROM table
        // WHERE ?

        StringBuilder sb = new StringBuilder();
        // For DELETE, generateQueryPart returns the bare keyword, and the table follows " FROM ".
        sb.append(generateQueryPart(mQueryType));
        sb.append(" FROM ");
        sb.append(tableName);
        sb.append(mWhereFilter != null ? " WHERE "+mWhereFilter.getSelectionString() : "");

        return sb.toString();
    }

    @NonNull
    public String generateUpdateSql() {
        // UPDATE table
        // SET ?
        // WHERE ?
        StringBuilder sb = new StringBuilder();
        sb.append(generateQueryPart(mQueryType));
        sb.append(" ");
        sb.append(tableName);
        // SET comes before WHERE, which is why generateSelectionArgs puts the update values ahead
        // of the filter values.
        sb.append(" SET ");
        sb.append(generateUpdateValueString(mUpdateValues));
        sb.append(mWhereFilter != null ? " WHERE "+mWhereFilter.getSelectionString() : "");

        return sb.toString();
    }

    /**
     * Joins each column as "name = ?" with a comma and no space, so columns a and b give "a = ?,b
     * = ?". An empty array gives "".
     */
    @NonNull
    private String generateUpdateValueString(@Nullable UpdateValue[] updateValues) {
        String value = "";
        UpdateValue updateValue;
        for (int i = 0; i < updateValues.length; i++) {
            updateValue = updateValues[i];
            value += updateValue.getColumnName()+" = ?";
            if (i < updateValues.length - 1) {
                value += ",";
            }
        }
        return value;
    }

    /**
     * Outside UPDATE, or when there are no update values, only the filter values are returned.
     * With two update values and one filter value, the result has length 3: update values at
     * indexes 0–1 and the filter value at index 2.
     */
    @NonNull
    public String[] generateSelectionArgs() {
        String[] filterArgs = mWhereFilter != null ? getFilterArgs(mWhereFilter) : new String[] {};
        if (mQueryType != QueryType.UPDATE || mUpdateValues == null) {
            return filterArgs;
        }
        String[] args = new String[mUpdateValues.length + filterArgs.length];
        for (int i = 0; i < mUpdateValues.length; i++) {
            args[i] = mUpdateValues[i].getColumnValue();
        }
        // Copies the filter arguments after the update values, at offset mUpdateValues.length.
        System.arraycopy(filterArgs, 0, args, mUpdateValues.length, filterArgs.length);
        return args;
    }

    /**
     * A null values array becomes an empty result. Each value is converted with toString, so every
     * element of the array must be non-null.
     */
    @NonNull
    private String[] getFilterArgs(@NonNull IFilter filter) {
        Object[] rawValues = filter.getValues();

        if (rawValues == null) {
            rawValues = new String[] {};
        }

        String[] strValues = new String[rawValues.length];
        for (int i = 0; i < rawValues.length; i++) {
            strValues[i] = rawValues[i].toString();
        }

        return strValues;
    }

    /**
     * COUNT maps to "SELECT COUNT(*)", SELECT maps to "SELECT *", and DELETE and UPDATE map to
     * their bare names.
     */
    private String generateQueryPart(@NonNull QueryType queryType) {
        String part = "";
        switch (queryType) {
            case COUNT:
                part = "SELECT COUNT(*)";
                break;
            case SELECT:
                part = queryType.name() + " *";
                break;
            case DELETE:
                part = queryType.name();
                break;
            case UPDATE:
                part = queryType.name();
                break;
            default:
                part = queryType.name() + " *";
                break;
        }
        return part;
    }

    /**
     * Skips null entries and puts a comma only between entries that are written, so [a, null, b]
     * gives "a, b". A null or empty array gives "".
     */
    private String generateOrderByString(@Nullable OrderBy[] orderBys) {
        StringBuilder sb = new StringBuilder();
        boolean commaNeeded = false;
        if (orderBys != null) {
            for (int i = 0; i < orderBys.length; i++) {
                if (orderBys[i] != null) {
                    if (commaNeeded) {
                        sb.append(", ");
                    }
                    sb.append(orderBys[i].toString());
                    commaNeeded = true;
                }
            }
        }
        return sb.toString();
    }

}
