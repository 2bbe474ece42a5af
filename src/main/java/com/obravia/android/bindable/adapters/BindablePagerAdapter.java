/*
 * Pages a List through a ViewPager-style PagerAdapter, with one inflated view per position.
 * instantiateItem inflates the layout chosen for the position and adds the view to the container
 * before binding the item to it. It then returns the view itself as the page key, which
 * isViewFromObject checks by identity and destroyItem removes. A null collection gives zero pages.
 * setCollection only swaps the reference, so the caller has to call notifyDataSetChanged.
 */
package com.obravia.android.bindable.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obravia.android.bindable.view.IBindableListViewItem;
import com.obravia.android.bindable.view.IBindableView;

import java.util.List;

public class BindablePagerAdapter<DataType> extends PagerAdapter {

    @Nullable
    protected List<DataType> mCollection;
    /**
     * Stays 0 when the one-argument constructor is used.
     */
    protected int mDefaultLayoutId;
    protected Context mContext;

    private LayoutInflater mInflater;

    public BindablePagerAdapter(@NonNull Context context) {
        mContext = context;
        init();
    }

    public BindablePagerAdapter(@NonNull Context context, @LayoutRes int defaultLayoutId) {
        mContext = context;
        mDefaultLayoutId = defaultLayoutId;
        init();
    }

    public BindablePagerAdapter(@NonNull Context context, @LayoutRes int defaultLayoutId, @Nullable List<DataType> collection) {
        mContext = context;
        mDefaultLayoutId = defaultLayoutId;
        mCollection = collection;
        init();
    }

    private void init() {
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Subclasses override this to pick a different layout per page. By default every page uses
     * mDefaultLayoutId.
     */
    protected int getLayoutIdForPosition(int position) {
        return mDefaultLayoutId;
    }

    @NonNull
    protected View onCreateView(int position, @NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        // Passing false still lets the container's layout params apply, while instantiateItem adds
        // the view itself.
        return inflater.inflate(getLayoutIdForPosition(position), viewGroup, false);
    }

    public void setCollection(@Nullable List<DataType> collection) {
        mCollection = collection;
    }

    @Nullable
    public List<DataType> getCollection() {
        return mCollection;
    }

    @Nullable
    protected DataType getItem(int position) {
        // For a non-null list, the position goes straight to List.get with no range check.
        return mCollection == null ? null : mCollection.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = onCreateView(position, mInflater, container);
        container.addView(view);
        onBindView(view, position);
        // The view itself is the page key. destroyItem casts it back to a View, and
        // isViewFromObject matches it by reference.
        return view;
    }

    protected void onBindView(@NonNull View view, int position) {
        DataType object = getItem(position);

        // A null item leaves the inflated view unbound. A view that implements both interfaces
        // gets only the single-argument bind.
        if (object != null) {
            if (view instanceof IBindableView) {
                ((IBindableView) view).bind(object);
            } else if (view instanceof IBindableListViewItem) {
                ((IBindableListViewItem) view).bind(object, position);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mCollection != null ? mCollection.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
