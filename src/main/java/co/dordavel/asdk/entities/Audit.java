/*
 * Records who created something and who last changed it, with java.util.Date timestamps.
 */
package co.dordavel.asdk.entities;

import java.util.Date;

public class Audit {
    public String author;
    public String authorId;
    public Date createdAt;
    public Date lastUpdate;
    public String lastUpdateBy;
}
