/*
 * Callbacks for incoming profile data and for the outcome of a set-name request.
 */
package com.zallevia.mpclient.callbacks;

import com.zallevia.mpclient.ProfilePkg;
import com.zallevia.mpclient.SetNameResult;

public interface ProfileListener {
 public void onProfile(ProfilePkg pkg);

 public void onSetNameResult(SetNameResult p);
}
