/*
 * Collects entities as ContentValues rows and writes them in one batch through the repository when
 * flush is called, either as inserts, as updates, or as a mix decided row by row. add converts
 * each entity at once, so changes made to an entity after it is added are not in the batch. The
 * buffer is created on the first add and cleared only after a write returns normally. A flush on
 * an empty or never-used job does nothing.
 */
package com.obravia.android.orm.util;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.obravia.android.orm.base.BaseDatabaseManager;
import com.obravia.android.orm.base.BaseEntity;
import com.obravia.android.orm.base.BaseRepository;

import java.util.List;
import java.util.Vector;

/**
 * BatchJob
 */
public class BatchJob<M extends BaseEntity> {

    /**
     * Operation codes for the type argument; any other value makes flush do nothing and leaves the
     * rows buffered.
     */
    public static final int INSERT = 1;
    public static final int UPDATE = 2;
    public static final int UPDATE_OR_INSERT = 3;

    /**
     * Pending rows; null until the first add, and used as the lock around additions and writes.
     */
    private Vector<ContentValues> mSyncList;
    private BaseDatabaseManager mDatabaseManager;
    private BaseRepository mRepository;
    private int mType;
    /**
     * Initial capacity hint; the buffer is created with five more slots than this.
     */
    private int mCapacity;
    /**
     * Passed unchanged to each repository batch call.
     */
    private boolean mContinueOnFail;

    /**
     * Reports 0 before the first add, without taking the lock.
     */
    public int getSize() {
        return mSyncList != null ? mSyncList.size() : 0;
    }

    public BatchJob(BaseDatabaseManager databaseManager, BaseRepository<M> repository, int type, int capacity, boolean continueOnFail){
        this.mDatabaseManager = databaseManager;
        this.mRepository = repository;
        this.mType = type;
        this.mCapacity = capacity;
        this.mContinueOnFail = continueOnFail;
    }

    public void add(@NonNull M object){
        if(mSyncList==null){
            mSyncList = new Vector<>(mCapacity +5);
        }
        synchronized (mSyncList) {
            mSyncList.add(mRepository.getContentValuesFromObject(object));
        }
    }

    /**
     * All rows from the list are added under one lock, so they sit together in the buffer.
     */
    public void add(@NonNull List<? extends M> objects){
        if(mSyncList==null) {
            mSyncList = new Vector<>(mCapacity + 5);
        }
        synchronized (mSyncList) {
            for (M object : objects) {
                mSyncList.add(mRepository.getContentValuesFromObject(object));
            }
        }
    }

    public void flush() {
        // Skips the write entirely when nothing is buffered.
        if(mSyncList!=null&&mSyncList.size()!=0) {
            switch (mType){
                case INSERT:
                    performInsert();
                    break;
                case UPDATE:
                    performUpdate();
                    break;
                case UPDATE_OR_INSERT:
                    performUpdateOrInsert();
                    break;
            }
        }
    }

    private void performInsert(){
        if(mSyncList!=null) {
            synchronized (mSyncList) {
                mRepository.batchInsert(mSyncList, mContinueOnFail);
                // If batchInsert throws, this line is skipped and the rows stay buffered for a
                // later flush; the same holds for updates below.
                mSyncList.clear();
            }
        }
    }

    private void performUpdate(){
        if(mSyncList!=null) {
            synchronized (mSyncList) {
                mRepository.batchUpdate(mSyncList, mContinueOnFail);
                mSyncList.clear();
            }
        }
    }

    private void performUpdateOrInsert(){
        if(mSyncList!=null) {
            synchronized (mSyncList) {
                // Both lists are sized from the buffer's capacity, which is at least its size, so
                // either can take every row without growing.
                List<ContentValues> inserts = new Vector<>(mSyncList.capacity());
                List<ContentValues> updates = new Vector<>(mSyncList.capacity());
                // One transaction wraps the existence checks and both batch writes, so the split
                // and the writes commit or roll back together.
                mDatabaseManager.getDatabase().beginTransaction();
                try {

                    for (ContentValues object : mSyncList) {
                        // Each row is routed by its _id value: an id that already exists goes to
                        // updates, any other to inserts.
                        if (mRepository.exists(object.getAsString("_id"))) {
                            updates.add(object);
                        }else{
                            inserts.add(object);
                        }
                    }

                    mRepository.batchInsert(inserts, mContinueOnFail);
                    mRepository.batchUpdate(updates, mContinueOnFail);

                    mDatabaseManager.getDatabase().setTransactionSuccessful();
                    // Ending here commits before the buffer is cleared; if an exception skips this
                    // line, the finally block ends the still-open transaction without it being
                    // marked successful, which rolls it back.
                    mDatabaseManager.getDatabase().endTransaction();
                    mSyncList.clear();
                } catch (Exception e) {
                    throw e;
                } finally {
                    if (mDatabaseManager.getDatabase().inTransaction()) {
                        mDatabaseManager.getDatabase().endTransaction();
                    }
                }
            }
        }
    }

}
