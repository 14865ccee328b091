/*
 * Mutable holder for one contact's phone row, filled through setters after default construction.
 * Name, number and photoUri stay null, and photoId stays 0, until their setter runs.
 */
package models;

/**
 * One phone row of the contacts provider.
 */
public class Contact {
    private String name;
    private String number;
    private String photoUri;
    private long photoId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }
}
