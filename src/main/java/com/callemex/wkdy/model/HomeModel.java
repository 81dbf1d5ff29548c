/*
 * Holds home page data through the generic Model and adds a spirtCount counter, zero until set.
 */
package com.callemex.wkdy.model;

import com.jalnonix.mvp.model.Model;
import com.callemex.wkdy.bean.page.Home;

public class HomeModel extends Model<Home> {

    private int spirtCount = 0;

    public int getSpirtCount() {
        return spirtCount;
    }

    public void setSpirtCount(int spirtCount) {
        this.spirtCount = spirtCount;
    }
}
