package com.obravia.android.orm.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * onCreate and onUpgrade do nothing. Files are opened directly through
 * SQLiteDatabase.openDatabase, and getDatabase compares versions itself.
 */
public class BaseSQLiteHelper extends SQLiteOpenHelper
{

    private Context                 mContext;
    private String                  mDatabaseFilename;
    private String                  mDatabasePath;
    private String                  mDatabaseName;
    private int                     mDatabaseVersion = 0;
    private BaseDatabaseManager     mDatabaseManager;

    // Production mode is on by default
    private boolean                 mInProduction = true;


    public BaseSQLiteHelper(Context pContext, int pDatabaseVersion, String pDatabaseName)
    {
        this(pContext, pDatabaseVersion, pDatabaseName, true);
    }


    public BaseSQLiteHelper(Context pContext, int pDatabaseVersion, String pDatabaseName, boolean pInProduction)
    {
        // A name of "main" gives the file db_main.sqlite.
        super(pContext, "db_" + pDatabaseName + ".sqlite", null, pDatabaseVersion);

        mContext = pContext;
        mDatabaseVersion = pDatabaseVersion;
        mDatabaseName = pDatabaseName;
        mDatabaseFilename = "db_" + mDatabaseName + ".sqlite";
        // Ends with "/" so the file name can be appended.
        mDatabasePath = mContext.getDatabasePath(mDatabaseFilename).getParent() + "/";

        mInProduction = pInProduction;
    }


    public void setDatabaseManager(BaseDatabaseManager pDatabaseManager)
    {
        mDatabaseManager = pDatabaseManager;
    }


    @Override
    public void onCreate(SQLiteDatabase pDatabase){}

    @Override
    public void onUpgrade(SQLiteDatabase pDatabase, int pOldVersion, int pNewVersion){}

    /*
    * Opens the database, copying it from the assets first if it doesn't exist yet
    */
    public SQLiteDatabase getDatabase()
    {

        // Opened without create, so a missing file gives null and leads to the asset copy.
        SQLiteDatabase db = openDatabase(false);

        if (db == null)
        {
            try
            {
                // If the assets hold no files, nothing is written and the forced open below
                // creates an empty database.
                copyDatabase();
            } catch (IOException e)
            {
                throw new RuntimeException("Couldn't copy the database " + mDatabaseName + " from the assets", e);
            }
            db = openDatabase(true);
            if (db != null && mInProduction)
            {
                // Only in production is a fresh copy stamped with the app version, so it is not
                // reported as needing an upgrade. Otherwise the copy's own version is compared
                // below.
                db.setVersion(mDatabaseVersion);
            }
        }

        // In case that we could get a handle to the underlying db
        // test if the database needs to be upgraded
        if (db != null && mDatabaseManager != null)
        {
            // Any mismatch is reported, whether the stored version is older or newer.
            if (db.getVersion() != mDatabaseVersion)
            {
                try
                {
                    mDatabaseManager.notifyDatabaseNeedsUpgrade(db.getVersion(), mDatabaseVersion);

                    // If don't do this as soon as possible we will be calling notify every time
                    // a thread calls to this; a failed notify is tried again on the next open
                    db.setVersion(mDatabaseVersion);
                } catch (Exception e)
                {
                }
            }
        }

        // Null if even the forced open failed.
        return db;
    }

    /*
    * Returns the SQLiteDatabase object NULL if failed to connect
    */
	private SQLiteDatabase openDatabase(boolean pForce)
    {


        // All failures are swallowed; the caller gets null.
        SQLiteDatabase checkDB = null;

        String myPath = mDatabasePath + mDatabaseFilename;


        // Make sure that the directory for the database exists
        try
        {
            File f = new File(mDatabasePath);
            f.mkdirs();
        } catch (Exception e1)
        {
        }


        try
        {

            // Only a forced open creates a missing file. OPEN_READWRITE fails on one and yields
            // null.
            if (pForce)
            {
                checkDB = SQLiteDatabase.openDatabase(myPath, null,
                        SQLiteDatabase.CREATE_IF_NECESSARY);
            } else
            {
                checkDB = SQLiteDatabase.openDatabase(myPath, null,
                        SQLiteDatabase.OPEN_READWRITE);
            }
        } catch (Exception e)
        {
        }

        return checkDB;

    }

    /**
     * Copies your database from the local assets <br>
     *
     * @throws IOException
     */
    private void copyDatabase() throws IOException
    {
        final AssetManager assets = mContext.getAssets();

        // dbfiles should be list all the files inside the path
        String[] dbFiles = assets.list("database-" + mDatabaseName);
        if (dbFiles.length == 0)
        {
            // If the assets don't have a file we just don't copy anything
            return;
        }

        String outFileName = mDatabasePath + mDatabaseFilename;

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // Append every asset file, in listed order, to the database file
        for (int i = 0; i < dbFiles.length; i++)
        {
            InputStream myInput = assets.open("database-" + mDatabaseName + "/" + dbFiles[i]);

            // transfer bytes from the input stream to the output stream
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0)
            {
                myOutput.write(buffer, 0, length);
            }

            // Close the input stream
            myInput.close();
        }

        // Close the output stream
        myOutput.flush();
        myOutput.close();
    }

    /**
     * delete the database db file
     */
    public void deleteDatabase()
    {
        // getDatabase() may itself copy or create the file before it is closed and deleted.
        try
        {
            // Need to call this to be sure we can delete without the lock
            // the database getting into the way
            this.getDatabase().close();
        } catch (Exception e1)
        {
        }
        String dbfile = mDatabasePath + mDatabaseFilename;


        File f = new File(dbfile);

        try
        {
            // The result is ignored, so the file may remain.
            f.delete();

        } catch (SecurityException ex)
        {
        }

    }
}
