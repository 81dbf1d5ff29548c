/*
 * Holds PMovie page data through the generic Model and adds a spirtCount counter, zero until set.
 */
package com.callemex.wkdy.model;

import com.jalnonix.mvp.model.Model;
import com.callemex.wkdy.bean.page.PMovie;

public class MovieModel extends Model<PMovie> {


    private int spirtCount = 0;

    public int getSpirtCount() {
        return spirtCount;
    }

    public void setSpirtCount(int spirtCount) {
        this.spirtCount = spirtCount;
    }
}
