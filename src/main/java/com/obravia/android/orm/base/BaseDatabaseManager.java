/*
 * Opens one SQLite database through BaseSQLiteHelper, keeps one repository per entity class and
 * picks a serializer for each Java type. The constructor registers the built-in serializers, then
 * calls reload, which closes any open handle, builds a helper versioned by the app's version code,
 * opens the database and empties the repository cache. While opening, the helper may call
 * notifyDatabaseNeedsUpgrade; the flag it sets makes every repository created afterwards upgrade
 * its table until the next reload. getRepository, getDatabase(Context), reload and reset
 * synchronize on one static lock shared by every manager.
 */
package com.obravia.android.orm.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.orm.logging.Logger;
import com.obravia.android.orm.serializer.core.SerializableFieldType;
import com.obravia.android.orm.serializer.serializers.BooleanSerializer;
import com.obravia.android.orm.serializer.serializers.DoubleSerializer;
import com.obravia.android.orm.serializer.serializers.FloatSerializer;
import com.obravia.android.orm.serializer.serializers.ImageSetSerializer;
import com.obravia.android.orm.serializer.serializers.IntegerSerializer;
import com.obravia.android.orm.serializer.serializers.LongSerializer;
import com.obravia.android.orm.serializer.serializers.StringSerializer;
import com.obravia.android.orm.spec.EntitySpec;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class BaseDatabaseManager
{
    @Nullable
    protected SQLiteDatabase        mDatabase;
    protected BaseSQLiteHelper      mHelper;

    // the database lock is for db actions
    private static final Object     mDatabaseLock = new Object();

    private DatabaseCollectionManager   mDatabaseCollectionManager;
    private Context                     mContext;
    private String                      mDatabaseName;
    private Logger                      mLogger;

    /**
     * Holds the repositories created since the last reload or reset; both replace the map, so each
     * entity's table is created again on its next request.
     */
    private HashMap<Class<? extends BaseEntity>, BaseRepository<?>> mEntityRepositories;

    private List<SerializableFieldType<?, ?>>   mSerializableFieldTypes;
    /**
     * Maps a queried type to the first matching serializer; only hits are stored, and entries are
     * never removed.
     */
    private HashMap<Class, SerializableFieldType<?, ?>>     mSerializersCache;

    // Upgrade information
    private boolean     mUpgradeNeeded = false;
    private int         mUpgradeFrom;
    private int         mUpgradeTo;


    public BaseDatabaseManager(@NonNull DatabaseCollectionManager pDatabaseCollectionManager, @NonNull Context pContext, @NonNull String pDatabaseName)
    {
        mContext = pContext;

        mDatabaseCollectionManager = pDatabaseCollectionManager;
        mDatabaseName = pDatabaseName;

        // Setup serializable field types
        mSerializableFieldTypes = new Vector<>();
        // Registration order is match order in findSerializableFieldType, so these built-ins win
        // over any type added later that claims the same class.
        addSerializableFieldType(new IntegerSerializer());
        addSerializableFieldType(new StringSerializer());
        addSerializableFieldType(new LongSerializer());
        addSerializableFieldType(new BooleanSerializer());
        addSerializableFieldType(new FloatSerializer());
        addSerializableFieldType(new DoubleSerializer());
        addSerializableFieldType(new ImageSetSerializer());
        mSerializersCache = new HashMap<>( mSerializableFieldTypes.size() * 2 );

        reload(pContext);
    }


    public void setLogger(@Nullable Logger pLogger)
    {
        mLogger = pLogger;
    }


    @Nullable
    public Logger getLogger()
    {
        return mLogger;
    }


    @SuppressWarnings( "unchecked" )
    public BaseRepository<? extends BaseEntity> getRepository(@NonNull Class<? extends BaseEntity> pEntityClass) {
        // lock before accessing the repositories
        synchronized (mDatabaseLock) {
            BaseRepository<?> ret = null;
            if (!mEntityRepositories.containsKey(pEntityClass)) {
                EntitySpec spec = mDatabaseCollectionManager.getEntitySpec(pEntityClass);

                try {
                    if (spec.repositoryClass == null) {
                        ret = new BaseRepository<>(this, pEntityClass);
                    }
                    else {
                        // A custom repository class must declare a constructor taking only a
                        // BaseDatabaseManager; any reflection failure is logged and rethrown
                        // wrapped in a RuntimeException.
                        ret = (BaseRepository<?>) spec.repositoryClass.getDeclaredConstructor(BaseDatabaseManager.class).newInstance(this);
                    }
                    ret.setEntityClass(pEntityClass);
                } catch (Exception e) {
                    if (mLogger != null) {
                        mLogger.onLogThrowable(e);
                    }
                    throw new RuntimeException("Couldn't create the repository of " + pEntityClass, e);
                }

                // The repository is cached only after its table is created, and upgraded when
                // needed, so this setup runs once per entity between reloads.
                ret.createTable(getDatabase(mContext));

                // Upgrade the table if needed
                if (mUpgradeNeeded) {
                    // Example: the stored version is 3 and the app's version code is 4, so the
                    // helper reported 3 to 4; every repository first requested after that calls
                    // upgradeTable(db, 3, 4).
                    ret.upgradeTable(mDatabase, mUpgradeFrom, mUpgradeTo);
                }

                mEntityRepositories.put(pEntityClass, ret);
            }

            return mEntityRepositories.get(pEntityClass);
        }
    }


    /**
     * Gets the SQLiteDatabase object for use.
     * Reopens the database if it is not available or no longer open.
     *
     * Thread safe way of getting the database.
     * @param pContext Context context for opening the database incase it needs to be created.
     * @return SQLiteDatabase database which we then use to perform action on
     */
    @NonNull
    public SQLiteDatabase getDatabase(@NonNull Context pContext)
    {
        synchronized(mDatabaseLock)
        {
            if (mHelper == null || mDatabase == null || !mDatabase.isOpen())
            {
                reload(pContext);
            }
            return mDatabase;
        }
    }


    /**
     * Returns the current database without reopening it.
     *
     * The recommended usage is using getDatabase(Context context);
     *
     * @return NULL or SQLiteDatabase
     */
    @Nullable
    public SQLiteDatabase getDatabase()
    {
        // Unlike the overload, this takes no lock and never reopens, so the handle may be closed
        // or about to be replaced by a concurrent reload.
        return mDatabase;
    }


    public void reload(@NonNull Context pContext)
    {
        synchronized(mDatabaseLock)
        {
            if (mDatabase != null)
            {
                mDatabase.close();
            }

            // Cleared before opening, because opening the helper's database is what may set it
            // again through notifyDatabaseNeedsUpgrade.
            mUpgradeNeeded = false;
            mHelper = createBaseSQLiteHelper(pContext);
            // Must come before getDatabase: without this link the helper skips its version check
            // and no upgrade is ever reported.
            mHelper.setDatabaseManager(this);
            mDatabase = mHelper.getDatabase();
            mEntityRepositories = new HashMap<>();
        }
    }


    /**
     * This will delete the database and recreate it.
     */
    public void reset()
    {
        synchronized(mDatabaseLock)
        {
            // The helper closes a handle and deletes the file; the open that follows copies the
            // database from the assets again, and cached repositories are dropped.
            mHelper.deleteDatabase();
            mEntityRepositories = new HashMap<>();
            mDatabase = mHelper.getDatabase();
        }
    }


    public void notifyDatabaseNeedsUpgrade(int pFromVersion, int pToVersion)
    {
        // When called from the helper this runs inside reload's lock; it only records the range,
        // and the upgrades themselves happen lazily in getRepository.
        if (mLogger != null) 
            mLogger.onLogMessage("We need to upgrade from " + pFromVersion + " to " + pToVersion);

        mUpgradeNeeded = true;
        mUpgradeFrom = pFromVersion;
        mUpgradeTo = pToVersion;
    }


    public void addSerializableFieldType( @NonNull SerializableFieldType<?,?> pSerializableFieldType )
    {
        mSerializableFieldTypes.add( pSerializableFieldType );
    }


    @Nullable
    public SerializableFieldType<?, ?> findSerializableFieldType( Class<?> pType )
    {
        // Misses are not cached, so a type no serializer claims is rescanned on every call and
        // yields null; a cached match stays even if a type added later would also claim it.
        if( !mSerializersCache.containsKey( pType ) )
        {
            if( mSerializableFieldTypes == null )
            {
                return null;
            }

            for( SerializableFieldType<?, ?> sft : mSerializableFieldTypes )
            {
                if( sft.canSerialize( pType ) )
                {
                    mSerializersCache.put( pType, sft );
                    break;
                }
            }
        }

        return mSerializersCache.get( pType );
    }


    private BaseSQLiteHelper createBaseSQLiteHelper( @NonNull Context pContext )
    {
        // Falls back to 1 when the package lookup fails; otherwise the app's version code is the
        // database version, so a changed version code reports an upgrade on open.
        int versionCode = 1;
        try
        {
            PackageInfo pi = pContext.getPackageManager().getPackageInfo( pContext.getPackageName(), 0 );
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException npne)
        {}

        return new BaseSQLiteHelper( pContext, versionCode, mDatabaseName );
    }


    @NonNull
    public Context getContext()
    {
        return mContext;
    }
}
