/*
 * A room category with an id and a name, read only through getters.
 */
package com.pridatra.catchtoy.bean;

public class HomeRoomCategoryEntity {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
