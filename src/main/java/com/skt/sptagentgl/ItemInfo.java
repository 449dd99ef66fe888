package com.skt.sptagentgl;

import android.content.ContentValues;

/**
 * Base item: id stays NO_ID until one is assigned.
 */
class ItemInfo
{
    static final int NO_ID = -1;

    /**
     * The id of this item
     */
    long id = NO_ID;


    int itemType;
    
    ItemInfo()
    {
    }

    /**
     * Write the fields of this item to the given values
     */
    void onAddToDatabase(ContentValues values)
    {
        values.put("itemType", itemType);
    }

    /**
     * Copies only id and itemType.
     */
    ItemInfo(ItemInfo info)
    {
        id = info.id;
        itemType = info.itemType;
    }
}
