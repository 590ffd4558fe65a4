/*
 * Holds one interest string, with a getter and a setter.
 */
package com.bw.xzbuluo.model;

public class Interests {
    private String interest;

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }
}
