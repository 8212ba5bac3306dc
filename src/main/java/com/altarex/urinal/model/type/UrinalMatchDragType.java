/*
 * Names what a drag during a match is moving; NONE means no drag.
 */
package com.altarex.urinal.model.type;

public enum UrinalMatchDragType {
    NONE,
    DRAGGING_SCREEN,
    DRAGGING_MIJAO,
    DRAGGING_EXISTING_UTILITY,
    DRAGGING_HUD_BUILD_UTILITY,
    DRAGGING_HUD_HIRE_JANITOR,
    DRAGGING_EXISTING_JANITOR_BASE,
    ;
}
