/*
 * Holds one emergency contact's name, mobile number, relation and message; it is Serializable so
 * lists of it can travel in intent extras, as AddEmcContact sends them inside the registration
 * bean.
 */
package com.calvenex.arunpasricha.safeme;

import java.io.Serializable;

public class Emgcontactbean implements Serializable {
    String pname,pmob,rel,message;

    public Emgcontactbean(String pname, String pmob, String rel, String message) {
        this.pname = pname;
        this.pmob = pmob;
        this.rel = rel;
        this.message = message;
    }

    public String getPname() {
        return pname;
    }

    public String getPmob() {
        return pmob;
    }

    public String getRel() {
        return rel;
    }

    public String getMessage() {
        return message;
    }
}
