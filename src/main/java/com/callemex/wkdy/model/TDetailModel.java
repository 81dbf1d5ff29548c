/*
 * Holds one item for a tryst detail screen: a dataType value that defaults to zero, plus a
 * TrystDetail and a Tryst; the setters do no checks, so any combination may be set.
 */
package com.callemex.wkdy.model;

import com.callemex.wkdy.bean.Tryst;
import com.callemex.wkdy.bean.TrystDetail;

public class TDetailModel {

    /**
     * 数据类型
     */
    private int dataType = 0;

    private TrystDetail detail;
    private Tryst tryst;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public Tryst getTryst() {
        return tryst;
    }

    public void setTryst(Tryst tryst) {
        this.tryst = tryst;
    }

    public TrystDetail getDetail() {
        return detail;
    }

    public void setDetail(TrystDetail detail) {
        this.detail = detail;
    }
}
