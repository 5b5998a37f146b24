/*
 * Orders packs for LevelPackAdapter, which sorts its list with this comparator at construction.
 * When two packs in the same group share an order, both ids go through Integer.parseInt, so
 * non-numeric ids throw NumberFormatException.
 */
package com.dralavia.connections.adapters;

import com.dralavia.connections.LevelPackInfo;

import java.util.Comparator;

// New packs go after the others; within a group, by order and then by numeric id
class LevelPackComparator implements Comparator<LevelPackInfo>
{
    final LevelPackAdapter adapter;

    LevelPackComparator(LevelPackAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public int compare(LevelPackInfo l1, LevelPackInfo l2)
    {
        if(l1.isNew())
        {
            if(l2.isNew())
            {
                // Subtraction gives the sign directly. Orders 3 and 1 give 2, so the first pack
                // sorts after the second.
                return l1.getOrder() != l2.getOrder() ?
                        l1.getOrder() - l2.getOrder() : Integer.parseInt(l1.getId()) - Integer.parseInt(l2.getId());
            }
            else
            {
                // A new pack compared with an older one returns positive, placing it later.
                return 1;
            }
        }
        else
        {
            if(l2.isNew())
            {
                return -1;
            }
            else
            {
                return l1.getOrder() != l2.getOrder() ?
                        l1.getOrder() - l2.getOrder() : Integer.parseInt(l1.getId()) - Integer.parseInt(l2.getId());
            }
        }
    }
}
