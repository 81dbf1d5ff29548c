/*
 * Carries one row of the packet list, where dataType tells which payload applies: the census for a
 * header row or a share for a content row.
 */
package com.callemex.wkdy.model;

import com.callemex.wkdy.bean.PacketCensus;
import com.callemex.wkdy.bean.PacketShare;

public class MyPacket {

    /**
     * dataType :0:头部,1:内容
     */
    private int dataType = 0;

    /**
     * Set by the presenter for header rows, those with dataType 0.
     */
    private PacketCensus census;
    private PacketShare share;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public PacketCensus getCensus() {
        return census;
    }

    public void setCensus(PacketCensus census) {
        this.census = census;
    }

    public PacketShare getShare() {
        return share;
    }

    public void setShare(PacketShare share) {
        this.share = share;
    }
}
