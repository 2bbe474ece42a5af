/*
 * Wraps a caller-written SQL string and its selection arguments, returning both unchanged when
 * Query executes them through the repository's cursorSelect; run opens the cursor and closes it at
 * once.
 */
package com.obravia.android.orm.query;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.orm.base.BaseEntity;
import com.obravia.android.orm.base.BaseRepository;

/**
 * Represents a raw SQL query defined from scratch.
 */
public class RawQuery<M extends BaseEntity> extends Query<M> {
    private final String mSql;
    private final String[] mArgs;

    /**
     * A call with no trailing arguments stores an empty array; args is null only if null is passed
     * explicitly.
     */
    public RawQuery(@NonNull BaseRepository<M> repository, @NonNull String sql, @Nullable String... args) {
        super(repository);
        mSql = sql;
        mArgs = args;
    }

    @Nullable
    @Override
    String[] getSqlArguments() {
        return mArgs;
    }

    @Override
    @NonNull
    String getSqlQuery() {
        return mSql;
    }

    @Override
    public void run() {
        cursor().close();
    }

}
