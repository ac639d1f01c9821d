/*
 * Holds one task as public fields. CaseType, IdByProject, TypeId, StatusId and ReasonId are boxed
 * Integers and may be null, unlike Id or Duration. ResponsableId, GroupId and ProjectId are kept
 * as strings.
 */
package co.dordavel.asdk.entities;

public class Task {
    public int Id;
    public int IdCategory;
    public String StartDate;
    public String EndDate;
    public String StartDateReal;
    public String EndDateReal;
    public int Duration;
    public String ResponsableId;
    public String GroupId;
    public int AuthorId;
    public String ProjectId;
    public Integer CaseType;
    public Integer IdByProject;
    public String Name;
    public Integer TypeId;
    public String Description;
    public Integer StatusId;
    public Integer ReasonId;
    public String Behavior;
    public String Result;

    /**
     * These display names start null and stay null until assigned.
     */
    public String UserName;
    public String GroupName;
    public String AuthorName;
    public String ReasonName;
    public String ProjectName;
    public String StatusName;

}
