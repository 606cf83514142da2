package app.drag;

import dragdrop.DragListener;

/**
 * Drag listener of the account list. Setting it makes DragNDropListView hide the dragged row.
 */
public final class ListDragListener implements DragListener {
}
