package com.obravia.android.collections.observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CollectionChangedEventArg {
    private Action mAction = Action.Reset;
    private List<?> mNewItems = null;
    private List<?> mOldItems = null;
    private int mNewStartingIndex = -1;
    private int mOldStartingIndex = -1;

    /**
     * c'tor for {@code Action.Reset}
     * <p>CTOR</p>
     *
     * @param action Action.Reset
     */
    public CollectionChangedEventArg(Action action) {
        if (action != Action.Reset)
            throw new IllegalArgumentException("ctor is for Action.Reset only");
        initAdd(action, null, -1);
    }

    /**
     * c'tor for single item changed
     * <p>CTOR</p>
     *
     * @param action      Action.Add or Action.Remove or Action.Reset (with changedItems=null)
     * @param changedItem used for Action.Add or Action.Remove.
     *                    Must be null for Action.Reset action
     */
    public CollectionChangedEventArg(Action action, Object changedItem) {
        if (action == Action.Add || action == Action.Remove || action == Action.Reset) {
            if (action != Action.Reset) {
                List<Object> items = Arrays.asList(changedItem);
                initAddOrRemove(action, items, -1);
            } else {
                if (changedItem != null)
                    throw new IllegalArgumentException("Action.Reset item must be null");
                initAdd(action, null, -1);
            }
        } else
            throw new IllegalArgumentException("ctor is for Action.Add or Action.Remove or Action.Reset only");
    }

    /**
     * c'tor for single item moved
     * <p>CTOR</p>
     *
     * @param action       Action.Move
     * @param changedItem  used for Action.Move
     * @param index        new Index of the item
     * @param oldIndex     old Index of the item
     * @throws IllegalArgumentException if action is not Action.Move or index is negative
     */
    public CollectionChangedEventArg(Action action, Object changedItem, int index, int oldIndex) {
        if (action == Action.Move) {
            if (index >= 0) {
                List<Object> items = Arrays.asList(changedItem);
                initMoveOrReplace(action, items, items, index, oldIndex);
            } else
                throw new IllegalArgumentException("index can't be negative");
        } else
            throw new IllegalArgumentException("ctor is for Action.Move only");
    }

    /**
     * c'tor for Action.Replace of a single item
     * <p>CTOR</p>
     *
     * @param action      Action.Replace
     * @param newItem     changedItem that replaces the changedOldItem
     * @param changedOldItem changedItem to be replaced
     */
    public CollectionChangedEventArg(Action action, Object newItem, Object changedOldItem) {
        if (action == Action.Replace)
            initMoveOrReplace(action, Arrays.asList(newItem), Arrays.asList(changedOldItem), -1, -1);
        else
            throw new IllegalArgumentException("ctor is for Action.Replace only");
    }

    /**
     * c'tor for Action.Replace of a single item with known index
     * <p>CTOR</p>
     *
     * @param action      Action.Replace
     * @param newItem     changedItem that replaces the changedOldItem
     * @param changedOldItem changedItem to be replaced
     * @param index       the index of the changedItem that replaces the changedOldItem
     */
    public CollectionChangedEventArg(Action action, Object newItem, Object changedOldItem, int index) {
        if (action == Action.Replace)
            initMoveOrReplace(action, Arrays.asList(newItem), Arrays.asList(changedOldItem), index, index);
        else
            throw new IllegalArgumentException("ctor is for Action.Replace only");
    }

    /**
     * c'tor for multi-items
     * <p>CTOR</p>
     *
     * @param action       Action.Add or Action.Remove or Action.Reset
     * @param changedItems the items linked to the action; must be null for Action.Reset
     */
    public CollectionChangedEventArg(Action action, List<?> changedItems) {
        if (action == Action.Add || action == Action.Remove || action == Action.Reset) {
            if (action == Action.Reset) {
                if (changedItems != null)
                    throw new IllegalArgumentException("Action.Reset changes must be null");
                initAdd(action, null, -1);
            } else {
                if (changedItems != null)
                    initAddOrRemove(action, changedItems, -1);
                else
                    throw new IllegalArgumentException("changes");
            }
        } else
            throw new IllegalArgumentException("ctor is for Action.Add or Action.Remove or Action.Reset only");
    }

    /**
     * c'tor for multi-items with known index position
     * <p>CTOR</p>
     *
     * @param action        Action.Add or Action.Remove or Action.Reset
     * @param changedItems  the item(s) linked to the action
     * @param startingIndex the starting-index of the changedItems
     */
    public CollectionChangedEventArg(Action action, List<?> changedItems, int startingIndex) {
        if (action == Action.Add || action == Action.Remove || action == Action.Reset) {
            if (action == Action.Reset) {
                if (changedItems != null)
                    throw new IllegalArgumentException("Action.Reset changes must be null");
                else if (startingIndex != -1)
                    throw new IllegalArgumentException("Action.Reset requires index = -1");
                initAdd(action, null, -1);
            } else {
                if (changedItems != null) {
                    if (startingIndex >= -1)
                        initAddOrRemove(action, changedItems, startingIndex);
                    else
                        throw new IllegalArgumentException("startindex must be not negative");
                } else
                    throw new IllegalArgumentException("changes");
            }
        } else
            throw new IllegalArgumentException("ctor is for Action.Add or Action.Remove or Action.Reset only");
    }

    /**
     * c'tor for items moved
     * <p>CTOR</p>
     *
     * @param action        Action.Move
     * @param changedItems  used for Action.Move
     * @param newIndex      new Index of the items
     * @param oldStartIndex old Index of the items
     * @throws IllegalArgumentException if action is not Action.Move or index is negative
     */
    public CollectionChangedEventArg(Action action, List<?> changedItems, int newIndex, int oldStartIndex) {
        if (action == Action.Move) {
            if (newIndex >= 0) {
                initMoveOrReplace(action, changedItems, changedItems, newIndex, oldStartIndex);
            } else
                throw new IllegalArgumentException("index can't be negative");
        } else
            throw new IllegalArgumentException("ctor is for Action.Move only");
    }

    /**
     * c'tor for Action.Replace changedItems
     * <p>CTOR</p>
     *
     * @param action        Action.Replace
     * @param newItem       changedItems that replaces the changedOldItem
     * @param changedOldItem changedItems to be replaced
     */
    public CollectionChangedEventArg(Action action, List<?> newItem, List<?> changedOldItem) {
        if (action == Action.Replace) {
            if (newItem != null)
                if (changedOldItem != null)
                    initMoveOrReplace(action, newItem, changedOldItem, -1, -1);
                else
                    throw new IllegalArgumentException("oldItems");
            else
                throw new IllegalArgumentException("newItems");
        } else
            throw new IllegalArgumentException("ctor is for Action.Replace only");
    }

    /**
     * c'tor for Action.Replace changedItems with known index
     * <p>CTOR</p>
     *
     * @param action        Action.Replace
     * @param newItem       changedItems that replaces the changedOldItem
     * @param changedOldItem changedItems to be replaced
     * @param startIndex    index used as new and old starting index
     */
    public CollectionChangedEventArg(Action action, List<?> newItem, List<?> changedOldItem, int startIndex) {
        if (action == Action.Replace) {
            if (newItem != null)
                if (changedOldItem != null)
                    initMoveOrReplace(action, newItem, changedOldItem, startIndex, startIndex);
                else
                    throw new IllegalArgumentException("oldItems");
            else
                throw new IllegalArgumentException("newItems");
        } else
            throw new IllegalArgumentException("ctor is for Action.Replace only");
    }

    public Action getAction() {
        return mAction;
    }

    public List<?> getNewItems() {
        return mNewItems;
    }

    public List<?> getOldItems() {
        return mOldItems;
    }

    public int getNewStartingIndex() {
        return mNewStartingIndex;
    }

    public int getOldStartingIndex() {
        return mOldStartingIndex;
    }

    /**
     * Initialize the <c>CollectionChangedEventArgs</c> for Action-Adds
     *
     * @param action        Action
     * @param newItems      items
     * @param startingIndex new-Index
     */
    private void initAdd(Action action, List<?> newItems, int startingIndex) {
        mAction = action;
        mNewItems = null;
        if (newItems != null) {
            List<Object> list = new ArrayList<Object>();
            list.addAll(newItems);
            list = Collections.unmodifiableList(list);
            mNewItems = list;
        }
        mNewStartingIndex = startingIndex;
    }

    private void initAddOrRemove(Action action, List<?> changedItems, int startingIndex) {
        if (action == Action.Add)
            initAdd(action, changedItems, startingIndex);
        else if (action == Action.Remove)
            initRemove(action, changedItems, startingIndex);
    }

    private void initRemove(Action action, List<?> oldItems, int oldStartingIndex) {
        mAction = action;
        mOldItems = null;
        if (oldItems != null) {
            List<Object> list = new ArrayList<Object>();
            list.addAll(oldItems);
            list = Collections.unmodifiableList(list);
            mOldItems = list;
        }
        mOldStartingIndex = oldStartingIndex;
    }

    private void initMoveOrReplace(Action action, List<?> newItems, List<?> oldItems,
                                   int startingIndex, int oldStartingIndex) {
        initAdd(action, newItems, startingIndex);
        initRemove(action, oldItems, oldStartingIndex);
    }

    public enum Action {
        /**
         * One or more items were added to the collection.
         */
        Add,
        /**
         * One or more items were removed from the collection.
         */
        Remove,
        /**
         * One or more items replaced the existing item(s)
         * in the collection.
         */
        Replace,
        /**
         * One or more items were moved within the collection.
         */
        Move,
        /**
         * Completely different content of the collection
         */
        Reset,
    }

}
