package co.dordavel.asdk.constants;

/**
 * Permission identifiers. The numbers are neither contiguous nor sorted, and related permissions
 * do not sit near each other. For example, adding notes is 140, 141 and 143 for incidents,
 * problems and tasks, but 44 for service calls. Check each value on its own rather than inferring
 * it from a neighbour, and never renumber these to close the gaps.
 */
public class Permissions {
    public static final int APPLICATION_EXECUTE = 1;
    public static final int NEW_INCIDENT = 2;
    public static final int NEW_PROBLEM = 3;
    public static final int EDIT_INCIDENT = 5;
    public static final int VIEW_DETAILS_INCIDENTS = 7;
    public static final int VIEW_CHANGES = 22; // View the Changes lists when currently logged in
    public static final int NEW_SOLUTION = 25;
    public static final int VIEW_SOLUTIONS = 40; // View the Solutions
    public static final int VIEW_INCIDENTS = 17; // View the Incidents lists when currently logged in
    public static final int VIEW_PROBLEMS = 18; // View the Problems lists when currently logged in
    public static final int VIEW_TASKS = 58; // View the Task lists when currently logged in
    public static final int NEW_SERVICE_REQUEST = 82;
    public static final int VIEW_SERVICE_REQUESTS = 81; // View the Service requests lists when currently logged in
    public static final int VIEW_DETAILS_PROBLEMS = 85;
    public static final int VIEW_DETAILS_CHANGES = 86; // View the Details of all visible Changes
    public static final int VIEW_DETAILS_SERVICE_REQUESTS = 87; // View the Details of all visible Service requests
    public static final int EDIT_TASK = 137; // Edit the Task info and settings
    public static final int ADD_NOTE_TASKS = 143;
    public static final int ADD_NOTE_INCIDENTS = 140;
    public static final int ADD_NOTE_PROBLEMS = 141;
    public static final int ADD_NOTE_SERVICE_CALLS = 44;
    public static final int ADD_NEW_TASK_IN_INCIDENT = 144;
    public static final int ADD_NEW_TASK_IN_PROBLEM = 145;
    public static final int CLOSE_INCIDENT = 105;
    public static final int CLOSE_PROBLEM = 106;
    public static final int CLOSE_SERVICE_CALL = 107;
    public static final int ATTACH_FILES = 75;
    public static final int VIEW_ATTACHED_FILES = 76;// View the Attached Files lists when currently logged in
    public static final int UNATTACHED_FILES = 77; // View the Unattached Files lists when currently logged in
    public static final int REASSIGN_CASES = 113; // Reassign Incidents, Problems, Changes and Service requests
    public static final int CHANGE_PASSWORD = 14;
    public static final int EDIT_PROBLEM = 83;
    public static final int EDIT_SERVICE_REQUEST = 88;


}
