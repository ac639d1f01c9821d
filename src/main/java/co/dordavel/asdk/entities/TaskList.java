/*
 * Wraps a list of tasks that starts empty and carries no paging data.
 */
package co.dordavel.asdk.entities;

import java.util.ArrayList;
import java.util.List;

public class TaskList {
    public List<Task> Data = new ArrayList<Task>();
}
