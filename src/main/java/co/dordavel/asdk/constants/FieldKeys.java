/*
 * Collects string keys, most of them the constant's own name in upper case without underscores,
 * e.g. STATE_NAME maps to "STATENAME". A few values break that pattern, and two constants share
 * one value, so a value cannot be traced back to a single constant. String keys are compared
 * case-sensitively, which means callers should always use the constant and never retype its value.
 */
package co.dordavel.asdk.constants;

public class FieldKeys {
    public static final String ITEMID = "ITEMID";
    public static final String ITEMTYPE = "ITEMTYPE";
    /**
     * The underscore in the name is dropped from the value "SEARCHTYPE".
     */
    public static final String SEARCH_TYPE = "SEARCHTYPE";
    public static final String USERID = "USERID";
    public static final String PROJECTID = "PROJECTID";
    public static final String CUSTOMERID = "CUSTOMERID";

    public static final String AUTHORID = "AUTHORID";
    public static final String SUBJECT = "SUBJECT";
    public static final String FIRSTNAME = "FIRSTNAME";
    /**
     * Shares the value "NAME" with FK_NAME, so both constants address the same key.
     */
    public static final String NAME = "NAME";
    public static final String LASTNAME = "LASTNAME";
    public static final String EMAIL = "EMAIL";
    public static final String TELEPHONE = "TELEPHONE";
    public static final String PASSWORD = "PASSWORD";
    public static final String DOCUMENT = "DOCUMENT";
    public static final String STATEID = "STATEID";
    public static final String STATE_NAME = "STATENAME";

    public static final String COMPANYNAME = "COMPANYNAME";
    public static final String DATELOGIN = "DATELOGIN";
    public static final String FILENAME = "FILENAME";
    public static final String RESULT = "RESULT";

    public static final String DEVICEBRANDID = "DEVICEBRANDID";
    public static final String DEVICENAME = "DEVICENAME";
    public static final String DEVICEIMEI = "DEVICEIMEI";

    public static final String DEVICEREGISTRATIONID = "DEVICEREGISTRATIONID";
    public static final String CONSOLEID = "CONSOLEID";

    /**
     * Keeps its underscore in the value, unlike most keys here.
     */
    public static final String IS_NOTIFICATION = "IS_NOTIFICATION";
    public static final String USERNAME = "USERNAME";

    public static final String ISITEMDETAIL = "ISITEMDETAIL";
    public static final String ISITEMADD = "ISITEMADD";
    public static final String ISITEMEDIT = "ISITEMEDIT";

    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String EFFORT = "EFFORT";
    public static final String COMMENTARY = "COMMENTARY";

    public static final String CIID = "CIID";
    public static final String CINAME = "CINAME";
    public static final String CATEGORYID = "CATEGORYID";
    public static final String CATEGORYNAME = "CATEGORYNAME";
    public static final String URGENCYID = "URGENCYID";
    public static final String URGENCY_NAME = "URGENCYNAME";

    public static final String SERVICEID = "SERVICEID";
    public static final String SERVICE_NAME = "SERVICENAME";
    public static final String SERVICESHOST = "SERVICESHOST";

    public static final String HASKNOWNERROR = "HASKNOWNERROR";
    public static final String SLAID = "SLAID";
    public static final String SLA_NAME = "SLANAME";

    public static final String SERVERID = "SERVERID";

    public static final String GROUPID = "GROUPID";
    public static final String GROUP_NAME = "GROUPNAME";
    public static final String SPECIALISTID = "SPECIALISTID";
    public static final String SPECIALIST_NAME = "SPECIALISTNAME";

    public static final String IMPACTID = "IMPACTID";
    public static final String REGISTRYTYPEID = "REGISTRYTYPEID";
    public static final String TIME = "TIME";
    public static final String VALUE_TYPE = "VALUETYPE";

    public static final String REASONID = "REASONID";
    public static final String REASON_NAME = "REASONNAME";

    public static final String CAUSEID = "CAUSEID";
    public static final String CAUSE_NAME = "CAUSENAME";

    public static final String SESSIONID = "SESSIONID";

    public static final String VALUE = "VALUE";

    /**
     * The value's letter case differs from the name, ending in "ErName", so only this exact string
     * matches.
     */
    public static final String LASTLOGGEDUSERNAME = "LASTLOGGEDUSErName";

    //ANDROID CONSTANTS
    public static final String PROPERTY_REG_ID = "REG_ID";
    /**
     * These Android keys use other value forms, from "REG_ID" to the lower camel case
     * "registrationComplete".
     */
    public static final String PROPERTY_APP_VERSION = "APP_VERSION";
    public static final String PROPERTY_EXPIRATION_TIME = "EXPIRATION_TIME";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

    public static final String FK_TASK_TYPE_ID = "TASKTYPEID";
    /**
     * The value is "TYPEID", not "ITEMTYPEID", and it is a key separate from ITEMTYPE's
     * "ITEMTYPE".
     */
    public static final String ITEMTYPEID = "TYPEID";

    /**
     * The FK_ values from here on are mostly mixed-case words rather than upper-case field names.
     */
    public static final String FK_INVALID_USER_DATA = "InvalidUserData";
    public static final String FK_NAME = "NAME";
    public static final String FK_SERVICES_TOKEN = "SERVICES_TOKEN";
    public static final String FK_USER_BLOCKED = "FailureBlockedUser";
    public static final String FK_USER_NOT_PROJECTS = "UserHasNoProjects";
    public static final String FK_INVALID_CREDENTIALS = "InvalidCreadentials";
    public static final String FK_INACTIVE_USER = "FailureInactiveUser";
    /**
     * Holds a hex color literal instead of a key name, unlike its neighbours.
     */
    public static final String FK_COLOR_APPLICATION = "#F5846F";
    public static final String FK_COLOR_PRINCIPAL = "TextPrincipalColor";
    public static final String FK_IMAGE_HEADER_URL = "LogoHeaderImageURL";
    public static final String FK_EXPIRED_LOGIN = "ExpiredLogin";
    public static final String FK_FIRST_LOGIN = "FirstLogin";
    /**
     * File size limits come as two keys, one in megabytes and one in bytes, so each one is read
     * and stored on its own.
     */
    public static final String FK_MAX_FILE_SIZE_MB = "MaxFileSizeMB";
    public static final String FK_MAX_FILE_SIZE_BYTES = "MaxFileSizeBytes";
    public static final String FK_ACCOUNT_EXPIRED = "AccountExpired";
    public static final String FK_ACCOUNT_DISABLED = "AccountDisabled";
    /**
     * Like FailureCause.INVALID_USER_NAME, this value has the form "Error <word>" with a space
     * inside.
     */
    public static final String FK_USER_BLOCKED_DOMAIN = "Error AccountLocked";
    /**
     * indica si el password leido es por QR o por compo
     */
    public static final String FK_QR_SCAN_MODE = "QR_SCAN_MODE";

    /**
     * indica si al leer un QR, debe o no llenar el compo del password
     */
    public static final String FK_QR_CODE_MODE = "QR_CODE_MODE";
    public static final String FK_IS_LOGIN = "IS_LOGIN";


}
