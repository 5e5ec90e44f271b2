/*
 * Stand-in for the MultiSelectDialog library's item (not served by any registry reachable here):
 * an id and the name shown beside its check box.
 */
package com.abdeveloper.library;

public class MultiSelectModel {

    final int id;
    final String name;

    public MultiSelectModel(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
