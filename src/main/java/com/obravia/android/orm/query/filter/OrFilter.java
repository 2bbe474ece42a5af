/*
 * Joins child filters into one parenthesised clause separated by OR. It concatenates the
 * children's bind values in the same order, so each placeholder lines up with its value.
 */
package com.obravia.android.orm.query.filter;

public class OrFilter implements IFilter {

    private IFilter[] mFilters;

    public OrFilter(IFilter... filters) {
        mFilters = filters;
    }

    @Override
    public String getSelectionString() {
        // For two children a and b this gives "( a OR b )", and with no children it gives "(  )".
        String output = "( ";
        for (int i = 0; i < mFilters.length; i++) {
            output += mFilters[i].getSelectionString();
            if (i != mFilters.length - 1) {
                output += " OR ";
            }
        }
        return output + " )";
    }

    @Override
    public String[] getValues() {
        Object[][] valuesArray = new Object[mFilters.length][];
        for (int i = 0; i < mFilters.length; i++) {
            valuesArray[i] = mFilters[i].getValues();
        }

        // Null value arrays from children are skipped. Each merged value is cast to String, so a
        // non-string value throws ClassCastException.
        Object[] mergedArrays = mergeArrays(valuesArray);
        String[] output = new String[mergedArrays.length];
        for (int i = 0; i < mergedArrays.length; i++) {
            output[i] = (String) mergedArrays[i];
        }
        return output;
    }

    /**
     * The first pass sums the lengths to size the output, and the second copies the values in
     * array order.
     */
    private Object[] mergeArrays(Object[]... arrays) {
        int length = 0;
        for (Object[] array : arrays) {
            if (array != null) {
                length += array.length;
            }
        }
        int index = 0;
        Object[] output = new Object[length];
        for (Object[] array : arrays) {
            if (array != null) {
                for (Object value : array) {
                    output[index] = value;
                    index++;
                }
            }
        }
        return output;
    }
}
