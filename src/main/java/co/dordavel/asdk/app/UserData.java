package co.dordavel.asdk.app;

import co.dordavel.asdk.entities.User;

/**
 * The id and user are static and shared by every instance.
 */
public class UserData {
    private static String id = "";

    private static UserData userData;
    private static User user;


    protected UserData() {}

    /**
     * Obtiene el Id del usuario
     * @return Id del usuario
     */
    public String getId() {
        return id;
    }

    /**
     * Obtiene el Id del perfil del usuario
     * @return Id del perfil
     */
    public int getProfileId() {
         // getInstance creates an empty User, so this returns its defaults until setUser runs. If
         // setUser is later given null, these getters throw NullPointerException.
         return user.ProfileId;
    }


    /**
     * Obtiene el nombre del usuario
     * @return Nombre del usuario
     */
    public String getName() {
        return user.Name;
    }

    /**
     * Obtiene el correo del usuario
     * @return Correo
     */
    public String getEmail() {
        return user.Email;
    }

    /**
     * Establece el Id del usuario
     * @param id: Id del usuario
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Establece la Entidad del usuario actual
     * @param user: Modelo del usuario
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Obtiene la entidad del usuario actual
     * @return Usuario en sesión actual
     */
    public User getUser() {
        return user;
    }


    /**
     * Obtiene la instancia en sesión del usuario actual
     * @return Sesión en curso
     */
    public static UserData getInstance() {
        if(userData == null)
            userData = new UserData();

        if(user == null)
            user = new User();

        return userData;
    }

}
