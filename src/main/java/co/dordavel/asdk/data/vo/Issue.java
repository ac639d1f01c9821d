/*
 * Holds one issue record as a mutable value object. Each private field is read and written only
 * through its own getter and setter pair, and no rule links one field to another. Objects come
 * from one of two constructors. The no-argument constructor leaves every string and the due date
 * null and every int at 0. The full constructor fills every field except statusId.
 */
package co.dordavel.asdk.data.vo;

public class Issue {
	private int id;
	private int userId;
	private int statusId;
	private String Description;
	private String Status;
	private String Project;
	private String Client;
	private String Category;
	private String Service;
	private String Specialist;
	private String SLA;
	private int TypeID;
	private String Enterprise;
	private int IdByProject;
	private String Urgency;
	/**
	 * This is a boxed Long, so an issue with no due date holds null here; code that unboxes
	 * getDueDate() into a long throws NullPointerException in that case.
	 */
	private Long DueDate;


    public Issue(){
    	
    }
    
	/**
	 * Arguments arrive in an order different from the field declarations: TypeID comes first, id
	 * second and userId tenth, after SLA. Callers must therefore match positions, not field order,
	 * and a swap between neighbouring String or int arguments still compiles. statusId is not a
	 * parameter and stays 0 until setStatusId is called.
	 */
	public Issue(int TypeID, int id, String Status, String Project,
			String Client, String Category, String Service, String Specialist,
			String SLA, int userId, String description, String Enterprise,
			int IdByProject, String Urgency, Long dueDate) {
		this.id = id;
		this.userId = userId;
		Description = description;
		this.Status = Status;
		this.Project = Project;
		this.Client = Client;
		this.Category = Category;
		this.Service = Service;
		this.Specialist = Specialist;
		this.SLA = SLA;
		this.TypeID = TypeID;
		this.Enterprise = Enterprise;
		this.IdByProject = IdByProject;
		this.Urgency = Urgency;
		this.DueDate = dueDate;
	}

	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getProject() {
		return Project;
	}
	public void setProject(String project) {
		Project = project;
	}
	public String getClient() {
		return Client;
	}
	public void setClient(String client) {
		Client = client;
	}
	public String getCategory() {
		return Category;
	}
	public void setCategory(String category) {
		Category = category;
	}
	public String getService() {
		return Service;
	}
	public void setService(String service) {
		Service = service;
	}
	public String getSpecialist() {
		return Specialist;
	}
	public void setSpecialist(String specialist) {
		Specialist = specialist;
	}
	public String getSLA() {
		return SLA;
	}
	public void setSLA(String sLA) {
		SLA = sLA;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public int getTypeID() {
		return TypeID;
	}

	public void setTypeID(int TypeID) {
		this.TypeID = TypeID;
	}

	public String getEnterprise() {
		return Enterprise;
	}

	public void setEnterprise(String Enterprise) {
		this.Enterprise = Enterprise;
	}

	public int getIdByProject() {
		return IdByProject;
	}

	public void setIdByProject(int idByProject) {
		IdByProject = idByProject;
	}

	public String getUrgency() {
		return Urgency;
	}

	public void setUrgency(String urgency) {
		Urgency = urgency;
	}

	public Long getDueDate() {
		return DueDate;
	}

	public void setDueDate(Long dueDate) {
		DueDate = dueDate;
	}
}
