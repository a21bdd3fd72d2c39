/*
 * Collects the permissions and the dialog texts into one Request through chained setters. build
 * returns that same mutable instance, so a setter called after build still changes it. Requester
 * reads the permissions field.
 */
package com.zalbezo.gp.permission.request;

/**
 * The older version's permission request: the permissions, and the texts of the dialogs that
 * explain them.
 */
public class PermissionRequestBuilder {
    /**
     * There is one Request per builder, and build hands it out without copying it.
     */
    private final Request request = new Request();

    public PermissionRequestBuilder permissions(String[] permissions) {
        request.permissions = permissions;
        return this;
    }

    public PermissionRequestBuilder deniedMessage(String text) {
        request.deniedMessage = text;
        return this;
    }

    public PermissionRequestBuilder cancelText(String text) {
        request.cancelText = text;
        return this;
    }

    public PermissionRequestBuilder settingText(String text) {
        request.settingText = text;
        return this;
    }

    public PermissionRequestBuilder rationaleMessage(String text) {
        request.rationaleMessage = text;
        return this;
    }

    public PermissionRequestBuilder resumeText(String text) {
        request.resumeText = text;
        return this;
    }

    public Request build() {
        return request;
    }

    public static class Request {
        /**
         * Empty by default, so a request built without permissions is answered as granted at once.
         */
        public String[] permissions = new String[0];
        public String deniedMessage;
        public String cancelText;
        public String settingText;
        public String rationaleMessage;
        public String resumeText;
    }
}
