// Stand-in for the org.insta filter set's FilterHelper: gives the filter of an index; each is a plain InstaFilter (the picture passes unchanged).
package org.insta;

import android.content.Context;

public class FilterHelper {

    /** The filter at index (0 being no filter): always a new plain filter. */
    public static InstaFilter getFilter(Context context, int index) {
        return new InstaFilter();
    }
}
