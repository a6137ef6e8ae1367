/*
 * Links one animal ID to a numeric weight for one quiz answer, read from the JSON keys "AnimalID"
 * and "Weight". MJQuizAnswer holds a list of these and parcels it as a typed list, which is why
 * this class needs its own CREATOR.
 */
package be.evnetia.jupiter.api.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import mobi.zennotix.json.ITPJsonObject;
import mobi.zennotix.json.JsonUtils;

public class MJQuizAnswerWeight implements ITPJsonObject, Parcelable {
    private int animalIdentifier;
    /**
     * weightModifier is stored as a double and is 0 for a default-constructed instance.
     */
    private double weightModifier;

    public MJQuizAnswerWeight() {
        this.weightModifier = 0;
        this.animalIdentifier = 0;
    }

    public MJQuizAnswerWeight(JsonElement inJsonElement) {
        this();

        this.constructFromJSON(inJsonElement);
    }


    @Override
    public void constructFromJSON(JsonElement inJsonElement) {
        // When this runs from the JSON constructor, null or non-object input leaves both fields at
        // 0.
        if (inJsonElement != null && inJsonElement.isJsonObject()) {
            JsonObject lObject = (JsonObject) inJsonElement;

            this.animalIdentifier = JsonUtils.getInt(lObject, "AnimalID");
            this.weightModifier = JsonUtils.getDouble(lObject, "Weight");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The format is one int followed by one double, and readFromParcel reads them back in
        // exactly that order.
        dest.writeInt(this.animalIdentifier);
        dest.writeDouble(this.weightModifier);
    }
    /**
     * Unlike MJAnimal's version, this method is public, but CREATOR is still the path that
     * normally calls it.
     */
    public void readFromParcel(Parcel in) {
        this.animalIdentifier = in.readInt();
        this.weightModifier = in.readDouble();
    }
    /**
     * MJQuizAnswer.readFromParcel passes this creator to readTypedList to rebuild each weight.
     */
    public static final Parcelable.Creator < MJQuizAnswerWeight > CREATOR = new Parcelable.Creator < MJQuizAnswerWeight > () {
        public MJQuizAnswerWeight createFromParcel(Parcel in) {
            MJQuizAnswerWeight lWeight = new MJQuizAnswerWeight();

            lWeight.readFromParcel(in);

            return lWeight;
        }

        public MJQuizAnswerWeight[] newArray(int size) {
            return new MJQuizAnswerWeight[size];
        }
    };

    public int getAnimalIdentifier() {
        return animalIdentifier;
    }

    public void setAnimalIdentifier(int animalIdentifier) {
        this.animalIdentifier = animalIdentifier;
    }

    public double getWeightModifier() {
        return weightModifier;
    }

    public void setWeightModifier(double weightModifier) {
        this.weightModifier = weightModifier;
    }
}
