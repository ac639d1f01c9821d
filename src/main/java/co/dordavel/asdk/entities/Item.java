/*
 * Holds one case item as public fields that are read and written directly. Id starts at 0,
 * IsClosed at false and UserCanEdit at true. Every other int starts at 0, every boolean at false,
 * and every String at null until assigned.
 */
package co.dordavel.asdk.entities;

public class Item {
    public int Id = 0;
    public boolean IsClosed = false;
    public boolean UserCanEdit = true;
    public int Time;
    public int AuthorId;
    public String AuthorName;
    public String ClosedDate;
    public int CompanyId;
    public String CompanyName;
    public String Commentary;
    public int CiId;
    public String CiName;
    public int Progress;
    public boolean HasKnownError;
    public boolean HasCurrentVoting;
    public String RegistrationDate;
    public String EmailDate;
    public String Subject;
    public int ProjectId;
    public String ProjectName;
    public int CaseType;
    public int IdByProject;
    public int UrgencyId;
    public String UrgencyName;
    public int CustomerId;
    public String CustomerName;
    public int StateId;
    public String StateName;
    public int ServiceId;
    public String ServiceName;
    public int CategoryId;
    public String CategoryName;
    public int CauseId;
    public String CauseName;
    public int SlaId;
    public String SlaName;
    public int SpecialistId;
    public String SpecialistName;
    public int GroupId;
    public String GroupName;
    public int ReasonId;
    public String ReasonName;
    /**
     * These date holders start null, so code must assign an REDate or ASDate before reading
     * Expected, Real, Attention or Solution. Once such a holder is created, its inner strings
     * start empty.
     */
    public REDate SolutionDate;
    public REDate AttentionDate;
    public ASDate RFCDate;
    public ASDate BuildingDate;
    public ASDate CABDate;
    public ASDate ImplementationDate;
    public ASDate ReviewDate;
    public ASDate TestingDate;
}
