/*
 * Posted by BuddyListFragment when a private channel opens, to finish the hosting activity.
 */
package com.zallevia.mpclient.activity.buddy;

final class FinishActivityTask implements Runnable {
    final BuddyListFragment fragment;
    
    FinishActivityTask(BuddyListFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        fragment.activity.finish();
    }
}
