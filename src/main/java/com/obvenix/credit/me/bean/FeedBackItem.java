/*
 * Serializable value object holding one name string set at construction.
 */
package com.obvenix.credit.me.bean;

import java.io.Serializable;

public class FeedBackItem implements Serializable {

    private String name;

    public FeedBackItem(String name) {
        this.name = name;
    }

}
