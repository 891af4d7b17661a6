package com.zenrevel.triz.Models;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.R;

import java.util.HashMap;

import org.json.JSONObject;

public class Session {
    private  static  Session instance = null;
    public User user;
    public Client client;
    public PostServerRequest5 ajax;
    public boolean isArabe;

    /**
     * Requires at least one stored user, because the first entry of User.getAllUsers() is taken.
     */
    private Session(){
        this.user = User.getAllUsers().get(0);
        this.ajax = new PostServerRequest5("http://"+this.user.getIp());
    }

    /**
     * Created on the first call and reused afterwards. The user and the base URL are read only at
     * creation, and useUserAddress changes the URL later.
     */
    public static  Session getInstance(){
        if(instance == null){
            instance = new Session();
        }

        return instance;
    }

    public void getEntrepriseInfo(PostServerRequest5.doBeforAndAfterGettingData d){

        try {
            // If getToken throws, both setUrlRead and get are skipped and the callback is never
            // called.
            this.ajax.setUrlRead("/api/triz/client/" + this.user.code + "/infos/entreprise?token=" + this.getToken());
            this.ajax.get(new HashMap<String, String>(),d);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getClientInfo(PostServerRequest5.doBeforAndAfterGettingData d){

        try {
            this.ajax.setUrlRead("/api/triz/client/" + this.user.code + "/infos?token=" + this.getToken());
            this.ajax.get(new HashMap<String, String>(),d);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Encrypts JSON holding the client code, the establishment code, and the current date and
     * time, so the token differs from call to call. Spaces in the JSON text become '+' before
     * encryption.
     */
    public String getToken() throws Exception {
        JSONObject obj = new JSONObject();
        obj.put("client", "" + this.user.code);
        obj.put("etablissement", "" + this.user.codeEtablissement);
        obj.put("date", "" + Outils.getCurrentDate());
        obj.put("time", "" + Outils.getCurrentTime());
        return Outils.encrypt(obj.toString().replaceAll(" ", "+"));
    }

    /**
     * Unlike the instance version, this one leaves out etablissement and replaces spaces in the
     * encrypted result rather than in the JSON.
     */
    public static String getToken(User user) throws Exception {
        JSONObject obj = new JSONObject();
        obj.put("client", "" + user.code);
        obj.put("date", "" + Outils.getCurrentDate());
        obj.put("time", "" + Outils.getCurrentTime());
        String token =  obj.toString();
        return Outils.encrypt(token).replaceAll(" ","+");
    }

    /**
     * Unknown names fall back to BlueT; for example, "purple" gives R.style.BlueT. A null name
     * throws NullPointerException at the switch.
     */
    public static int getTheme(String nomTheme){
        switch (nomTheme){
            case "red":
                return R.style.RedT;

            case "blue":
                return R.style.BlueT;

            case "yellow":
                return R.style.YellowT;
            case "green":
                return R.style.GreenT;
        }

        return R.style.BlueT;
    }

    public void getFactureInfo(PostServerRequest5.doBeforAndAfterGettingData d){
        try {
            this.ajax.setUrlRead("/api/triz/client/" + this.user.code + "/infos/infoFacture?token=" + this.getToken()+"&IsIDFact="+this.getToken());
            this.ajax.get(new HashMap<String, String>(),d);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The requests go to the session user's address as it is now, once it is saved or learned. */
    public void useUserAddress() {
        this.ajax.url = "http://" + this.user.getIp();
    }

    public void setArabe(boolean arabe) {
        isArabe = arabe;
    }
}
