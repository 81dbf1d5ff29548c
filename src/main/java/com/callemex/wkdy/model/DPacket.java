/*
 * Holds one row of the sharer strip; dataType starts at 0, and share is null for a type 1 row or
 * for any row whose setShare was never called.
 */
package com.callemex.wkdy.model;

import com.callemex.wkdy.bean.PacketShare;

/**
 * One row of the sharer strip on the packet screen: type 0 is a sharer holding share, type 1 is
 * the trailing "more" entry, which holds nothing.
 */
public class DPacket {

    /**
     * dataType :0:分享人,1:更多
     */
    private int dataType = 0;

    private PacketShare share;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public PacketShare getShare() {
        return share;
    }

    public void setShare(PacketShare share) {
        this.share = share;
    }
}
