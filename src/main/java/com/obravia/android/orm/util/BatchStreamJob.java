/*
 * Groups repository writes into one database transaction: the first add opens it lazily, each add
 * routes the entity to insert, update or add-or-update by the mode given at construction, and
 * closeStream commits it. Callers must call closeStream after their last add, or the transaction
 * stays open.
 */
package com.obravia.android.orm.util;

import com.obravia.android.orm.base.BaseDatabaseManager;
import com.obravia.android.orm.base.BaseEntity;
import com.obravia.android.orm.base.BaseRepository;

/**
 * BatchStreamJob
 */
public class BatchStreamJob<M extends BaseEntity> {

    public static final int INSERT = 1;
    public static final int UPDATE = 2;
    public static final int UPDATE_OR_INSERT = 3;

    private BaseDatabaseManager mDatabaseManager;
    private BaseRepository mRepository;
    private int mType;
    private boolean mOpened = false;

    public BatchStreamJob(BaseDatabaseManager databaseManager, BaseRepository<M> repository, int type){
        this.mDatabaseManager = databaseManager;
        this.mRepository = repository;
        this.mType = type;
    }

    public void openStream(){
        mDatabaseManager.getDatabase().beginTransaction();
        mOpened = true;
    }

    public void closeStream(){
        // Marking success before ending commits every write made since openStream.
        mDatabaseManager.getDatabase().setTransactionSuccessful();
        mDatabaseManager.getDatabase().endTransaction();
        mOpened = false;
    }

    public void add(M object){
        if(!mOpened){
            openStream();
        }
        // A type other than the three constants writes nothing, though the transaction is still
        // opened.
        switch (mType){
            case INSERT:
                mRepository.add(object);
                break;
            case UPDATE:
                mRepository.update(object);
                break;
            case UPDATE_OR_INSERT:
                mRepository.addOrUpdate(object);
                break;
        }
    }

}
