/*
 * Abstract and fieldless; subclasses add the data, and this class's descriptor is written with
 * every subclass.
 */
package com.zallevia.mpclient;

import java.io.Serializable;

/**
 * The game-specific part of a GameInfoPkg, such as the billard type and balls of a pool game.
 */
public abstract class GameExtraPkg implements Serializable {
    private static final long serialVersionUID = 4190843417632590514L;
}
