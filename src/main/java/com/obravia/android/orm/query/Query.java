package com.obravia.android.orm.query;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.orm.base.BaseEntity;
import com.obravia.android.orm.base.BaseRepository;
import com.obravia.android.orm.query.result.Callback;
import com.obravia.android.orm.query.result.RunCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Vector;

/**
 * The generic Query representation.
 */
public abstract class Query<M extends BaseEntity> {

    /**
     * Kept apart from CURSOR, FIRST and ALL so a subclass can handle it; the base runInBg has no
     * case for it.
     */
    protected static final int SELECT_COUNT = 4;

    private static final int CURSOR = 1;
    private static final int FIRST = 2;
    private static final int ALL = 3;

    /**
     * The hold instance of all concrete {@link BaseRepository}.
     */
    protected BaseRepository<M> mRepository;

    public Query(@NonNull BaseRepository<M> repository) {
        mRepository = repository;
    }

    /**
     * Executes the query without callbacks. Use {@link Query#enqueue(RunCallback)} to
     * get a callback.
     */
    public abstract void run();

    /**
     * Executes the query and returns a callback defined in {@link RunCallback}
     *
     * @param callbackRaw
     */
    public void enqueue(@Nullable final RunCallback callbackRaw) {
        // Runs on a new thread. Any Exception from the query leads to onFailed, otherwise onDone,
        // both posted to the main looper. A null callback just runs the query.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                boolean succeeded = true;
                try {
                    cursor().close();
                } catch (Exception e) {
                    succeeded = false;
                }

                if (callbackRaw != null) {
                    final boolean finalSucceeded = succeeded;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (finalSucceeded) {
                                callbackRaw.onDone();
                            } else {
                                callbackRaw.onFailed();
                            }
                        }
                    });
                }
            }
        };
        new Thread(r).start();
    }

    /**
     * Returns a cursor, representing the data set of the query.
     *
     * @return extracted data set as cursor
     */
    @NonNull
    public Cursor cursor() {
        // The returned cursor is already on its first row; the caller owns it and must close it.
        Cursor cursor = mRepository.cursorSelect(getSqlQuery(), getSqlArguments());
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Returns the first item from the query.
     *
     * @return first item of extracted data set
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public M first() {
        // No rows gives null; the cursor is closed on both paths.
        M first;

        Cursor cursor = cursor();
        if (cursor.moveToFirst()) {
            first = mRepository.getObjectFromCursor(cursor);
            cursor.close();
        } else {
            cursor.close();
            first = null;
        }

        return first;
    }

    /**
     * Returns a list with all values from extracted data set.
     *
     * @return list with all values
     */
    @NonNull
    public List<M> all() {
        // No rows gives an empty list, never null; the cursor is closed on both paths.
        List<M> all;

        Cursor cursor = cursor();
        if (cursor.moveToFirst()) {
            all = mRepository.getObjectListFromCursor(cursor);
            cursor.close();
        } else {
            cursor.close();
            all = new Vector<>(0);
        }

        return all;
    }

    /**
     * Queries asynchronously the query. It returns the {@link Cursor} which represents the
     * raw result of the query. You have to extract it yourself.
     *
     * @param callback of type {@link Callback} of cursor results
     */
    public void cursor(@NonNull Callback<Cursor> callback) {
        // The cursor reaches the callback still open, on the main thread; the callback owns it and
        // must close it.
        startAsync(CURSOR, callback);
    }

    /**
     * Queries asynchronously the first value of the query. It returns the first item
     * as typed {@link M} value.
     *
     * @param callback of type {@link Callback} of first item of query
     */
    public void first(@NonNull Callback<M> callback) {
        startAsync(FIRST, callback);
    }

    /**
     * Queries asynchronously the all values of the query. It returns a list of all items
     * as typed {@link M} value.
     *
     * @param callback of type {@link Callback} of list of all items of query
     */
    public void all(@NonNull Callback<List<M>> callback) {
        startAsync(ALL, callback);
    }

    /**
     * Runs the query async. Used by {@link Query#cursor(Callback)},
     * {@link Query#first(Callback)}, {@link Query#all(Callback)} and {@link BuilderQuery#count(Callback)}.
     *
     * @param executeType chained {@link ExecuteType} from the previous async query
     * @param callback   {@link Callback} from the previous async query
     */
    protected void startAsync(@ExecuteType final int executeType, @NonNull final Callback callback) {
        // Every async call starts its own thread, so several calls can query at the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runInBg(executeType, callback);
            }
        }).start();
    }

    /**
     * Each type runs synchronously on the background thread; only the result hand-off goes to the
     * main thread. A type with no case here delivers no callback.
     */
    protected void runInBg(@ExecuteType int executeType, @NonNull Callback callback) {
        switch (executeType) {
            case CURSOR:
                handleOnMain(cursor(), callback);
                break;
            case FIRST:
                handleOnMain(first(), callback);
                break;
            case ALL:
                handleOnMain(all(), callback);
                break;
        }
    }

    /**
     * The result is passed on untyped, so the callback's type must match the execute type given to
     * startAsync.
     */
    protected void handleOnMain(@Nullable final Object result, @NonNull final Callback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    @Nullable
    abstract String[] getSqlArguments();

    @NonNull
    abstract String getSqlQuery();

    @IntDef({CURSOR, FIRST, ALL, SELECT_COUNT})
    @Retention(RetentionPolicy.SOURCE)
    protected @interface ExecuteType {
    }
}
