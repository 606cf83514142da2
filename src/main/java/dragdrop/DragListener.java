package dragdrop;

/**
 * Set on a DragNDropListView to have the dragged row hidden while its image follows the finger.
 * The list view only checks that a listener is set; no method is called.
 */
public interface DragListener {
}
