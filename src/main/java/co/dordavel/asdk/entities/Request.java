/*
 * Holds query parameters. By default ViewId is 8 and Level is 2, ProjectId and ItemType are null,
 * Paging takes its own defaults, and both criteria lists start empty.
 */
package co.dordavel.asdk.entities;

import java.util.ArrayList;
import java.util.List;

public class Request {
    public int ViewId = 8;
    public String ProjectId = null;
    public String ItemType = null;
    public int Level = 2;
    public Paging Paging = new Paging();
    public List<Criteria> Criteria = new ArrayList<Criteria>();
    public List<String> WhereCriteria = new ArrayList<String>();
}
