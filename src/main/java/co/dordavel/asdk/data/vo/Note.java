/*
 * Holds one note record, tied to an issue through IssueId and IssueTypeId, as a mutable value
 * object with a getter and a setter for each of its ten fields. The no-argument constructor leaves
 * the strings null and the ints 0. The full constructor takes every field in declaration order.
 */
package co.dordavel.asdk.data.vo;

public class Note {

    private String Description;
    private String CaseDescription;
    /**
     * The creation date is kept as plain text, so no parsing or format check happens here;
     * whatever string the constructor or setter receives is returned unchanged by getDateCreated.
     */
    private String DateCreated;
    private int id;
    private int UserId;
    private int IssueId;
    private int Sinc;
    private int IssueTypeId;
    private String Username;
    private int Visible;


    public Note() {

    }

    /**
     * Parameters follow the field declaration order exactly. Five ints sit in a row (id, UserId,
     * IssueId, Sinc, IssueTypeId), so a transposed argument still compiles and positions must be
     * checked by hand.
     */
    public Note(String Description, String CaseDescription, String DateCreated,
                int id, int UserId, int IssueId, int Sinc, int IssueTypeId,
                String Username, int Visible) {

        this.Description = Description;
        this.CaseDescription = CaseDescription;
        this.DateCreated = DateCreated;
        this.id = id;
        this.UserId = UserId;
        this.IssueId = IssueId;
        this.Sinc = Sinc;
        this.IssueTypeId = IssueTypeId;
        this.Username = Username;
        this.Visible = Visible;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCaseDescription() {
        return CaseDescription;
    }

    public void setCaseDescription(String caseDescription) {
        CaseDescription = caseDescription;
    }

    public String getDateCreated() {
        return DateCreated;
    }

    public void setDateCreated(String dateCreated) {
        DateCreated = dateCreated;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getIssueId() {
        return IssueId;
    }

    public void setIssueId(int issueId) {
        IssueId = issueId;
    }

    public int getSinc() {
        return Sinc;
    }

    public void setSinc(int sinc) {
        Sinc = sinc;
    }

    public int getIssueTypeId() {
        return IssueTypeId;
    }

    public void setIssueTypeId(int issueTypeId) {
        IssueTypeId = issueTypeId;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }

    public int getVisible() {
        return Visible;
    }

    public void setVisible(int visible) {
        Visible = visible;
    }
}
