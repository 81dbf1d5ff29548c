package com.jalnonix.widget.zlistview.enums;

/**
 * This enum is for ListView(AdapterView) items' opening mode.
 * They are Single and Multiple(open more than one).
 */
public enum  Mode {
    /**
     * Reordering these constants changes their ordinal() values wherever they are compared.
     */
    Single, Multiple
}
