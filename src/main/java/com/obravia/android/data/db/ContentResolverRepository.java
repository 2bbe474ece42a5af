package com.obravia.android.data.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.orm.query.filter.IFilter;
import com.obravia.android.orm.util.OrderBy;

public class ContentResolverRepository {

	private Context mContext;
	private static ContentResolverRepository mInstance;

	/**
	 * Get instance method.
	 * 
	 * @return a {@link ContentResolverRepository} instance
	 */
    @NonNull public static ContentResolverRepository getInstance(@NonNull Context context){
		if (mInstance == null) {
			mInstance = new ContentResolverRepository(context);
		}
		return mInstance;
	}

	private ContentResolverRepository(@NonNull Context context) {
		mContext = context;
	}

	/**
	 * This method will query the data user for entities. Prefer to use {@link #query(Uri, String[], String, String[],
	 * String)} for better performance, without any filter conversion.
	 *
	 * @param uri
	 *         the {@link Uri} to call for querying.
	 * @param columns
	 *         a {@link String[]} giving all the columns name you want to have from the table
	 * @param filter
	 *         a {@link IFilter} that makes the selection string and the selection arguments for the query.
	 * @param order
	 *         a {@link OrderBy} object defining the order of the columns
	 *
	 * @return the cursor given by the query. Just check it for nullability and count.
	 */
    @SuppressWarnings("ConstantConditions") // Excluding conditions.
    @Nullable public Cursor query(@NonNull Uri uri, @Nullable String[] columns, @Nullable IFilter filter, @Nullable
	                              OrderBy order) {
		String where = null;
		Object[] selectionArgs = null;
		if (filter != null) {
			where = filter.getSelectionString();
			selectionArgs = filter.getValues();
		}
		return mContext.getContentResolver().query(uri, columns, where, (String[])selectionArgs, order != null
				                                                                                          ? order.toString()
				                                                                                          : null);
	}

	/**
	 * This method will query the user data for entities. Prefer to use this higher performance call, without any filter
	 * conversion.
	 *
	 * @param uri
	 *         the {@link Uri} to call for querying.
	 * @param columns
	 *         a {@link String[]} giving all the columns name you want to have from the table
	 * @param selection
	 *         the selection string.
	 * @param selectionArgs
	 *         an array of string representing the selection arguments.
	 * @param order
	 *         a string representation of the {@link OrderBy} object defining the order of the columns
	 *
	 * @return the cursor given by the query. Just check it for nullability and count.
	 */

	@Nullable public Cursor query(@NonNull Uri uri, @Nullable String[] columns, @Nullable String selection,
	                              @NonNull String[] selectionArgs, @Nullable String order) {
		return mContext.getContentResolver().query(uri, columns, selection, selectionArgs, order);
	}
}
