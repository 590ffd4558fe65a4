/*
 * Read-only gift entry holding pic, name and count_number, with the count kept as a string.
 */
package com.bw.xzbuluo.model;

public class UserZoneGift {
    private String pic;
    private String name;
    private String count_number;

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    public String getCount_number() {
        return count_number;
    }
}
