/*
 * Pairs a list of users with paging data; both start non-null.
 */
package co.dordavel.asdk.entities;

import java.util.ArrayList;
import java.util.List;

public class UserList {
    public List<User> Data = new ArrayList<User>();
    public Paging Paging = new Paging();
}
