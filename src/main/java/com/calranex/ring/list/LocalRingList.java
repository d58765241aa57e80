package com.calranex.ring.list;

import java.util.ArrayList;

/**
 * Untyped list of the data objects; readers cast each element.
 */
public class LocalRingList extends ArrayList<Object> {
}
