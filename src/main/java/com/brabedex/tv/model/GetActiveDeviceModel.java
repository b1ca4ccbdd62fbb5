/*
 * One signed-in device of a user, as listed by the active_devices endpoint. Every field, including
 * the last login time, is the raw string Gson read from the key of the same name, and the class
 * only offers getters.
 */
package com.brabedex.tv.model;

public class GetActiveDeviceModel {
    private String id;
    private String user_id;
    private String device_type;
    private String device_model;
    private String last_login;
    private String device_code;

    public String getid() {
        return id;
    }

    public String getuser_id() {
        return user_id;
    }

    public String getdevice_type() {
        return device_type;
    }

    public String getdevice_model() {
        return device_model;
    }

    public String getlast_login() {
        return last_login;
    }

    public String getdevice_code() {
        return device_code;
    }
}
