package com.jalnonix.widget.zlistview.enums;

/**
 * ShowModes are an enum variable which represents how the surface layout will response to a user's swipe operation.
 */
public enum ShowMode {
    /**
     * Reordering these constants changes their ordinal() values used anywhere.
     */
    LayDown, PullOut
}
