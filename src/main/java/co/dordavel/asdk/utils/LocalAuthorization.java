package co.dordavel.asdk.utils;

import co.dordavel.asdk.app.StorageData;
import co.dordavel.asdk.entities.Permission;

/**
 * Answers permission questions from the list that PermissionsTask stored for the signed-in user.
 */
public class LocalAuthorization {

    /**
     * The stored permission with this id that is allowed (IsAllowed 1), or null.
     */
    public static Permission getPermission(int permissionId) {
        StorageData.getInstance();
        if (StorageData.getInstancePermissions() == null) return null;
        for (Permission permission : StorageData.getInstancePermissions()) {
            if (permission.Id == permissionId && permission.IsAllowed != null && permission.IsAllowed == 1)
                return permission;
        }
        return null;
    }

    public static boolean HasPermission(int permissionId) {
        return getPermission(permissionId) != null;
    }
}
