/*
 * Base for data-access classes; it keeps the Context given at construction for subclasses to use.
 */
package com.jalnonix.mvp.model.dao;

import android.content.Context;

public class BaseDao {
    protected Context context;

    public BaseDao(Context cnx) {
        context = cnx;
    }
}
