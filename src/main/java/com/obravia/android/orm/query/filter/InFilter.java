/*
 * Matches rows whose column is one of several values, emitting one placeholder per value and
 * returning those values as the arguments.
 */
package com.obravia.android.orm.query.filter;

import java.util.List;

public class InFilter implements IFilter {

    private String column;
    private String[] values;

    private InFilter() {
    }

    public InFilter(String column, List<String> values) {
        this.column = column;
        this.values = values.toArray(new String[values.size()]);
    }

    public InFilter(String column, String... values) {
        this.column = column;
        this.values = values;
    }

    @Override
    public String getSelectionString() {
        String query = column + " IN (";
        // Three values give "col IN (?,?,?)", with no comma after the last placeholder.
        for (int i = 0; i < values.length; i++) {
            query += "?";
            if (i < values.length - 1)
                query += ",";
        }
        return query + ")";
    }

    @Override
    public Object[] getValues() {
        return values;
    }

}
