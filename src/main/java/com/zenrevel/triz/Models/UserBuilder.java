/*
 * Fluent builder for User: each setter stores one value and returns the builder so calls chain,
 * and build copies the collected values into a User made by the no-argument constructor.
 */
package com.zenrevel.triz.Models;

public class UserBuilder {
    private String code;

    private String ip;

    private String codeEtablissement;

    private String codeClientEtablissement;

    private String password;

    private String theme;

    private String logoURL;

    private String ipURL;

    public UserBuilder setCode(String code) {
        this.code=code;
        return this;
    }

    public UserBuilder  setIp(String ip) {
        this.ip=ip;
        return this;
    }

    public UserBuilder setCodeEtablissement(String codeEtablissement) {
        this.codeEtablissement=codeEtablissement;
        return this;
    }

    public UserBuilder setCodeClientEtablissement(String codeClientEtablissement) {
        this.codeClientEtablissement=codeClientEtablissement;
        return this;
    }

    public UserBuilder setPassword(String password) {
        this.password=password;
        return this;
    }

    public UserBuilder setTheme(String theme) {
        this.theme=theme;
        return this;
    }

    public UserBuilder setLogoURL(String logoURL) {
        this.logoURL=logoURL;
        return this;
    }

    public UserBuilder setIpURL(String ipURL) {
        this.ipURL=ipURL;
        return this;
    }

    /**
     * Each call creates a new User, so one builder can produce several; CompteDesactive, NomUser
     * and AdresseUser have no setter and stay null, as does any field whose setter was not called.
     */
    public User build() {
        User u=new User();
        u.code=code;
        u.ip=ip;
        u.codeEtablissement=codeEtablissement;
        u.ipURL=ipURL;
        u.codeClientEtablissement=codeClientEtablissement;
        u.logoURL=logoURL;
        u.theme=theme;
        u.password=password;
        return u;
    }
}
