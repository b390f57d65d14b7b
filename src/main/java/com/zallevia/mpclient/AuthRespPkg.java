/*
 * Has no fields, so reading it checks only its class and serialVersionUID.
 */
package com.zallevia.mpclient;

import java.io.Serializable;

/**
 * Sent by the server when the login is complete; the client reads nothing from it.
 */
public final class AuthRespPkg implements Serializable {
    private static final long serialVersionUID = 5566126047413297021L;
}
