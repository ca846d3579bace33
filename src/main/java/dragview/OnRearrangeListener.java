package dragview;

/**
 * Callback interface informing a client about a rearrange of one item in a list.
 */
public interface OnRearrangeListener {
    /**
     * Callback method to be invoked when an item has been rearranged by the user.
     *
     * @param from Position of the item which has been rearranged
     * @param to   Position where the item has been rearranged
     */
    void onRearrange(int from, int to);
}
