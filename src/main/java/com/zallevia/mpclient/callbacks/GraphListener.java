/*
 * Receives graph points, each a time paired with a game count, and a separate completion call.
 */
package com.zallevia.mpclient.callbacks;

public interface GraphListener {


 public void onGraphPoint(long time,long gameCount);

 public void onGraphComplete();


}
