/*
 * Wraps the app's "ASDK" SharedPreferences behind static methods, and keeps in-memory lists for
 * temporary item data and permissions. initialize must run with an Activity before any preference
 * method, because contains, getString, setString and remove use the static preferences and editor
 * it creates. getInstance only makes sure the lists exist. Each named getter and setter maps to a
 * fixed key, and each write commits synchronously through the one shared editor. Temporary item
 * data and permissions live only in memory.
 */
package co.dordavel.asdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import co.dordavel.asdk.entities.ItemData;
import co.dordavel.asdk.entities.Permission;
import co.dordavel.asdk.utils.Strings;

import java.util.ArrayList;
import java.util.List;

public class StorageData {
    private static StorageData instance;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor preferenceEditor;
    private static List<ItemData> temporalItemData;
    private static List<Permission> InstancePermissions;
    private static boolean hasTemporalItemData;
    private static boolean hasTemporalItemEffort;

    /**
     * The lists are created only by the first getInstance. After clearTemporalItemData sets the
     * item list to null, getInstance does not recreate it, because instance already exists.
     */
    protected StorageData() {
        temporalItemData = new ArrayList<>();
        InstancePermissions = new ArrayList<>();
    }

    public static StorageData getInstance() {
        if(instance == null) {
            instance = new StorageData();
        }

        return instance;
    }

    public static void initialize(Activity activity){
        getInstance();

        // The application context ties the preferences to the app rather than to this activity.
        // MODE_PRIVATE limits access to this app.
        preferences = activity.getApplicationContext().getSharedPreferences("ASDK", Context.MODE_PRIVATE);
        // One editor is reused for every write.
        preferenceEditor = preferences.edit();
    }

    public static boolean contains(String key) {
        getInstance();

        // preferences is null until initialize runs, so this throws NullPointerException before
        // then.
        return preferences.contains(key);
    }

    public static void remove(String key) {
        getInstance();
        // The key is removed and committed only when it exists, so a missing key triggers no
        // commit.
        if(contains(key)) {
            preferenceEditor.remove(key);
            // commit writes synchronously and returns a success flag, which is ignored here.
            preferenceEditor.commit();
        }
    }

    public static int getInt(String key) {
        getInstance();
        // Returns -1 when the key is missing, so a stored -1 cannot be told apart from an absent
        // key.
        return preferences.getInt(key, -1);
    }

    public static String getString(String key, String defaultValue) {
        getInstance();
        return preferences.getString(key, defaultValue);
    }

    public static void setString(String key, String value) {
        getInstance();
        preferenceEditor.putString(key, value);
        preferenceEditor.commit();
    }


    /* Nombre del ultimo usuario logueado */
    public static boolean hasLastLoggedUserName() {
        getInstance();
        // The key must keep this exact spelling and case, or values saved earlier are no longer
        // found.
        return contains("LASTLOGGEDUSErName");
    }

    public static String getLastLoggedUserName() {
        getInstance();
        return getString("LASTLOGGEDUSErName", "");
    }

    public static void setLastLoggedUserName(String userName) {
        getInstance();
        setString("LASTLOGGEDUSErName", userName);
    }


    // Token de sesión
    public static boolean hasSessionToken() {
        getInstance();
        return contains("SESSIONID");
    }

    public static String getSessionToken() {
        getInstance();
        return getString("SESSIONID", "");
    }

    public static void setSessionToken(String sessionToken) {
        getInstance();
        setString("SESSIONID", sessionToken);
    }

    public static void clearSessionToken() {
        getInstance();
        remove("SESSIONID");
    }


    /* Id del usuario logueado */
    public static boolean hasSessionUserId(){
        getInstance();
        return contains("USERID");
    }

    public static void setSessionUserId(String userId){
        getInstance();
        setString("USERID", userId);
    }

    public static String getSessionUserId() {
        getInstance();
        return getString("USERID", "");
    }

    public static void clearSessionUserId() {
        getInstance();
        remove("USERID");
    }


    /* Obtiene la URL donde se encuentra el servicio web */
    public static String getServicesHost() {
        getInstance();
        return getString("SERVICESHOST", "");
    }

    public static void setServicesHost(String servicesHost) {
        getInstance();
        setString("SERVICESHOST", servicesHost);
    }

    /* Obtiene el token del servicio web */
    public static String getServicesToken() {
        getInstance();
        return getString("SERVICES_TOKEN", "");
    }

    public static void setServicesToken(String servicesToken) {
        getInstance();
        setString("SERVICES_TOKEN", servicesToken);
    }


    /**
     * Guarda información temporal del elemento
     */
    public static void setTemporalItemData(List<ItemData> data) {
        getInstance();

        // The flag is set only for a non-empty list. An empty list keeps the flag's earlier value,
        // so it can stay true while the stored list is empty.
        if (data.size() > 0)
            hasTemporalItemData = true;

        temporalItemData = data;
    }

    public static void sethasTemporalItemEffort(Boolean onOff){
        hasTemporalItemEffort = onOff;
    }

    public static boolean hasTemporalItemData(){
        return hasTemporalItemData;
    }

    public static boolean hasTemporalItemEffort () {
        return hasTemporalItemEffort;
    }

    public static void clearTemporalItemData(){
        hasTemporalItemData = false;
        hasTemporalItemEffort = false;
        // Until setTemporalItemData runs again, getTemporalItemData, getClient and getSizeObject
        // dereference null and throw.
        temporalItemData = null;
    }

    public static Object getTemporalItemData(){
        getInstance();
        // toArray returns a new Object[] snapshot, so changes to the list after this call do not
        // show in the returned array.
        return temporalItemData.toArray();
    }

    public static String getClient(){
        for (ItemData item: temporalItemData) {
            // Returns the first entry whose Field contains "CUSTOMERID" and whose Value is
            // non-empty. contains also matches longer names that include that text, and "" is
            // returned when no entry qualifies.
            if(item.Field.contains("CUSTOMERID") && !Strings.isNullOrEmpty(item.Value)){
                return item.Value;
            }
        }

        return "";
    }

    public static int getSizeObject(){
        return temporalItemData.size();
    }

    public static void setInstancePermissions(List<Permission> data){
        getInstance();
        InstancePermissions = new ArrayList<>();
        // Stores the caller's list itself, so later changes the caller makes to it show up here,
        // and null can be stored.
        InstancePermissions = data;
    }

    public static List<Permission> getInstancePermissions(){
        getInstance();
        return InstancePermissions;
    }

        // --------------------- PUSH NOTIFICATION ---------------------- //

        /**
         * Registration Id de las notificaciones push
         */
        public static void setRegistrationId(String regId) {
            getInstance();
            // Uses the same commit-on-write path as the other string keys.
            setString("REG_ID", regId);
        }

        public static String getRegistrationId() {
            getInstance();
            return getString("REG_ID", "");
        }

        public static void clearRegistrationId() {
            getInstance();
            remove("REG_ID");
        }


    /**
     * Versión de la aplicación al registrarse en las notificaciones push
     */

    public static void setAppVersion(String appVersion) {
        getInstance();
        setString("APP_VERSION", appVersion);
    }

    public static String getAppVersion() {
        getInstance();
        return getString("APP_VERSION", "");
    }

    public static void clearAppVersion() {
        getInstance();
        remove("APP_VERSION");
    }


    /**
     * Guarda el tiempo de vencimiento para reenviar el registrationId
     */

    public static void setExpirationTime(String expirationTime) {
        getInstance();
        setString("EXPIRATION_TIME", expirationTime);
    }

    public static String getExpirationTime() {
        getInstance();
        return getString("EXPIRATION_TIME", "");
    }

    public static void clearExpirationTime() {
        getInstance();
        remove("EXPIRATION_TIME");
    }




    // --- Preferencias del usurio ---------------------- //

    public static String getBrandingColor()
    {
        getInstance();
        // The branding color and image are stored under the keys "TextPrincipalColor" and
        // "LogoHeaderImageURL", and "" is returned when a key is missing.
        return getString("TextPrincipalColor", "");
    }

    public static void setBrandingColor(String color)
    {
        getInstance();
        setString("TextPrincipalColor", color);
    }


    public static String getBrandingImage()
    {
        getInstance();
        return getString("LogoHeaderImageURL", "");
    }

    public static void setBrandingImage(String image)
    {
        getInstance();
        setString("LogoHeaderImageURL", image);
    }
}
