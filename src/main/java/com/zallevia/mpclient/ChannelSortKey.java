package com.zallevia.mpclient;

public final class ChannelSortKey implements Comparable {
    
    public final long rank;
    private final String label;
    
    public ChannelSortKey(final long entry, final String label) {
        this.rank = entry;
        this.label = label;
    }
    
    /**
     * Orders by label only and ignores rank. An argument that is not a ChannelSortKey throws
     * ClassCastException.
     */
    @Override
    public final int compareTo(final Object key) {
        return label.compareTo(((ChannelSortKey)key).label);
    }
    
    public final String getLabel() {
        return label;
    }
}
