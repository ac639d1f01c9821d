/*
 * Holds process-wide session values in static fields: the token, the current item and task, the
 * version, the app color, and logo bitmaps keyed by URL. The instance getters and setters write
 * the same static fields that the static clear methods reset, so every SessionData object shares
 * one state. setImageLogo stores a bitmap under its key and remembers that key as the header or
 * main logo URL. getValueUrlLogo and getValueUrlHeaderLogo return those keys for lookups through
 * getImagenLogo.
 */
package co.dordavel.asdk.app;

import android.graphics.Bitmap;

import co.dordavel.asdk.entities.Item;
import co.dordavel.asdk.entities.Task;

import java.util.HashMap;
import java.util.Map;

public class SessionData {

    private static String sessionToken = "";

    private static SessionData sessionData;
    private static Item item;
    private static Task task;
    private static int version;
    private static String colorApplication = "";
    private static String urlImage = "";
    private static String urlImageHeader = "";
    private static Map<String, Bitmap> imageCollection = new HashMap<String, Bitmap>();

    protected SessionData(){}


    public String getSessionToken(){
        return sessionToken;
    }

    public void setSessionToken(String sessionToken){
        this.sessionToken = sessionToken;
    }

    public static SessionData getInstance(){
        if(sessionData == null){
            sessionData = new SessionData();
        }

        return sessionData;
    }

    public void setCurrentItem(Item item){
        this.item = item;
    }

    public boolean hasCurrentItem(){
        return (this.item != null);
    }

    public Item getCurrentItem(){
        return item;
    }

    public void setCurrentTask(Task task){
        this.task = task;
    }

    public boolean hasCurrentTask() {
        return (this.task != null);
    }

    public Task getCurrentTask() {
        return task;
    }

    /**
     * Clears only the token and the current item; the task, version, color and images stay.
     */
    public static void clearSessionData() {
        sessionToken = "";
        item = null;
    }

    public static void clearCurrentItem() {
        item = null;
    }

    public static void clearCurrentTask() {
        task = null;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public static void clearVersion() {
        version = 0;
    }

    public static String getCurrentColor(){
        // == compares the reference with the literal. It matches the initial value, and
        // setCurrentColor never stores an empty string, so the default applies only before any
        // color is set.
        if(colorApplication == ""){
            colorApplication = "#F5846F";
        }
        return colorApplication;
    }

    public static void setCurrentColor(String color){
        // Expects the color without '#': "F5846F" becomes "#F5846F". A null color throws
        // NullPointerException at isEmpty.
        if(color.isEmpty()){
            colorApplication = "#F5846F";
        }
        else{
            colorApplication = "#"+color;
        }
    }

    public static void setImageLogo(String key, Bitmap bitmap, Boolean isHeader){
        if(imageCollection == null){
            imageCollection = new HashMap<String, Bitmap>();
        }

        imageCollection.put(key,bitmap);
        // The bitmap's key doubles as the remembered logo URL. A null isHeader throws when it is
        // unboxed in setValueUrlLogo.
        setValueUrlLogo(key, isHeader);
    }

    public static Bitmap getImagenLogo(String key){
        // A null or empty key returns null without touching the map.
        if(key != null && !key.isEmpty()) {
            if (imageCollection != null) {
                return imageCollection.get(key);
            }
        }

        return null;
    }

    public static void setValueUrlLogo(String key, Boolean isHeader){
        if(isHeader){
            urlImageHeader = key;
        }
        else{
            urlImage = key;
        }
    }

    public static String getValueUrlLogo(){
        return urlImage;
    }

    public static String getValueUrlHeaderLogo(){
        return urlImageHeader;
    }
}
