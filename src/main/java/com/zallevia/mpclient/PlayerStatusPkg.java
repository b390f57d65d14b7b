/*
 * Pairs a player id with one PlayerStatus value; both fields are final and set only in the
 * constructor.
 */
package com.zallevia.mpclient;

import java.io.Serializable;

public class PlayerStatusPkg implements Serializable {
    private static final long serialVersionUID = -6374922309749441554L;
    
    public final long idPlayer;
    public final Enums.PlayerStatus status;
    
    public PlayerStatusPkg(final long id, final Enums.PlayerStatus status) {
        this.idPlayer = id;
        this.status = status;
    }
}
