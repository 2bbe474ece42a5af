/*
 * Presents the children of one parent entity as a Vector whose reads come from a database cursor.
 * On first use, loadDataset filters the target repository by the parent id and wraps the cursor in
 * a CursorCollection. get, size, iterator and contains read that collection, and other read
 * members copy it through items(). add and remove write through the repository and then requery
 * the cursor.
 */
package com.obravia.android.orm.base;

import android.support.annotation.NonNull;

import com.obravia.android.orm.collections.CursorCollection;
import com.obravia.android.orm.spec.OneToManySpec;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Spliterator;
import java.util.Vector;
import java.util.function.Consumer;

/**
 * Gets a list of objects lazily. It uses the Vector base class to expose a list.
 *
 * @param <E> type of the entities in the list
 */
@SuppressWarnings( "unused" ) public class LazyList<E extends BaseEntity> extends Vector<E>
{
    private BaseDatabaseManager     mDatabaseManager;

    private OneToManySpec           mSpec;

    private String                  mId;

    /**
     * Stays null until the first read or write. Once it is set, loadDataset returns at once, and
     * mRepository is set as well.
     */
    private CursorCollection<E>     mDataset;

    private BaseRepository<E>       mRepository;


    public LazyList(@NonNull BaseDatabaseManager pDatabaseManager, @NonNull OneToManySpec pSpec, @NonNull String pId)
    {
        super();

        mDatabaseManager = pDatabaseManager;
        mSpec = pSpec;
        mId = pId;
    }


    private void loadDataset()
    {
        if (mDataset != null)
        {
            return;
        }

        HashMap<String, String> filter = new HashMap<>();
        // For example, mappedBy "parentId" and id "42" give the filter {parentId=42}, which is
        // passed to cursorFindBy.
        filter.put(mSpec.mappedBy, mId);
        mRepository = (BaseRepository<E>) mDatabaseManager.getRepository(mSpec.targetEntity);
        mDataset = new CursorCollection<>(mRepository, mRepository.cursorFindBy(filter));
    }


    @Override
    public E get(int location)
    {
        loadDataset();

        return mDataset.getItem(location);
    }


    @Override
    public int size()
    {
        loadDataset();

        return mDataset.size();
    }


    @Override
    public boolean isEmpty()
    {
        return size() == 0;
    }


    @Override
    public Iterator<E> iterator()
    {
        loadDataset();

        return mDataset.iterator();
    }


    /** The items of get and size, for the members of Vector that read its own storage. */
    private List<E> items()
    {
        List<E> items = new ArrayList<>(size());
        for (int i = 0; i < size(); i++)
        {
            items.add(get(i));
        }

        return items;
    }


    @Override
    public Object[] toArray()
    {
        return items().toArray();
    }


    @Override
    public <T> T[] toArray(T[] array)
    {
        return items().toArray(array);
    }


    @Override
    public void forEach(Consumer<? super E> action)
    {
        items().forEach(action);
    }


    @Override
    public Spliterator<E> spliterator()
    {
        return items().spliterator();
    }


    /**
     * The iterator walks a copied snapshot, so changes made through it never reach the repository
     * or the cursor.
     */
    @Override
    public ListIterator<E> listIterator()
    {
        return items().listIterator();
    }


    @Override
    public ListIterator<E> listIterator(int location)
    {
        return items().listIterator(location);
    }


    @Override
    public int indexOf(Object object)
    {
        return items().indexOf(object);
    }


    @Override
    public int lastIndexOf(Object object)
    {
        return items().lastIndexOf(object);
    }


    @Override
    public boolean contains(Object object)
    {
        loadDataset();

        return mDataset.contains((E) object);
    }


    @Override
    public synchronized boolean add(E object)
    {
        loadDataset();

        try {
            // getField finds only public fields, inherited ones included, so if no public field is
            // named mappedBy, add returns false and nothing is saved.
            Field f = object.getClass().getField( mSpec.mappedBy );
            f.setAccessible( true );
            // Points the child at this parent before saving, so that after requery the filter
            // matches the new row.
            f.set( object, mId );

            mRepository.add( object );

            mDataset.requery();

            return super.add( object );
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return false;
        }
    }


    @Override
    public boolean remove(Object object)
    {
        loadDataset();

        mRepository.deleteById(((E) object).getId());

        mDataset.requery();

        // The row is already deleted, but the result comes from Vector's own storage, so it is
        // false for objects never added through this instance.
        return super.remove(object);
    }


    @Override
    public synchronized E remove(int location)
    {
        // Reads the object from the cursor before deleting it, because the deletion and requery
        // shift positions.
        E obj = get(location);

        this.remove(obj);

        mDataset.requery();

        return obj;
    }
}
