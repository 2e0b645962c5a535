package com.dorlebex.hitfitpro.ble.entity.app;

import java.io.Serializable;

/**
 * The "about" module of the app info the server keeps per watch project: the support e-mail
 * address shown on the About screen.
 */
public class AboutEntity implements Serializable {

    public String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
