package dragdrop;

/**
 * Told by DragNDropListView where a dragged row was released: from and to are the list positions
 * of the start and the release.
 */
public interface DropListener {
    void onDrop(int from, int to);
}
