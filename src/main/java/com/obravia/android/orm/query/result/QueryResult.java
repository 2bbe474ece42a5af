package com.obravia.android.orm.query.result;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.orm.base.BaseEntity;
import com.obravia.android.orm.base.BaseRepository;

import java.util.Vector;

/**
 * Wraps one cursor. single, toList and getCount each close it, so a result can be read only once.
 */
public class QueryResult<T extends BaseEntity> {

    @NonNull
    private Cursor cursor;
    @NonNull
    private BaseRepository<T> repo;

    public QueryResult(@NonNull BaseRepository<T> repo, @NonNull Cursor cursor) {
        this.cursor = cursor;
        this.repo = repo;
    }


    /**
     * Closes the cursor and returns the first object in the cursor. If the cursor was closed (if you call single() twice) or the cursor didn't return any
     * results "null" will be returned
     *
     * @return The object the cursor points to
     */
    @Nullable
    public T single() {

        T output;

        // moveToFirst is false for an empty cursor, so both an empty result and a closed cursor
        // give null.
        if (!cursor.isClosed() && cursor.moveToFirst()) {

            output = repo.getObjectFromCursor(cursor);
            cursor.close();
        } else {
            output = null;
            cursor.close();
        }

        return output;
    }

    /**
     * Closes the cursor and returns a list of objects in the query. If the cursor was closed (if you call single() or toList() twice) or the cursor didn't return any
     * results an empty list will be returned
     *
     * @return The <T extends BaseEntity> objects returned in the cursor
     */
    @NonNull
    public Vector<T> toList() {

        Vector<T> output;

        // A closed or empty cursor yields an empty list, never null.
        if (!cursor.isClosed() && cursor.moveToFirst()) {
            output = repo.getObjectListFromCursor(cursor);
            cursor.close();
        } else {
            output = new Vector<T>(0);
            cursor.close();
        }

        return output;
    }

    /**
     * Returns the count of entities in the cursor and closes the cursor
     *
     * @return count of entities
     */
    public int getCount() {

        int output = 0;

        // Once closed, this returns 0, the same as an empty result.
        if (!cursor.isClosed()) {
            output = cursor.getCount();
            cursor.close();
        }

        return output;

    }

    /**
     * Returns the live cursor. The caller must close it or call destroy.
     */
    @NonNull
    public Cursor getCursor() {
        return cursor;
    }

    public void destroy() {

        if (!cursor.isClosed()) {
            cursor.close();
        }
    }

}
