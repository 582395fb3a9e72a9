package com.star.livecloud.bean;

import java.io.Serializable;

/**
 * One server that an account may sign in on (the login reply's rs for errcode 10108).
 */
public class SrBean implements Serializable {

    public String server_id;
    public String server_name;
    public String server_url;
}
