/*
 * Defers loading one referenced entity until get is first called. It then gets the repository for
 * the spec's target entity from the database manager and looks the entity up by the stored id.
 * Later calls return the cached object.
 */
package com.obravia.android.orm.base;

import android.support.annotation.NonNull;

import com.obravia.android.orm.spec.ManyToOneSpec;

/**
 * Gets an object lazily.
 */
@SuppressWarnings( "unused" ) public class LazyEntity<E extends BaseEntity>
{
    private BaseDatabaseManager     mDatabaseManager;

    private ManyToOneSpec           mSpec;

    private String                  mId;

    private E                       mData;

    private BaseRepository<E>       mRepository;


    public LazyEntity(@NonNull BaseDatabaseManager pDatabaseManager, @NonNull ManyToOneSpec pSpec, @NonNull String pId)
    {
        mDatabaseManager = pDatabaseManager;
        mSpec = pSpec;
        mId = pId;
    }


    private void loadDataset()
    {
        // A null result from findById leaves mData null, so the lookup runs again on the next get.
        if (mData != null)
        {
            return;
        }

        mRepository = (BaseRepository<E>) mDatabaseManager.getRepository(mSpec.targetEntity);
        mData = mRepository.findById(mId);
    }


    public E get()
    {
        loadDataset();

        return mData;
    }
}
