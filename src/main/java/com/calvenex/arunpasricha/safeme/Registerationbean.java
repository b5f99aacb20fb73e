/*
 * Holds one user's registration data as plain strings, plus a photo and the list of emergency
 * contacts, with a getter and setter per field and no checks. Mydatabase.fetchrecord fills it for
 * RegorUpdate, which posts ten of the strings and the first three contacts as form values, and the
 * registration screens pass it between each other in intent extras.
 */
package com.calvenex.arunpasricha.safeme;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's record with its emergency contacts. Serializable so that it can travel inside an
 * intent extra while the photo is still unset; latt and longt hold the latitude and longitude.
 */
public class Registerationbean implements Serializable {
    /**
     * Every value, birth date and coordinates included, is kept as text in whatever format the
     * caller stored, such as dob "05-03-2000" or latt "12.5" in the tests; uniqueid, deviceno1 and
     * imeino are not among the fields RegorUpdate posts.
     */
    String name,gender,address,dob,password,email,aadhr,mob,uniqueid,deviceno1,imeino,latt,longt;
    Bitmap photo;
    /**
     * Stored and returned by reference; RegorUpdate reads at most the first three entries, and for
     * the bean to cross an intent by serialization each element must itself be Serializable.
     */
    ArrayList<Emgcontactbean> emgcontactbean;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAadhr() {
        return aadhr;
    }

    public void setAadhr(String aadhr) {
        this.aadhr = aadhr;
    }

    public String getMob() {
        return mob;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public String getUniqueid() {
        return uniqueid;
    }

    public void setUniqueid(String uniqueid) {
        this.uniqueid = uniqueid;
    }

    public String getDeviceno1() {
        return deviceno1;
    }

    public void setDeviceno1(String deviceno1) {
        this.deviceno1 = deviceno1;
    }

    public String getImeino() {
        return imeino;
    }

    public void setImeino(String imeino) {
        this.imeino = imeino;
    }

    public String getLatt() {
        return latt;
    }

    public void setLatt(String latt) {
        this.latt = latt;
    }

    public String getLongt() {
        return longt;
    }

    public void setLongt(String longt) {
        this.longt = longt;
    }

    public ArrayList<Emgcontactbean> getEmgcontactbean() {
        return emgcontactbean;
    }

    public void setEmgcontactbean(ArrayList<Emgcontactbean> emgcontactbean) {
        this.emgcontactbean = emgcontactbean;
    }
}
