/*
 * With no setters or constructor, the five URLs can only be filled reflectively, as Gson does; a
 * size absent from the JSON stays null.
 */
package co.quaretro.nearbox.model;

/**
 * URLs of one picture in its five sizes, smallest first.
 */
public class Photo {

    private String tiny;
    private String small;
    private String medium;
    private String large;
    private String xlarge;

    public String getTiny() {
        return tiny;
    }

    public String getSmall() {
        return small;
    }

    public String getMedium() {
        return medium;
    }

    public String getLarge() {
        return large;
    }

    public String getXlarge() {
        return xlarge;
    }
}
