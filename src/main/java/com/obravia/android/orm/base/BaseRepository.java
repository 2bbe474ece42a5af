/*
 * Maps one entity class to one SQLite table: it creates and extends the table, turns objects into
 * ContentValues and back, and runs inserts, updates, deletes and lookups on the database held by
 * the database manager. setEntityClass must run before any table or query method, since all of
 * them read the column list and table name from mEntitySpec. Reads build SQL from filter maps,
 * IFilter objects or query builders, pass values as bound arguments, and turn the cursor rows into
 * entities. Bulk writes go through batchInsert and batchUpdate, each compiling one statement and
 * reusing it inside one transaction.
 */
package com.obravia.android.orm.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.obravia.android.orm.logging.Logger;
import com.obravia.android.orm.query.BuilderQuery;
import com.obravia.android.orm.query.QueryBuilder;
import com.obravia.android.orm.query.RawQuery;
import com.obravia.android.orm.query.filter.EqualsFilter;
import com.obravia.android.orm.query.filter.IFilter;
import com.obravia.android.orm.query.result.QueryResult;
import com.obravia.android.orm.serializer.core.SerializableFieldType;
import com.obravia.android.orm.serializer.core.SerializableFloatFieldType;
import com.obravia.android.orm.serializer.core.SerializableIntegerFieldType;
import com.obravia.android.orm.serializer.core.SerializableRealFieldType;
import com.obravia.android.orm.serializer.core.SerializableTextFieldType;
import com.obravia.android.orm.spec.ColumnSpec;
import com.obravia.android.orm.spec.EntitySpec;
import com.obravia.android.orm.util.BatchJob;
import com.obravia.android.orm.util.BatchStreamJob;
import com.obravia.android.orm.util.EntityInstantiator;
import com.obravia.android.orm.util.OrderBy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * M is the entity type returned by reads; mDefaultType is the concrete class that
 * getObjectFromCursor instantiates.
 */
public class BaseRepository<M extends BaseEntity> {

	private static final String TAG = "obravia_orm";

	/**
	 * Buffer for the deprecated addToSync/performSync path, created lazily on the first addToSync
	 * call and emptied after each sync.
	 */
	private Vector<ContentValues> mSyncList;
	/**
	 * Built by setEntityClass; null until then, so any method that reads it throws before that
	 * call.
	 */
	protected EntitySpec mEntitySpec;

	protected Class<? extends BaseEntity> mEntityClass;
	protected BaseDatabaseManager mDatabaseManager;
	private Class<? extends M> mDefaultType;

	/**
	 * Takes M from the subclass's declaration, e.g. "class UserRepository extends
	 * BaseRepository<User>" gives User. The subclass must extend this class directly with a
	 * concrete type argument; otherwise the generic superclass is not a ParameterizedType (or the
	 * argument is not a Class) and the cast throws.
	 */
	@SuppressWarnings("unchecked")
	public BaseRepository(@NonNull BaseDatabaseManager databaseManager) {
		mDatabaseManager = databaseManager;
		mDefaultType = (Class<? extends M>) ((ParameterizedType) getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
	}

	/**
	 * Use this form when M cannot be read from a direct subclass, such as an anonymous or generic
	 * subclass, or this class itself.
	 */
	public BaseRepository(@NonNull BaseDatabaseManager databaseManager, @NonNull Class<? extends M> defaultType) {
		mDatabaseManager = databaseManager;
		mDefaultType = defaultType;
	}

	/**
	 * Must be called once before the repository is used; any exception from building the spec
	 * leaves mEntityClass set but mEntitySpec unchanged.
	 */
	public void setEntityClass(@NonNull Class<? extends BaseEntity> entityClass) throws Exception {
		mEntityClass = entityClass;
		mEntitySpec = EntitySpec.fromEntityClass(entityClass);
	}

	/**
	 * Adds each column whose sinceVersion is newer than upgradeFrom. With upgradeFrom 2, columns
	 * with sinceVersion 3 and 4 get "ALTER TABLE ... ADD" and a column with sinceVersion 2 is
	 * skipped.
	 */
	public void upgradeTable(@NonNull SQLiteDatabase db, int upgradeFrom, int upgradeTo) {
		int numColumns = mEntitySpec.columns.size();
		for (int i = 0; i < numColumns; i++) {
			ColumnSpec columnSpec = mEntitySpec.columns.get(i);
			if (columnSpec.sinceVersion > upgradeFrom) {
				// all fields from this version need to get added
				try {
					String column = buildCreateRow(columnSpec);
					if (!"".equals(column)) {
						// SQLite cannot add an existing column, so a duplicate ADD throws
						// SQLiteException, which is swallowed below. Each column is tried on its
						// own, so one failure does not stop the rest.
						db.execSQL("ALTER TABLE " + mEntitySpec.name + " ADD " + column);
					}
				} catch (SQLiteException e) {
					// this is okay!
					// we probably have this field already
				}
			}
		}
	}

	/**
	 * Creates the table only if it does not exist, then compares the real column names with the
	 * spec and adds any that are missing. This lets an existing table catch up with new fields
	 * even without a version-based upgrade.
	 */
	public void createTable(@NonNull SQLiteDatabase db) {
		// first create the table
		StringBuilder createString = new StringBuilder();
		createString.append("CREATE TABLE IF NOT EXISTS ");
		createString.append(mEntitySpec.name);
		createString.append(" (");

		int i = 0;
		int numColumns = mEntitySpec.columns.size();
		for (; i < numColumns; i++) {
			ColumnSpec columnSpec = mEntitySpec.columns.get(i);
			String column = buildCreateRow(columnSpec);
			createString.append(column);
			// A comma goes between columns but not after the last, e.g. columns _id and name give
			// "CREATE TABLE IF NOT EXISTS t (_id INTEGER PRIMARY KEY ,name TEXT DEFAULT NULL );".
			if (i != numColumns - 1 && !"".equals(column)) {
				createString.append(",");
			}
		}

		createString.append(");");
		db.execSQL(createString.toString());

		// check if we need to add some columns
		// TODO: we should check if db exists first
		Cursor dbCursor = db.query(mEntitySpec.name, null, null, null, null, null, null, "0"); // LIMIT 0: not the cached "SELECT *" the reads use
		// Only the column names are needed, so the cursor is closed right away, before any ALTER
		// runs.
		String[] columnNames = dbCursor.getColumnNames();
		dbCursor.close();
		List<String> columnNameList = Arrays.asList(columnNames);

		// find all the columns that are not defined
		List<ColumnSpec> toAdd = new Vector<ColumnSpec>();
		i = 0;
		numColumns = mEntitySpec.columns.size();
		for (; i < numColumns; i++) {
			ColumnSpec columnSpec = mEntitySpec.columns.get(i);
			// The match is an exact, case-sensitive string comparison, so the spec's columnName
			// must match the stored name exactly or an ADD is tried and fails.
			if (!columnNameList.contains(columnSpec.columnName)) {
				toAdd.add(columnSpec);
			}
		}

		for (ColumnSpec columnSpec : toAdd) {
			// Unlike upgradeTable, a failing ALTER here is not caught and the exception reaches
			// the caller.
			db.execSQL("ALTER TABLE " + mEntitySpec.name + " ADD " + buildCreateRow(columnSpec));
		}
	}

	/**
	 * Builds one column definition for CREATE or ALTER. Example: a nullable text column "name"
	 * with no default gives "name TEXT DEFAULT NULL ". An auto-increment integer key "_id" gives
	 * "_id INTEGER PRIMARY KEY AUTOINCREMENT ". The result is never empty, because it always
	 * starts with the column name and a space.
	 */
	@NonNull
	private String buildCreateRow(@NonNull ColumnSpec columnSpec) {
		StringBuilder createString = new StringBuilder();
		createString.append(columnSpec.columnName);
		createString.append(" ");
		// TODO: Search a db defined serializer
		SerializableFieldType<?, ?> fieldType = mDatabaseManager.findSerializableFieldType(columnSpec.typeClass);

		// A column type with no registered serializer cannot be mapped to an SQLite type, so table
		// creation stops here.
		if (fieldType == null) {
			throw new RuntimeException("Couldn't create row for " + columnSpec.toString());
		}

		// Checked in this order and the first match wins; if the serializer fits none of the four
		// kinds, no type keyword is written.
		if (SerializableTextFieldType.class.isAssignableFrom(fieldType.getClass())) {
			createString.append("TEXT ");
		} else if (SerializableIntegerFieldType.class.isAssignableFrom(fieldType.getClass())) {
			createString.append("INTEGER ");
		} else if (SerializableRealFieldType.class.isAssignableFrom(fieldType.getClass())) {
			createString.append("REAL ");
		} else if (SerializableFloatFieldType.class.isAssignableFrom(fieldType.getClass())) {
			createString.append("REAL ");
		}

		if (columnSpec.primaryKey) {
			createString.append("PRIMARY KEY ");

			if (columnSpec.incrementBySqlite) {
				createString.append("AUTOINCREMENT ");
			}
		}

		// Primary keys get no DEFAULT or NOT NULL clause. Other columns always get a DEFAULT, and
		// a non-null default is wrapped in double quotes, so defaultValue "5" gives DEFAULT "5".
		if (!columnSpec.primaryKey) {
			createString.append("DEFAULT ");
			if (columnSpec.defaultValue == null) {
				createString.append("NULL ");
			} else {
				createString.append("\"");
				createString.append(columnSpec.defaultValue);
				createString.append("\" ");
			}

			if (!columnSpec.nullable) {
				createString.append("NOT NULL ");
			}
		}

		return createString.toString();
	}

	/**
	 * Reads each mapped column through its getter if one is set, otherwise straight from the
	 * field, and converts it with the serializer for its type. A null value is stored as an
	 * explicit NULL. A column whose read throws, or whose type has no serializer, is logged and
	 * left out of the result, and the remaining columns are still filled.
	 */
	@NonNull
	public ContentValues getContentValuesFromObject(@NonNull M object) {
		ContentValues values = new ContentValues();
		for (ColumnSpec column : mEntitySpec.columns) {
			try {

				SerializableFieldType<?, ?> fieldType = mDatabaseManager.findSerializableFieldType(column.typeClass);

				if (fieldType != null) {
					Object value;
					// Using getter?
					if (column.getter != null) {
						value = column.getter.invoke(object);
					} else {
						value = column.field.get(object);
					}

					if (value == null) {
						values.putNull(column.columnName);
					} else if (SerializableTextFieldType.class.isAssignableFrom(fieldType.getClass())) {
						SerializableTextFieldType<?> textFieldType = (SerializableTextFieldType<?>) fieldType;
						values.put(column.columnName, textFieldType.serialize(value));
					} else if(SerializableIntegerFieldType.class.isAssignableFrom(fieldType.getClass())) {
						SerializableIntegerFieldType<?> intFieldType = (SerializableIntegerFieldType<?>) fieldType;
						Integer intValue = intFieldType.serialize(value);
						// An auto-increment key still at 0 is left out, so an insert lets SQLite
						// assign the id instead of writing 0; a non-zero value is written as
						// given.
						if(!column.incrementBySqlite || intValue != 0) {
							values.put(column.columnName, intValue);
						}
					} else if(SerializableRealFieldType.class.isAssignableFrom(fieldType.getClass())) {
						SerializableRealFieldType<?> realFieldType = (SerializableRealFieldType<?>) fieldType;
						values.put(column.columnName, realFieldType.serialize(value));
					} else if(SerializableFloatFieldType.class.isAssignableFrom(fieldType.getClass())) {
						values.put(column.columnName, ((SerializableFloatFieldType<?>) fieldType).serialize(value));
					}

				} else {
					Log.e("ERROR", "Unknown columntype: " + column.type + " for column " + column.name);
				}
			} catch (IllegalArgumentException e) {
				Log.e("ERROR", "IllegalArgumentException: " + e.getMessage());
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				Log.e("ERROR", "IllegalAccessException: " + e.getMessage());
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				Log.e("ERROR", "InvocationTargetException: " + e.getMessage());
				e.printStackTrace();
			}
		}
		return values;
	}

	@Nullable
	public M getObjectFromCursor(@NonNull Cursor cursor) {
		return getObjectFromCursor(cursor, mDefaultType);
	}

	/**
	 * Maps the cursor's current row; the caller must position the cursor on a row first.
	 */
	@Nullable
	protected <T extends BaseEntity> T getObjectFromCursor(@NonNull Cursor cursor, @NonNull Class<? extends T> type) {
		return EntityInstantiator.fromCursor(mDatabaseManager, mEntitySpec, cursor, type);
	}

	@Deprecated
	public void addToSync(M object) {
		addToSync(object, 150);
	}

	/**
	 * Buffers the converted values and flushes them all once the buffer reaches syncLimit. With
	 * syncLimit 150 the 150th call triggers performSync. The buffer's initial capacity comes from
	 * the first call's limit only.
	 */
	@Deprecated
	public void addToSync(M object, int syncLimit) {
		if (mSyncList == null) {
			mSyncList = new Vector<ContentValues>(syncLimit + 5);
		}

		mSyncList.add(getContentValuesFromObject(object));

		if (mSyncList.size() >= syncLimit) {
			performSync();
		}
	}

	@Deprecated
	public void performSync(boolean continueOnFail) {
		if (mSyncList != null) {
			synchronized (mSyncList) {
				// Each sublist is sized to the buffer's capacity, so neither has to grow even if
				// every entry lands in one of them.
				int capacity = mSyncList.capacity();
				List<ContentValues> toInsert = new Vector<ContentValues>(capacity);
				List<ContentValues> toUpdate = new Vector<ContentValues>(capacity);

				// Start Batch Transaction
				mDatabaseManager.getDatabase().beginTransaction();

				// Find out which need to get inserted and which need to be updated
				for (ContentValues object : mSyncList) {
					if (exists(object.getAsString("_id"))) {
						toUpdate.add(object);
					} else {
						toInsert.add(object);
					}
				}

				// Close Batch Transaction
				mDatabaseManager.getDatabase().setTransactionSuccessful();
				mDatabaseManager.getDatabase().endTransaction();

				// Perform a batch insert and update
				batchInsert(toInsert, continueOnFail);
				batchUpdate(toUpdate, continueOnFail);

				// Remove Objects from list
				mSyncList.clear();
			}
		}
	}

	@Deprecated
	public void performSync() {
		performSync(false);
	}

	public BatchJob<M> createBatchJob(int type, boolean continueOnFail) {
		// Default capacity of 200 for the batch job.
		return new BatchJob<M>(mDatabaseManager, this, type, 200, continueOnFail);
	}

	public BatchJob<M> createBatchJob(int type, int capacity, boolean continueOnFail) {
		return new BatchJob<M>(mDatabaseManager, this, type, capacity, continueOnFail);
	}

	public BatchStreamJob<M> createBatchStreamJob(int type) {
		return new BatchStreamJob<M>(mDatabaseManager, this, type);
	}

	/**
	 * Writes every spec column for every entry, e.g. columns _id and name give "INSERT INTO t
	 * (_id,name) VALUES (?,?)". The statement is compiled once and rebound per entry, and all rows
	 * share one transaction.
	 */
	public void batchInsert(List<ContentValues> objectList, boolean continueOnFail) {
		StringBuilder query = new StringBuilder();
		query.append("INSERT INTO " + mEntitySpec.name + " (");

		int addedColumns = 0;
		int i = 0;
		int numColumns = mEntitySpec.columns.size();
		for (; i < numColumns; i++) {
			ColumnSpec columnSpec = mEntitySpec.columns.get(i);
			if (addedColumns != 0) {
				query.append(",");
			}
			query.append(columnSpec.columnName);
			addedColumns++;
		}

		query.append(") VALUES (");

		addedColumns = 0;
		i = 0;
		numColumns = mEntitySpec.columns.size();
		for (; i < numColumns; i++) {
			if (addedColumns != 0) {
				query.append(",");
			}
			query.append("?");
			addedColumns++;
		}

		query.append(")");

		SQLiteStatement stmt = mDatabaseManager.getDatabase().compileStatement(query.toString());
		mDatabaseManager.getDatabase().beginTransaction();
		try {
			for (ContentValues values : objectList) {
				stmt.clearBindings();
				int index = 1;
				for (ColumnSpec columnSpec : mEntitySpec.columns) {
					// All values are bound as text through getAsString, and SQLite's column
					// affinity converts them on storage. A key missing from the values binds NULL,
					// so an omitted auto-increment id lets SQLite assign one.
					String value = values.getAsString(columnSpec.columnName);
					if (value != null) {
						stmt.bindString(index, value);
					} else {
						stmt.bindNull(index);
					}
					index++;
				}

				// With continueOnFail a failing row is logged and skipped and the others still
				// commit. Without it the exception leaves the loop before
				// setTransactionSuccessful, so endTransaction rolls back the whole batch.
				if (continueOnFail) {
					try {
						stmt.executeInsert();
					} catch (SQLiteException e) {
						Logger logger = mDatabaseManager.getLogger();
						if (logger != null){
							logger.onLogThrowable(e);
						}
					}
				} else {
					stmt.executeInsert();
				}
			}
			mDatabaseManager.getDatabase().setTransactionSuccessful();
		} finally {
			mDatabaseManager.getDatabase().endTransaction();
			// The statement is closed even when an insert throws, after the transaction has ended.
			stmt.close();
		}
	}

	/**
	 * Sets every non-key column and matches rows on _id. Example: columns _id (key), name and age
	 * give "UPDATE t SET name = ? ,age = ? WHERE _id = ?", with _id bound at index 3.
	 */
	public void batchUpdate(List<ContentValues> objectList, boolean continueOnFail) {
		StringBuilder query = new StringBuilder();
		query.append("UPDATE " + mEntitySpec.name + " SET ");

		int addedColumns = 0;
		int numColumns = mEntitySpec.columns.size();
		for (int i = 0; i < numColumns; i++) {
			ColumnSpec columnSpec = mEntitySpec.columns.get(i);
			if (columnSpec.primaryKey) {
				continue;
			}
			if (addedColumns != 0) {
				query.append(",");
			}
			query.append(columnSpec.columnName + " = ? ");
			addedColumns++;
		}

		query.append("WHERE _id = ?");

		SQLiteStatement stmt = mDatabaseManager.getDatabase().compileStatement(query.toString());
		mDatabaseManager.getDatabase().beginTransaction();
		try {
			for (ContentValues values : objectList) {
				stmt.clearBindings();
				int index = 1;
				// Primary-key columns are skipped here just as when the SQL was built, so the bind
				// indexes line up with the placeholders.
				for (ColumnSpec columnSpec : mEntitySpec.columns) {
					if (columnSpec.primaryKey) {
						continue;
					}
					String value = values.getAsString(columnSpec.columnName);
					if (value != null) {
						stmt.bindString(index, value);
					} else {
						stmt.bindNull(index);
					}
					index++;
				}
				// The row is matched on the literal column "_id", whatever the spec names its
				// primary key.
				stmt.bindString(index, values.getAsString("_id"));

				if (continueOnFail) {
					try {
						// executeUpdateDelete only exists from API 11, so older devices run the
						// statement with execute.
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							stmt.execute();
						} else {
							stmt.executeUpdateDelete();
						}
					} catch (SQLiteException e) {
						Logger logger = mDatabaseManager.getLogger();
						if (logger != null){
							logger.onLogThrowable(e);
						}
					}
				} else {
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						stmt.execute();
					} else {
						stmt.executeUpdateDelete();
					}
				}
			}
			mDatabaseManager.getDatabase().setTransactionSuccessful();
		} finally {
			mDatabaseManager.getDatabase().endTransaction();
			stmt.close();
		}
	}

	/**
	 * Runs every pre-persist hook first; a hook that throws is logged and the insert still goes
	 * ahead with the object as it stands.
	 */
	public void add(M object) {
		if (mEntitySpec.prePersists != null) {
			for (Method m : mEntitySpec.prePersists) {
				try {
					m.invoke(object);
				} catch (Exception e) {
					Logger logger = mDatabaseManager.getLogger();
					if (logger != null){
						logger.onLogThrowable(e);
					}
				}
			}
		}
		ContentValues values = getContentValuesFromObject(object);
		// insert returns the new row id, used below to set the key on the object.
		long response = mDatabaseManager.getDatabase().insert(mEntitySpec.name, null, values);

		// Only auto-increment keys are written back: int and Integer fields get the id cast to
		// int, and String fields get its decimal text. Fields of any other type are left
		// unchanged.
		if (mEntitySpec.primaryKey != null && mEntitySpec.primaryKey.incrementBySqlite) {
			mEntitySpec.primaryKey.field.setAccessible(true);
			try {
				Class<?> type = mEntitySpec.primaryKey.field.getType();
				if (int.class.equals(type) || Integer.class.equals(type)) {
					mEntitySpec.primaryKey.field.set(object, (int) response);
				} else if (String.class.equals(type)) {
					mEntitySpec.primaryKey.field.set(object, "" + response);
				}
			} catch (IllegalAccessException e) {
				Logger logger = mDatabaseManager.getLogger();
				if (logger != null){
					logger.onLogThrowable(e);
				}
			}
		}
	}

	@Nullable
	public M findById(@NonNull String id) {
		// Rejected explicitly because a null would otherwise reach the bind arguments of the
		// query.
		if (id == null) {
			throw new RuntimeException("The id provided to findById cannot be null");
		}
		SQLiteDatabase database = mDatabaseManager.getDatabase();

		// A missing database gives null, the same as a missing row.
		if (database == null) {
			return null;
		}

		Cursor c = database.query(mEntitySpec.name, null, "_id = ?", new String[] { id }, null, null, null);

		if (!c.moveToFirst()) {
			c.close();
			return null; // no data found
		}

		M result = getObjectFromCursor(c);
		c.close();
		return result;
	}

	public Vector<M> findBy(HashMap<String, String> filters) {
		return getObjectListFromCursor(cursorFindBy(filters));
	}

	public Vector<M> findBy(HashMap<String, String> filters, OrderBy orderBy) {
		return getObjectListFromCursor(cursorFindBy(filters, orderBy));
	}

	/**
	 * Returns the first matching row in whatever order SQLite yields it, or null when nothing
	 * matches; the cursor is closed on both paths.
	 */
	@Nullable
	public M findOneBy(HashMap<String, String> filters) {
		Cursor c = cursorFindBy(filters);
		M objectFromCursor;
		if (c.getCount() != 0) {
			c.moveToFirst();
			objectFromCursor = getObjectFromCursor(c);
			c.close();
		} else {
			objectFromCursor = null;
			c.close();
		}
		return objectFromCursor;
	}

	/**
	 * Same as above, but the first row follows the given ordering.
	 */
	@Nullable
	public M findOneBy(HashMap<String, String> filters, OrderBy orderBy) {
		Cursor c = cursorFindBy(filters, orderBy);
		M objectFromCursor;
		if (c.getCount() != 0) {
			c.moveToFirst();
			objectFromCursor = getObjectFromCursor(c);
			c.close();
		} else {
			objectFromCursor = null;
			c.close();
		}
		return objectFromCursor;
	}

	public Vector<M> findAll() {
		return getObjectListFromCursor(cursorFindAll());
	}

	public Vector<M> findAll(OrderBy orderBy) {
		return getObjectListFromCursor(cursorFindAll(orderBy));
	}

	/**
	 * Writes all mapped columns, key included, to the row whose _id equals object.getId(); hooks
	 * that throw are logged and skipped.
	 */
	public void update(M object) {
		if (mEntitySpec.preUpdates != null) {
			for (Method m : mEntitySpec.preUpdates) {
				try {
					m.invoke(object);
				} catch (Exception e) {
					Logger logger = mDatabaseManager.getLogger();
					if (logger != null){
						logger.onLogThrowable(e);
					}
				}
			}
		}
		ContentValues values = getContentValuesFromObject(object);
		mDatabaseManager.getDatabase().update(mEntitySpec.name, values, "_id = ?", new String[] { object.getId() });
	}

	/**
	 * The existence check and the write are two separate statements with no transaction around
	 * them.
	 */
	public void addOrUpdate(M object) {
		if (exists(object.getId())) {
			update(object);
		} else {
			add(object);
		}
	}

	/**
	 * A null id returns false without a query. Only the _id column is selected, since the row
	 * count is all that is needed.
	 */
	public boolean exists(String id) {
		if (id != null) {
			Cursor c = mDatabaseManager.getDatabase().query(mEntitySpec.name, new String[] { "_id" }, "_id=?", new String[] { id }, null, null, null);
			int cursorSize = c.getCount();
			c.close();
			return (cursorSize != 0);
		} else {
			return false;
		}
	}
	
	/**
	 * Counts the rows of a full SELECT * with the same filters; an empty or null map counts every
	 * row.
	 */
	public boolean exists(HashMap<String, String> filters) {
		Cursor c = cursorFindBy(filters);
		int cursorSize = c.getCount();
		c.close();
		return (cursorSize != 0);
	}

	public void deleteById(@NonNull String id) {
		mDatabaseManager.getDatabase().delete(mEntitySpec.name, "_id = ?", new String[] { id });
	}

	/**
	 * The int id is turned into its decimal string, e.g. 42 becomes "42", and matched against _id.
	 */
	public void deleteById(int id) {
		deleteById("" + id);
	}

	public void deleteAll() {
		// The clause "1" is always true, so every row matches.
		mDatabaseManager.getDatabase().delete(mEntitySpec.name, "1", null);
	}

	/**
	 * Builds "k1 = ? AND k2 = ? " from the map keys; keys are inserted into the SQL as written and
	 * values are bound. Keys and arguments both follow one pass over keySet, so they stay paired.
	 */
	public void deleteBy(HashMap<String, String> filters) {
		StringBuilder whereClause = new StringBuilder();
		String[] whereArgs = new String[filters.size()];

		if (filters.size() != 0) {
			int index = 0;
			for (String key : filters.keySet()) {
				whereClause.append(key + " = ? AND ");
				whereArgs[index] = filters.get(key);
				index++;
			}
			// Remove AND
			whereClause.delete(whereClause.length() - 5, whereClause.length());
		}

		mDatabaseManager.getDatabase().delete(mEntitySpec.name, whereClause.toString(), whereArgs);
	}

	public int deleteByFilter(IFilter filter) {
		// Returns the number of deleted rows; the clause and its arguments both come from the
		// filter.
		return mDatabaseManager.getDatabase().delete(mEntitySpec.name, filter.getSelectionString(), getFilterArgs(filter));
	}

	@NonNull
	public Vector<M> getObjectListFromCursor(@NonNull Cursor c) {
		return getObjectListFromCursor(c, true);
	}

	/**
	 * Walks all rows from the first; an empty cursor gives an empty Vector. Pass false when the
	 * caller still needs the cursor after mapping.
	 */
	@NonNull
	public Vector<M> getObjectListFromCursor(@NonNull Cursor c, boolean closeCursor) {
		Vector<M> result = new Vector<M>();

		c.moveToFirst();
		int cursor_length = c.getCount();
		for (int i = 0; i < cursor_length; i++) {
			result.add(getObjectFromCursor(c));
			c.moveToNext();
		}

		if (closeCursor) {
			c.close();
		}

		return result;
	}

	public Cursor cursorSelect(@NonNull String query, @Nullable String[] args) {
		return mDatabaseManager.getDatabase().rawQuery(query, args);
	}

	public Cursor cursorFindAll(OrderBy order) {
		return mDatabaseManager.getDatabase().query(mEntitySpec.name, null, null, null, null, null, order != null ? order.toString() : null);
	}

	public Cursor cursorFindAll() {
		// The typed local chooses the List overload; a bare null would be ambiguous between the
		// OrderBy and List forms.
		List<String> columns = null;
		return cursorFindAll(columns);
	}
	
	public Cursor cursorFindAll(@Nullable List<String> columns) {
		return cursorFindBy(columns, null);
	}

	public Cursor cursorFindBy(HashMap<String, String> filters) {
		// An empty order list means no ORDER BY clause.
		return cursorFindBy(filters, new Vector<OrderBy>(0));
	}
	
	public Cursor cursorFindBy(List<String> columns, HashMap<String, String> filters) {
		return cursorFindBy(columns, filters, new Vector<OrderBy>(0));
	}

	public Cursor cursorFindBy(HashMap<String, String> filters, OrderBy orderby) {
		return cursorFindBy(null, filters, orderby);
	}
	
	/**
	 * Wraps the single ordering in a one-element list for the general form below.
	 */
	public Cursor cursorFindBy(List<String> columns, HashMap<String, String> filters, OrderBy orderby) {
		List<OrderBy> orderlist = new Vector<OrderBy>(1);
		orderlist.add(orderby);
		return cursorFindBy(columns, filters, orderlist);
	}

	public Cursor cursorFindBy(HashMap<String, String> filters, List<OrderBy> orderby) {
		return cursorFindBy(null, filters, orderby);
	}
	
	/**
	 * Builds e.g. columns null, filters {name: "x"} and one OrderBy o into "SELECT * FROM t WHERE
	 * name = ? ORDER BY " + o. Column names and filter keys go into the SQL as written; only the
	 * filter values are bound. A null or empty column list selects every column.
	 */
	public Cursor cursorFindBy(List <String> columns, HashMap<String, String> filters, List<OrderBy> orderby) {

		String[] selectionArgs;
		
		String sql = "SELECT ";
		if (columns != null && columns.size() > 0) {
			for (int i = 0; i < columns.size(); i++) {
				String select = columns.get(i);
				sql += select;
				if (i + 1 < columns.size()) {
					sql += ",";
				}
			}
		}else{
			sql += "*";
		}

		sql += " FROM " + mEntitySpec.name + " ";

		// The argument array is sized to the filter count, so it matches the placeholders added
		// below one for one.
		if (filters == null) {
			selectionArgs = new String[0];
		} else {
			selectionArgs = new String[filters.size()];
		}

		if (filters != null  && filters.size() != 0) {
			int index = 0;
			for (String key : filters.keySet()) {

				if (index == 0) {
					sql += "WHERE ";
				} else {
					sql += "AND ";
				}

				sql += key + " = ? ";
				selectionArgs[index] = filters.get(key);
				index++;
			}
		}

		if (orderby != null && orderby.size() != 0) {
			sql += "ORDER BY ";
			int numOrderBy = orderby.size();

			for (int i = 0; i < numOrderBy; i++) {
				// Each OrderBy's toString supplies its SQL, and entries are joined with ", ".
				sql += orderby.get(i) + (i < numOrderBy - 1 ? ", " : "");
			}
		}

		return mDatabaseManager.getDatabase().rawQuery(sql, selectionArgs);
	}

	/**
	 * Reads the count from the first column of the first row, or 0 if the query gives no row.
	 */
	public long countBy(@NonNull QueryBuilder builder){
		Cursor c = mDatabaseManager.getDatabase().rawQuery(builder.generateCountSql(), builder.generateSelectionArgs());
		long output = 0;
		if (c.moveToFirst()) {
			output = c.getLong(0);
		}
		c.close();
		return output;
	}

	/**
	 * Builds the WHERE clause the same way as cursorFindBy. It returns -1 only if the query gives
	 * no row, and the finally block closes the cursor even on the early return.
	 */
	public Long countBy(HashMap<String, String> filters) {
		String query = "SELECT COUNT(*) FROM " + mEntitySpec.name + " ";
		String[] selectionArgs;

		if (filters == null) {
			selectionArgs = new String[0];
		} else {
			selectionArgs = new String[filters.size()];
		}

		if (filters != null && filters.size() != 0) {
			int index = 0;
			for (String key : filters.keySet()) {

				if (index == 0) {
					query += "WHERE ";
				} else {
					query += "AND ";
				}

				query += key + " = ? ";
				selectionArgs[index] = filters.get(key);
				index++;
			}
		}

		Cursor c = mDatabaseManager.getDatabase().rawQuery(query, selectionArgs);
		try {
			if (c.moveToFirst()) {
				return c.getLong(0);
			}
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}

		return -1L;
	}

	public Vector<M> findByFilter(@Nullable IFilter filter) {
		return getObjectListFromCursor(cursorByFilter(filter));
	}

	public Vector<M> findByFilter(@Nullable IFilter filter, OrderBy orderBy) {
		return getObjectListFromCursor(cursorByFilter(filter, orderBy));
	}

	public Vector<M> findByFilter(@Nullable IFilter filter, OrderBy orderBy, int limit) {
		return getObjectListFromCursor(cursorByFilter(filter, orderBy, limit));
	}

	@Deprecated
	public Cursor cursorByFilter(@Nullable IFilter filter) {
		// With a null filter there is no WHERE clause and no arguments; otherwise the filter
		// supplies both the clause and its bound values.
		String sql = "SELECT * " + " FROM " + mEntitySpec.name + (filter != null ? " WHERE " + filter.getSelectionString() : "");
		return makeQuery(sql, filter);
	}

	public Cursor cursorByFilter(@Nullable IFilter filter, OrderBy orderBy) {
		// orderBy is required here: its toString is called, so null throws.
		String sql = "SELECT * " + " FROM " + mEntitySpec.name + (filter != null ? " WHERE " + filter.getSelectionString() : "") + " ORDER BY "
				+ orderBy.toString();
		return makeQuery(sql, filter);
	}

	@Deprecated
	public Cursor cursorByFilter(@Nullable IFilter filter, OrderBy orderBy, int limit) {
		String sql = "SELECT * " + " FROM " + mEntitySpec.name + (filter != null ? " WHERE " + filter.getSelectionString() : "") + " ORDER BY "
				+ orderBy.toString() + " LIMIT " + limit;
		return makeQuery(sql, filter);
	}

	public QueryBuilder startQuery() {
		return new QueryBuilder().setTable(mEntitySpec.name);
	}

	public Cursor makeQuery(@NonNull QueryBuilder builder) {
		return query(builder).getCursor();
	}

	@NonNull
	public QueryResult<M> query(@NonNull QueryBuilder builder) {
		QueryResult<M> output = new QueryResult<M>(this, mDatabaseManager.getDatabase().rawQuery(builder.generateSql(), builder.generateSelectionArgs()));
		if (builder.getQueryType() == QueryBuilder.QueryType.DELETE || builder.getQueryType() == QueryBuilder.QueryType.UPDATE) {
			output.getCursor().moveToFirst();
		}
		return output;
	}
	
	private Cursor makeQuery(String sql, IFilter filter) {
		String[] args = null;
		if (filter != null) {
			args = getFilterArgs(filter);
		}
		return mDatabaseManager.getDatabase().rawQuery(sql, args);
	}

	/**
	 * Converts each filter value with toString, e.g. [3, "a"] gives ["3", "a"]; a null array gives
	 * no arguments, and every element must be non-null.
	 */
	private String[] getFilterArgs(IFilter filter) {
		Object[] values = filter.getValues();
		if (values == null) {
			values = new String[0];
		}
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			args[i] = values[i].toString();
		}
		return args;
	}

	public BuilderQuery<M> select() {
		return new BuilderQuery<M>(this, mEntitySpec.name, BuilderQuery.SELECT);
	}

	/**
	 * Looks up one entity whose _id equals id, through the builder's first().
	 */
	public M select(@NonNull String id) {
		BuilderQuery<M> query = new BuilderQuery<M>(this, mEntitySpec.name, BuilderQuery.SELECT);
		return query.where(new EqualsFilter("_id", id)).first();
	}

	public BuilderQuery<M> update() {
		return new BuilderQuery<M>(this, mEntitySpec.name, BuilderQuery.UPDATE);
	}

	public BuilderQuery<M> delete() {
		return new BuilderQuery<M>(this, mEntitySpec.name, BuilderQuery.DELETE);
	}

	/**
	 * Wraps caller-supplied SQL; args bind to its placeholders in order.
	 */
	public RawQuery<M> query(@NonNull String sql, @Nullable String... args) {
		return new RawQuery<M>(this, sql, args);
	}
}
