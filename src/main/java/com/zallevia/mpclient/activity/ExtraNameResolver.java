/*
 * Declares how an extra, given by name or by package, resolves to a String.
 */
package com.zallevia.mpclient.activity;

import com.zallevia.mpclient.GameExtraPkg;

public abstract class ExtraNameResolver {
    public abstract String resolve(String extraName);
    public abstract String resolve(GameExtraPkg data);
}
