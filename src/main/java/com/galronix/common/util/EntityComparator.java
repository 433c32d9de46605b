package com.galronix.common.util;

import com.galronix.model.entity.ResourceItem;

import java.util.Comparator;

public final class EntityComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        ResourceItem entity1 = (ResourceItem) o1;
        ResourceItem entity2 = (ResourceItem) o2;
        // A "@" index letter sorts before everything and a "#" one after everything. Other letters use
        // String order.
        if (entity1.getNameFirstLetter().equals("@") || entity2.getNameFirstLetter().equals("#")) {
            return -1;
        } else if (entity1.getNameFirstLetter().equals("#") || entity2.getNameFirstLetter().equals("@")) {
            return 1;
        } else {
            return entity1.getNameFirstLetter().compareTo(entity2.getNameFirstLetter());
        }
    }
}
