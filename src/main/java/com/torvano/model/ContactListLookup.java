/*
 * Holds one name string behind a plain getter and setter.
 */
package com.torvano.model;

public class ContactListLookup {

    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
