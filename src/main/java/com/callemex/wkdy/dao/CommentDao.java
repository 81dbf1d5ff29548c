/*
 * Data-access class that only passes its context to BaseDao.
 */
package com.callemex.wkdy.dao;

import android.content.Context;

import com.jalnonix.mvp.model.dao.BaseDao;

public class CommentDao extends BaseDao {

    public CommentDao(Context cnx) {
        super(cnx);
    }
}
