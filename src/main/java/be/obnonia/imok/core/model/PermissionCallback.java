package be.obnonia.imok.core.model;

import java.util.HashMap;

/**
 * Answer to a permission request: each asked permission with its grant result.
 */
public interface PermissionCallback {

    void permissionResult(HashMap<String, Integer> permissions);
}
