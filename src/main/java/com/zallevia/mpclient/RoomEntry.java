/*
 * A lobby room: id is what joining uses, label the text shown on its tab.
 */
package com.zallevia.mpclient;

public final class RoomEntry implements Comparable {
    
    public final long id;
    private final String label;
    
    public RoomEntry(final long id, final String label) {
        this.id = id;
        this.label = label;
    }
    
    /**
     * Orders by label only and ignores id. An argument that is not a RoomEntry throws
     * ClassCastException.
     */
    @Override
    public final int compareTo(final Object key) {
        // Two rooms with equal labels compare as 0 even when their ids differ; a null label throws
        // NullPointerException.
        return label.compareTo(((RoomEntry)key).label);
    }
    
    public final String getLabel() {
        return label;
    }
}
