package com.obravia.android.bindable.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

/** The tests' item views, made by {@link #context()}'s inflater from android.R.layout.simple_list_item_1 / _checked. */
public class ItemViews {

    /** A TextView shown by {@link IBindableView#bind(Object)}. */
    public static class Item extends TextView implements IBindableView {
        public Item(Context c) { super(c); }
        @Override public void bind(Object data) { setText(String.valueOf(data)); }
    }

    /** A CheckedTextView shown by {@link IBindableListViewItem#bind(Object, int)}: "position:data". */
    public static class ListItem extends CheckedTextView implements IBindableListViewItem {
        public ListItem(Context c) { super(c); }
        @Override public void bind(Object data, int position) { setText(position + ":" + data); }
    }

    /** A context whose inflater makes an {@link Item} of each TextView and a {@link ListItem} of each CheckedTextView. */
    public static Context context(Context base) {
        // The inflater is cloned because a LayoutInflater takes a factory only once; setting it on
        // the shared one would affect every view of the base context.
        final LayoutInflater inflater = LayoutInflater.from(base).cloneInContext(base);
        // For any other tag the factory returns null, so the inflater builds that view the usual
        // way.
        inflater.setFactory((name, c, attrs) -> name.equals("TextView") ? new Item(c)
                : name.equals("CheckedTextView") ? new ListItem(c) : null);
        // LayoutInflater.from asks the context for LAYOUT_INFLATER_SERVICE, so anything inflating
        // through this wrapper gets the factory's Item and ListItem.
        return new ContextWrapper(base) {
            @Override public Object getSystemService(String name) {
                return LAYOUT_INFLATER_SERVICE.equals(name) ? inflater : super.getSystemService(name);
            }
        };
    }

    public static Context context() {
        return context(RuntimeEnvironment.getApplication());
    }

    /** Lays the view out on a 480x800 screen. */
    public static void layout(View v) {
        // EXACTLY specs fix the size at 480x800 whatever the view's layout params ask for.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    /** The text a child of the group shows. */
    public static String text(android.view.ViewGroup group, int child) {
        // The child must be a TextView, or the cast throws ClassCastException.
        return ((TextView) group.getChildAt(child)).getText().toString();
    }
}
