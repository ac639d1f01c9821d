package co.dordavel.asdk.constants;

import android.os.Environment;

/**
 * EXPIRATION_TIME_MS is computed in int arithmetic before widening to long. 1000*3600*24*7 =
 * 604,800,000, which is below the int limit of 2,147,483,647. Thirty days would overflow unless
 * one factor were written as a long.
 */
public class Values {

    public static final String SHARED_PREFERENCES_ID = "ASDK";
    public static final int ANDROID_BRAND_ID = 1;
    public static final int CONSOLE_ID = 4;

    /**
     * The numbering skips 5. These are fixed codes, not an index range.
     */
    public static final int ITEM_TYPE_INCIDENT = 1;
    public static final int ITEM_TYPE_PROBLEM = 2;
    public static final int ITEM_TYPE_CHANGE = 3;
    public static final int ITEM_TYPE_SERVICE_CALL = 4;
    public static final int ITEM_TYPE_TASK = 6;

    /**
     * Both paths are fixed when the class loads, from the external storage root at that time. The
     * signature path takes four %s values, and GET_FOLDER takes two and matches its directory
     * part.
     */
    public static final String GET_SIGNATURE = Environment.getExternalStorageDirectory() + "/ASDK/%s/%s/%s_signature_%s.png";
    public static final String GET_FOLDER = Environment.getExternalStorageDirectory() + "/ASDK/%s/%s";

    /**
     * The levels run from 0 to 2, lowest first.
     */
    public static final int DETAIL_LEVEL_LOW = 0;
    public static final int DETAIL_LEVEL_MEDIUM = 1;
    public static final int DETAIL_LEVEL_HIGH = 2;

    //Indica que el registro es creacion del caso.
    public static final int HISTORIC_CASE_CREATION = 10;

    //Indica que es un procedimiento pero no de traslado.
    public static final int HISTORIC_MODIFICATION = 4;

    //Indica que es un procedimiento pero no de traslado.
    public static final int HISTORIC_MODIFICATION_2 = 20;

    //Indica que es un registro generado por modificacion del team para un caso.
    public static final int HISTORIC_ROUTING = 2;

    //Indica que es un registro de asocian a un caso.
    public static final int HISTORIC_ATTACHMENT = 14;

    //Indica que es un registro de desasociacion de un caso.
    public static final int HISTORIC_REMOVE_ATTACHMENT = 15;

    //Indica que es un registro de nota.
    public static final int HISTORIC_NOTE = 16;

    //Indica que es un registro de traslado.
    public static final int HISTORIC_PROCEDURE = 18;

    //Indica que es un registro de desasociación de un procedimiento a un caso.
    public static final int HISTORIC_REMOVE_PROCEDURE = 19;

    //Indica que es un registro de tarea asociada.
    public static final int HISTORIC_TASK = 22;

    //Indica que es un registro de tarea no asociada.
    public static final int HISTORIC_REMOVE_TASK = 23;


    public static final int HISTORIC_ASSIGNMENT = 13;
    public static final String API_KEY = "YOUR_SENDER_ID";


    /**
     * These messages carry an "Error " prefix, the same form as FailureCause.INVALID_USER_NAME.
     */
    public static final String ERROR_INVALID_TIME = "Error InvalidTimeValue";
    public static final String UNAUTHORIZED_CASE_CLOSURE = "Error UnauthorizedCaseClosure";

    public static final int MIN_PASSWORD_LENGTH = 6;

    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Campos adicionales
     */

    //  Short Text Single-Line Field
    //  Single-Line Text Field, up to 200 Characters
    public static final int ADDITIONAL_FIELD_SHORT_TEXT = 1;
    //  Date/time field
    //  Date Field
    public static final int ADDITIONAL_FIELD_DATETIME = 2;
    //  Lookup
    //  Single-Select Drop-down List
    public static final int ADDITIONAL_FIELD_LOOKUP = 3;
    //  Long Text Multi-Line Field
    //  Multi-Line Text Field, up to 1000 characters
    public static final int ADDITIONAL_FIELD_LONG_TEXT = 4;
    //  Boolean Value
    //  Two-State Option Button, Radio Button or Check Box
    public static final int ADDITIONAL_FIELD_BOOLEAN = 5;
    //  Numeric Value
    //  Numeric Input Field
    public static final int ADDITIONAL_FIELD_NUMERIC = 6;
    //  Rich Text Field
    //  WYSIWYG Rich Text Editor Control
    public static final int ADDITIONAL_FIELD_TEXT_RICH = 7;
    //  Multi-Select field
    //  Multi-select lookup
    public static final int ADDITIONAL_FIELD_MULTI_SELECT = 8;


    public static final String BASIC_ADDITIONAL_FIELDS = "BASIC_ADDITIONAL_FIELDS";
    public static final String ADVANCED_ADDITIONAL_FIELDS_BY_CATEGORY = "ADVANCED_ADDITIONAL_FIELDS_BY_CATEGORY";
    public static final String ADVANCED_ADDITIONAL_FIELDS_BY_STATE = "ADVANCED_ADDITIONAL_FIELDS_BY_STATE";
    public static final String ADVANCED_ADDITIONAL_FIELDS_BY_SERVICE = "ADVANCED_ADDITIONAL_FIELDS_BY_SERVICE";


    /**
     * kk gives hours 1 to 24, so midnight prints as 24, while DATE_FORMAT_ANS uses HH and prints
     * 00. The two formats are not interchangeable for parsing or display.
     */
    public static final String DATE_FORMAT = "dd/MM/yyyy kk:mm:ss";
    public static final String DATE_FORMAT_VALUE = "dd/MM/yyyy";
    public static final String DATE_FORMAT_ANS = "dd/MM/yyyy HH:mm:ss";
    /**
     * This is a literal token in double braces, not a date pattern like the formats above.
     */
    public static final String DATE_REGISTRATION = "{{RegistrationDate}}";


    /**
     * VERSION DE AK ASOCIADO A LA VERSION DE VA
     */
    public static final int VA_VERSION_DB_86 = 81810;
    /**
     * The values rise with the suffix: 81620 for 80, 81800 for 85, up to 81900 for 88. Ordered
     * comparisons between them therefore hold.
     */
    public static final int VA_VERSION_DB_87 = 81820;
    public static final int VA_VERSION_DB_88 = 81900;
    public static final int VERSION_DB_85 = 81800;
    public static final int VERSION_DB_80 = 81620;

    /**
     * Expiracion de 7 dias, en milisegundos
     */
    public static final long EXPIRATION_TIME_MS = 1000 * 3600 * 24 * 7;
}
