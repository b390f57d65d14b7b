/*
 * Read and written by Java serialization, so this fixed serialVersionUID must equal the one in the
 * other side's class, or reading fails with InvalidClassException; all four fields are final and
 * set once.
 */
package com.zallevia.mpclient;

import java.io.Serializable;

/**
 * The login request the client sends right after connecting. The server maps the login name to
 * the player's guid.
 */
public final class AuthReqPkg implements Serializable {
    private static final long serialVersionUID = -2871440862613094409L;

    public final String mLoginName;
    public final boolean mFlag;
    public final String mExtra1;
    public final String mExtra2;

    public AuthReqPkg(final String loginName, final boolean flag, final String extra1, final String extra2) {
        mLoginName = loginName;
        mFlag = flag;
        mExtra1 = extra1;
        mExtra2 = extra2;
    }
}
