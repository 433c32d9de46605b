package com.galronix.common.util;

import com.galronix.model.entity.ResourceItem;

import java.util.Comparator;

public final class EntityComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        ResourceItem entity1 = (ResourceItem) o1;
        ResourceItem entity2 = (ResourceItem) o2;
        // A "@" path sorts before everything and a "#" path after everything. Other paths use
        // String order.
        if (entity1.getPath().equals("@") || entity2.getPath().equals("#")) {
            return -1;
        } else if (entity1.getPath().equals("#") || entity2.getPath().equals("@")) {
            return 1;
        } else {
            return entity1.getPath().compareTo(entity2.getPath());
        }
    }
}
