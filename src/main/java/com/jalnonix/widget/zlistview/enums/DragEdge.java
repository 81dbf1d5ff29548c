package com.jalnonix.widget.zlistview.enums;

/** This enum represents the status the SwipeLayout had dragged to.*/
public enum DragEdge {
    /**
     * The declaration order fixes ordinal(); reordering changes stored or compared ordinals.
     */
    Left, Right, Top, Bottom
}
