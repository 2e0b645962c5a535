/*
 * Holds the reply as a nested Credentials object plus its validity window. The class compares no
 * times, so checking expiredTime against the current clock is up to the caller. Every field is
 * public and mirrored by accessors.
 */
package com.dorlebex.http.utils.file.entity;

import java.io.Serializable;

/**
 * Temporary storage credentials of file/getKey; startTime and expiredTime in epoch seconds.
 */
public class TempKey implements Serializable {

    /**
     * Null until set.
     */
    public Credentials credentials;
    public long startTime;
    /**
     * The window length is expiredTime minus startTime; for example, 1800 gives 30 minutes.
     * System.currentTimeMillis() is in milliseconds, so divide it by 1000 before comparing.
     */
    public long expiredTime;

    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    /**
     * Three strings used together; none is checked here for null or empty.
     */
    public static class Credentials implements Serializable {

        public String tmpSecretId;
        public String tmpSecretKey;
        public String sessionToken;

        public String getTmpSecretId() {
            return tmpSecretId;
        }

        public void setTmpSecretId(String tmpSecretId) {
            this.tmpSecretId = tmpSecretId;
        }

        public String getTmpSecretKey() {
            return tmpSecretKey;
        }

        public void setTmpSecretKey(String tmpSecretKey) {
            this.tmpSecretKey = tmpSecretKey;
        }

        public String getSessionToken() {
            return sessionToken;
        }

        public void setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
        }
    }
}
