/*
 * Holds one entry of the city list, where header rows and city rows share this one type and are
 * told apart by dataType; an entry can also be flagged as selected.
 */
package com.callemex.wkdy.bean;

import com.jalnonix.mvp.model.bean.Bean;

/**
 * A city or district. dataType 0 is a letter header row in the city list, 1 a city row.
 */
public class City extends Bean {
    private String code = "";
    private String codeFirst = "";
    private String name = "";
    /**
     * Has a setter but no getter, so the open state is stored but never read back through this
     * class.
     */
    private int isOpen = 0;
    /**
     * Defaults to 0, so a new City counts as a header row until setDataType(1) is called.
     */
    private int dataType = 0;
    private boolean selected = false;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeFirst() {
        return codeFirst;
    }

    public void setCodeFirst(String codeFirst) {
        this.codeFirst = codeFirst;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
