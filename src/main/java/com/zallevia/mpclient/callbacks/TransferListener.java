package com.zallevia.mpclient.callbacks;

public interface TransferListener {


 public void onRangeChanged(long min,long max);

 public void onComplete();


}
