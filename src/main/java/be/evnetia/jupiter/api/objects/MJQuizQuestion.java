/*
 * Models one quiz question with an ID, question text, an image value and its answers, parsed from
 * JSON and passed through a Parcel. While parsing, it builds each MJQuizAnswer and stamps it with
 * this question's ID as a string, which links every answer back to its question. Parcelling is
 * nested: the question writes its answers as a typed list, and each answer writes its own weights
 * the same way.
 */
package be.evnetia.jupiter.api.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import mobi.zennotix.json.ITPJsonObject;
import mobi.zennotix.json.JsonUtils;

public class MJQuizQuestion implements ITPJsonObject, Parcelable {
    /**
     * identifier, question and image are public fields. image has no getter or setter, so code
     * outside the class reads it directly.
     */
    public int identifier;
    public String question;
    public String image;
    private ArrayList<MJQuizAnswer> answers;

    public MJQuizQuestion() {
        this.question = "";
        this.identifier = 0;
        this.image = "";
        this.answers = new ArrayList<>();
    }

    public MJQuizQuestion(JsonElement inJsonElement) {
        this();

        this.constructFromJSON(inJsonElement);
    }

    @Override
    public void constructFromJSON(JsonElement inJsonElement) {
        if (inJsonElement != null && inJsonElement.isJsonObject()) {
            JsonObject lObject = (JsonObject) inJsonElement;

            // identifier must be read before the answers loop, because each answer's questionID
            // comes from it. For example, an "ID" of 7 gives every answer the questionID "7".
            this.identifier = JsonUtils.getInt(lObject, "ID");
            this.question = JsonUtils.getString(lObject, "Question");
            this.image = JsonUtils.getString(lObject, "Image");

            // The key here is capitalised "Answers", while MJQuizAnswer reads lowercase "weights".
            // If the key is absent, the answers list keeps its current contents.
            if (lObject.has("Answers")) {
                JsonArray lAnswersJson = lObject.getAsJsonArray("Answers");

                // Clearing first makes repeated parsing replace the answers rather than add to
                // them.
                this.answers.clear();

                for (JsonElement lAnswerJson : lAnswersJson) {
                    MJQuizAnswer answer = new MJQuizAnswer(lAnswerJson);
                    // This replaces the "" default that MJQuizAnswer's constructors leave in
                    // questionID.
                    answer.setQuestionID(Integer.toString(this.identifier));

                    this.answers.add(answer);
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
        dest.writeString(this.question);
        dest.writeString(this.image);
        // Each answer's questionID survives the parcel because MJQuizAnswer writes it along with
        // its own fields.
        dest.writeTypedList(this.answers);
    }
    public void readFromParcel(Parcel in) {
        this.identifier = in.readInt();
        this.question = in.readString();
        this.image = in.readString();
        // This relies on answers already being a list, which the default constructor that CREATOR
        // uses guarantees. MJQuizAnswer.CREATOR must be the reader that matches MJQuizAnswer's
        // writeToParcel.
        in.readTypedList(this.answers, MJQuizAnswer.CREATOR);
    }
    /**
     * The CREATOR builds a default question and then fills it field by field from the parcel.
     */
    public static final Parcelable.Creator < MJQuizQuestion > CREATOR = new Parcelable.Creator < MJQuizQuestion > () {
        public MJQuizQuestion createFromParcel(Parcel in) {
            MJQuizQuestion lQuestion = new MJQuizQuestion();

            lQuestion.readFromParcel(in);

            return lQuestion;
        }

        public MJQuizQuestion[] newArray(int size) {
            return new MJQuizQuestion[size];
        }
    };

    public int getIdentifier() {
        return identifier;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public ArrayList<MJQuizAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<MJQuizAnswer> answers) {
        this.answers = answers;
    }
}
