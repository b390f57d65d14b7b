/*
 * Serializable list of rooms as three arrays of ids, billiard types and names, each kept as the
 * caller's own array without copying.
 */
package com.zallevia.lib;

import com.zallevia.game.Game.BillardType;

import java.io.Serializable;

public class RoomListPkg implements Serializable
{
    private static final long serialVersionUID = 3364585687786287929L;

    public final long[] roomIds;
    public final BillardType[] roomBts;
    public final String[] roomNames;

    public RoomListPkg(long[] aRoomIds, BillardType[] aRoomBts, String[] aRoomNames)
    {
        roomIds = aRoomIds;
        roomBts = aRoomBts;
        roomNames = aRoomNames;
    }
}
