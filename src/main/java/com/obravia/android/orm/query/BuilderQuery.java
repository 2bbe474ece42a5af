/*
 * Builds a SELECT, COUNT, UPDATE or DELETE statement for one table by forwarding fluent calls to a
 * QueryBuilder. The Query base class then runs the generated SQL and arguments through the
 * repository. Each chain method stores its value on the shared builder and returns this instance.
 * count temporarily switches the builder to COUNT, and the async count path reuses it on a
 * background thread.
 */
package com.obravia.android.orm.query;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.orm.base.BaseEntity;
import com.obravia.android.orm.base.BaseRepository;
import com.obravia.android.orm.query.filter.IFilter;
import com.obravia.android.orm.query.result.Callback;
import com.obravia.android.orm.util.OrderBy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Vector;

/**
 * Represents a local defined query defined by {@link QueryBuilder} and extenden by this class.
 */
public class BuilderQuery<M extends BaseEntity> extends Query<M> {

    /**
     * Public type codes for the constructor; they are mapped to QueryBuilder.QueryType values
     * rather than used in SQL directly.
     */
    public static final int SELECT = 1;
    public static final int COUNT = 2;
    public static final int UPDATE = 3;
    public static final int DELETE = 4;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SELECT, COUNT, UPDATE, DELETE})
    public @interface QueryType {
    }

    /**
     * getSqlQuery and getSqlArguments read this on every execution, so changes made after
     * construction affect the next run.
     */
    private QueryBuilder mQueryBuilder;

    /**
     * Grows with each set call and is never cleared, so repeated calls for the same column keep
     * both entries.
     */
    private List<UpdateValue> mUpdateValues = new Vector<>();

    public BuilderQuery(@NonNull BaseRepository<M> repository, @NonNull String tableName, @QueryType int queryType) {
        super(repository);
        mQueryBuilder = new QueryBuilder();
        mQueryBuilder.setTable(tableName);

        switch (queryType) {
            case SELECT:
                mQueryBuilder.setQueryType(QueryBuilder.QueryType.SELECT);
                break;
            case COUNT:
                mQueryBuilder.setQueryType(QueryBuilder.QueryType.COUNT);
                break;
            case UPDATE:
                mQueryBuilder.setQueryType(QueryBuilder.QueryType.UPDATE);
                break;
            case DELETE:
                mQueryBuilder.setQueryType(QueryBuilder.QueryType.DELETE);
            default:
                break;
        }
    }

    @Override
    @NonNull
    String getSqlQuery() {
        return mQueryBuilder.generateSql();
    }

    @Override
    @Nullable
    String[] getSqlArguments() {
        return mQueryBuilder.generateSelectionArgs();
    }

    @Override
    public void run() {
        cursor().close();
    }

    @NonNull
    public BuilderQuery<M> where(@Nullable IFilter whereFilter) {
        mQueryBuilder.setWhereFilter(whereFilter);
        return this;
    }

    @NonNull
    public BuilderQuery<M> orderBy(@Nullable OrderBy... orderBys) {
        mQueryBuilder.setOrderBy(orderBys);
        return this;
    }

    @NonNull
    public BuilderQuery<M> limit(int limit) {
        mQueryBuilder.setLimit(limit);
        return this;
    }

    @NonNull
    public BuilderQuery<M> groupBy(@Nullable GroupBy groupBy) {
        mQueryBuilder.setGroupBy(groupBy);
        return this;
    }

    @NonNull
    public BuilderQuery<M> set(@NonNull String columnName, @NonNull String newValueStr) {
        mUpdateValues.add(new UpdateValue(columnName, newValueStr));
        // The whole list is copied to a fresh array on every call, so the builder always holds all
        // values added so far; for example, set("a","1") then set("b","2") passes two entries.
        mQueryBuilder.setUpdateValues(mUpdateValues.toArray(new UpdateValue[mUpdateValues.size()]));
        return this;
    }

    /**
     * Queries the count of affected values. It returns a long which contains a
     * unsigned count of values. It will be returned on the calling thread.
     *
     * @return count affected values
     */
    public long count() {
        // The current type is saved so that a SELECT query can be counted and still return rows on
        // a later first or all call.
        QueryBuilder.QueryType queryType = mQueryBuilder.getQueryType();
        mQueryBuilder.setQueryType(QueryBuilder.QueryType.COUNT);
        long result = 0L;
        Cursor cursor = cursor();
        // Restoring right after cursor() is enough because the SQL is generated inside cursor();
        // an empty cursor leaves the result at 0.
        mQueryBuilder.setQueryType(queryType);
        if (cursor.moveToFirst()) {
            result = cursor.getLong(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Queries asynchronously the count of affected values of the query. It returns
     * a long which contains a unsigned count of values on the main thread.
     *
     * @param callback of type {@link Callback} of count results
     */
    public void count(@NonNull Callback<Long> callback) {
        startAsync(SELECT_COUNT, callback);
    }

    /**
     * Runs on the thread started by startAsync. SELECT_COUNT calls the synchronous count there and
     * posts the Long to the main looper, and other codes go to Query's own handling.
     */
    @Override
    @SuppressLint("SwitchIntDef")
    protected void runInBg(@ExecuteType int executeType, @NonNull Callback callback) {
        switch (executeType) {
            case SELECT_COUNT:
                handleOnMain(count(), callback);
                break;
            default:
                super.runInBg(executeType, callback);
                break;
        }
    }
}
