package com.minonix.iportal.search;

import java.io.Serializable;

/** A contact found by a search: the user's id, name and department. */
public class SearchSimpleUser implements Serializable {
    public String userId;
    public String userName;
    public String deptName;
}
