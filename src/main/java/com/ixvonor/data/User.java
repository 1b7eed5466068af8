/*
 * Plain entity holding only a nullable Long id, stored by UserDao in the integer _id key column.
 */
package com.ixvonor.data;

/**
 * Entity mapped to table "USER".
 */
public class User {

    private Long id;

    public User() {
    }

    public User(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
