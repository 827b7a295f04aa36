/*
 * An Integer list whose add only delegates to ArrayList; it serves as the type for picker order
 * codes.
 */
package com.obvenix.credit.widget.dialog.picker;

import java.util.ArrayList;

public class OrderArrayList extends ArrayList<Integer> {

    @Override
    public boolean add(Integer object) {
        return super.add(object);
    }
}
