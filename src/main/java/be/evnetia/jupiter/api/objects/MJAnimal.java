/*
 * Holds one animal record read from a JSON object (ID, plain and article-prefixed names,
 * description, image and mask URLs, two share texts) and carries it between Android components
 * through a Parcel. constructFromJSON copies JSON keys into the private fields, and writeToParcel
 * and readFromParcel move every field, including the two public ones that JSON parsing never sets.
 * The write and read methods form one wire format, so their field order must match exactly.
 */
package be.evnetia.jupiter.api.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import mobi.zennotix.json.ITPJsonObject;
import mobi.zennotix.json.JsonUtils;

public class MJAnimal implements ITPJsonObject, Parcelable {
    /**
     * editedAnimalPictureURL and animalUUID are public and are never filled by constructFromJSON.
     * They get values only through setters or direct assignment, and they still travel through the
     * parcel.
     */
    public String editedAnimalPictureURL = "";
    public String animalUUID = "";
    private int identifier;
    private String name;
    private String description;
    private String imageURL;
    private String maskURL;
    private String nameWithArticle;
    private String twitterShareMessage;
    private String facebookShareMessage;

    /**
     * Starts every text field at "" and identifier at 0, so an instance that never sees JSON, or
     * is about to be filled from a parcel, starts with no null strings.
     */
    public MJAnimal() {
        this.twitterShareMessage = "";
        this.facebookShareMessage = "";
        this.animalUUID = "";
        this.maskURL = "";
        this.imageURL = "";
        this.description = "";
        this.nameWithArticle = "";
        this.name = "";
        this.identifier = 0;
    }

    public MJAnimal(JsonElement inJsonElement) {
        // this() runs first so that, if constructFromJSON skips its input, the object keeps the
        // empty defaults.
        this();

        this.constructFromJSON(inJsonElement);
    }

    @Override
    public void constructFromJSON(JsonElement inJsonElement) {
        // Null input, or a JSON array or primitive, leaves every field as it was and throws
        // nothing.
        if (inJsonElement != null && inJsonElement.isJsonObject()) {
            JsonObject lObject = (JsonObject) inJsonElement;

            // Several JSON keys differ from the field names: "Image" fills imageURL, "AnimalMask"
            // fills maskURL, and "FacebookDescription" and "TwitterDescription" fill the two share
            // messages.
            this.identifier = JsonUtils.getInt(lObject, "ID");
            this.name = JsonUtils.getString(lObject, "Name");
            this.nameWithArticle = JsonUtils.getString(lObject, "NameWithArticle");
            this.description = JsonUtils.getString(lObject, "Description");
            this.imageURL = JsonUtils.getString(lObject, "Image");
            this.maskURL = JsonUtils.getString(lObject, "AnimalMask");

            this.facebookShareMessage = JsonUtils.getString(lObject, "FacebookDescription");
            this.twitterShareMessage = JsonUtils.getString(lObject, "TwitterDescription");
        }
    }

    @Override
    public int describeContents() {
        // Returning 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here, one int and then nine strings, is the format readFromParcel
        // expects. Swapping two writes without swapping the matching reads, for example name and
        // nameWithArticle, would silently swap those values on the receiving side.
        dest.writeInt(this.identifier);
        dest.writeString(this.name);
        dest.writeString(this.nameWithArticle);
        dest.writeString(this.description);
        dest.writeString(this.imageURL);
        dest.writeString(this.maskURL);

        dest.writeString(this.facebookShareMessage);
        dest.writeString(this.twitterShareMessage);

        dest.writeString(this.editedAnimalPictureURL);
        dest.writeString(this.animalUUID);
    }
    /**
     * This method is private and is called only by CREATOR on a freshly built default instance. It
     * overwrites every field in the same order writeToParcel used.
     */
    private void readFromParcel(Parcel in) {
        this.identifier = in.readInt();
        this.name = in.readString();
        this.nameWithArticle = in.readString();
        this.description = in.readString();
        this.imageURL = in.readString();
        this.maskURL = in.readString();

        this.facebookShareMessage = in.readString();
        this.twitterShareMessage = in.readString();

        this.editedAnimalPictureURL = in.readString();
        this.animalUUID = in.readString();
    }
    /**
     * Android looks up this static CREATOR by name to rebuild MJAnimal from a parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator < MJAnimal > CREATOR = new Parcelable.Creator < MJAnimal > () {
        public MJAnimal createFromParcel(Parcel in) {
            MJAnimal lAnimal = new MJAnimal();

            lAnimal.readFromParcel(in);

            return lAnimal;
        }

        // Returns an array of the requested size whose slots are all null.
        public MJAnimal[] newArray(int size) {
            return new MJAnimal[size];
        }
    };

    public int getIdentifier() {
        return identifier;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getMaskURL() {
        return maskURL;
    }

    public void setMaskURL(String maskURL) {
        this.maskURL = maskURL;
    }

    public String getNameWithArticle() {
        return nameWithArticle;
    }

    public void setNameWithArticle(String nameWithArticle) {
        this.nameWithArticle = nameWithArticle;
    }

    public String getFacebookShareMessage() {
        return facebookShareMessage;
    }

    public void setFacebookShareMessage(String facebookShareMessage) {
        this.facebookShareMessage = facebookShareMessage;
    }
    public String getTwitterShareMessage() {
        return twitterShareMessage;
    }

    public void setTwitterShareMessage(String twitterShareMessage) {
        this.twitterShareMessage = twitterShareMessage;
    }

    public String getEditedAnimalPictureURL() {
        return editedAnimalPictureURL;
    }

    public void setEditedAnimalPictureURL(String editedAnimalPictureURL) {
        this.editedAnimalPictureURL = editedAnimalPictureURL;
    }

    public String getAnimalUUID() {
        return animalUUID;
    }

    public void setAnimalUUID(String animalUUID) {
        this.animalUUID = animalUUID;
    }
}
