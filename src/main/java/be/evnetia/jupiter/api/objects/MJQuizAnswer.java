/*
 * Represents one answer option of a quiz question: its ID, its text, the ID of the question it
 * belongs to, and a list of per-animal weights. constructFromJSON fills the ID, the text and the
 * weights, but not questionID, which MJQuizQuestion sets after building each answer. The parcel
 * methods write and read the same four fields in the same order, with the weights written as a
 * typed list of MJQuizAnswerWeight.
 */
package be.evnetia.jupiter.api.objects;

import android.os.Parcel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import mobi.zennotix.json.ITPJsonObject;
import mobi.zennotix.json.JsonUtils;
import mobi.zennotix.utils.ITPParcelable;
import mobi.zennotix.utils.ITPParcelableCreator;

public class MJQuizAnswer implements ITPJsonObject, ITPParcelable {
    public static final ITPParcelableCreator<MJQuizAnswer> CREATOR = new ITPParcelableCreator<>(MJQuizAnswer.class);
    private int identifier;
    private String answer;
    private String questionID;
    private ArrayList<MJQuizAnswerWeight> weights;

    public MJQuizAnswer() {
        this.answer = "";
        this.questionID = "";
        this.identifier = 0;
        // weights starts as an empty list because constructFromJSON and readFromParcel both fill
        // the existing list in place.
        this.weights = new ArrayList<>();
    }

    public MJQuizAnswer(JsonElement inJsonElement) {
        this();

        this.constructFromJSON(inJsonElement);
    }

    @Override
    public void constructFromJSON(JsonElement inJsonElement) {
        if (inJsonElement != null && inJsonElement.isJsonObject()) {
            JsonObject lObject = inJsonElement.getAsJsonObject();

            this.identifier = JsonUtils.getInt(lObject, "ID");
            this.answer = JsonUtils.getString(lObject, "Answer");

            // This key is lowercase "weights", unlike "ID" and "Answer". If it is absent, the
            // weights list keeps whatever it already held.
            if (lObject.has("weights")) {
                JsonArray lWeightsJson = lObject.getAsJsonArray("weights");

                // Clearing before adding means parsing again replaces the weights instead of
                // appending duplicates.
                this.weights.clear();

                for (JsonElement lWeightJson : lWeightsJson) {
                    this.weights.add(new MJQuizAnswerWeight(lWeightJson));
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.identifier);
        dest.writeString(this.answer);
        dest.writeString(this.questionID);
        // writeTypedList writes the element count and then each weight's own writeToParcel output.
        dest.writeTypedList(this.weights);
    }

    @Override
    public void readFromParcel(Parcel in) {
        this.identifier = in.readInt();
        this.answer = in.readString();
        this.questionID = in.readString();
        // Reads the count and elements back into the existing weights list using
        // MJQuizAnswerWeight.CREATOR. That creator must be the counterpart of the writer used on
        // the line above.
        in.readTypedList(this.weights, MJQuizAnswerWeight.CREATOR);
    }

    public int getIdentifier() {
        return identifier;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public ArrayList<MJQuizAnswerWeight> getWeights() {
        return weights;
    }

    public void setWeights(ArrayList<MJQuizAnswerWeight> weights) {
        this.weights = weights;
    }

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }
}
