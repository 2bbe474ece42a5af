package com.obravia.android.orm.base;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obravia.android.orm.spec.EntitySpec;

import java.util.HashMap;

/**
 * Keeps and tracks a link between all the BaseEntity classes and their respective EntitySpec
 *
 * This is built as a singleton so that all the entities can share the same entity specs
 */
@SuppressWarnings( "unused" ) public class DatabaseCollectionManager
{
    /**
     * Created on the first getInstance call and shared by every manager built from it.
     */
    private static DatabaseCollectionManager        sInstance;

    private HashMap<Class<? extends BaseEntity>, EntitySpec>        mEntitySpecs;


    @NonNull
    public static DatabaseCollectionManager getInstance()
    {
        if( sInstance == null )
        {
            sInstance = new DatabaseCollectionManager();
        }
        return sInstance;
    }


    private DatabaseCollectionManager()
    {
        mEntitySpecs = new HashMap<>();
    }


    @NonNull
    public EntitySpec getEntitySpec( @NonNull Class<? extends BaseEntity> pClass )
    {
        // Each spec is built once per class and reused. A failed build is not stored, so the next
        // call tries again.
        if( !mEntitySpecs.containsKey( pClass ) )
        {
            try
            {
                mEntitySpecs.put( pClass, EntitySpec.fromEntityClass( pClass ) );
            } catch (Exception e)
            {
                throw new RuntimeException( "Couldn't build the entity spec of " + pClass, e );
            }
        }

        return mEntitySpecs.get( pClass );
    }


    /**
     * Builds a BaseDatabaseManager with the current collection manager singleton
     *
     * @param pContext Android context so we can run database operations
     * @param pDatabaseName Name of the database
     * @return BaseDatabaseManager
     */
    @NonNull
    public BaseDatabaseManager buildDatabaseManager( @NonNull Context pContext, @NonNull String pDatabaseName )
    {
        // Each call opens the database through a new manager; all of them share this instance's
        // specs.
        return new BaseDatabaseManager( this, pContext, pDatabaseName );
    }
}
