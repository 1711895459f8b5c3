/*
 * Builds a three-level tree: an Outline holds ids, a name, an image and extra strings plus a list
 * of OutlineSection, and each section holds strings plus a list of OutlineLabel. Every level
 * writes itself to a Parcel and reads itself back. Nested lists go out through writeTypedList and
 * come back through createTypedArrayList with the child type's CREATOR, so one Parcel carries the
 * whole tree and one constructor call rebuilds it.
 */
package com.my.tv.startfmmobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Outline extends BaseModel implements Parcelable {

    /**
     * A plain string; it links to no Outline object, and sections have no field that points back
     * to their parent.
     */
    String parent;
    /**
     * Null until setChildren; writeTypedList writes a null list as a marker that
     * createTypedArrayList turns back into null, so null survives the round trip.
     */
    ArrayList<OutlineSection> children;
    String pollId;
    String image;
    String name;
    String extra2;
    String extra3;
    String extra1;

    public void setName(String name) {
        this.name = name;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public void setPollId(String pollId) {
        this.pollId = pollId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    /**
     * Keeps the caller's list object, not a copy, so later changes to that list show through
     * getChildren.
     */
    public void setChildren(ArrayList<OutlineSection> children) {
        this.children = children;
    }

    public String getPollId() {
        return pollId;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public ArrayList<OutlineSection> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getImage() {
        return image;
    }

    /**
     * Parcel order is pollId, extra1, name, extra2, extra3, image, parent, with the children list
     * last. The constructor reads the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pollId);
        dest.writeString(extra1);
        dest.writeString(name);
        dest.writeString(extra2);
        dest.writeString(extra3);
        dest.writeString(image);
        dest.writeString(parent);
        // Calls each section's writeToParcel in list order, and each section then writes its
        // labels, so nested data follows the seven strings.
        dest.writeTypedList(children);
    }

    protected Outline(Parcel in) {
        pollId = in.readString();
        extra1 = in.readString();
        name = in.readString();
        extra2 = in.readString();
        extra3 = in.readString();
        image = in.readString();
        parent = in.readString();

        // Must come after the seven string reads because the list was written after them;
        // OutlineSection.CREATOR rebuilds each element from the same stream.
        children = in.createTypedArrayList(OutlineSection.CREATOR);
    }

    public static final Creator<Outline> CREATOR = new Creator<Outline>() {
        @Override
        public Outline createFromParcel(Parcel in) {
            return new Outline(in);
        }

        @Override
        public Outline[] newArray(int size) {
            return new Outline[size];
        }
    };

    /**
     * Leaves every field null, children included, until the setters are called.
     */
    public Outline() {
    }


    /**
     * Static, so a section can be built and parcelled without an enclosing Outline; Outline's
     * constructor reaches it through OutlineSection.CREATOR.
     */
    public static class OutlineSection extends BaseModel implements Parcelable{
        String questionId;
        String question;
        String value3;
        String value4;
        String value5;
        /**
         * Parcelled after the five strings by writeTypedList and rebuilt with
         * OutlineLabel.CREATOR.
         */
        ArrayList<OutlineLabel> labels;

        /**
         * Reads questionId, question, value3 to value5, then labels, matching writeToParcel below.
         */
        protected OutlineSection(Parcel in) {
            questionId = in.readString();
            question = in.readString();
            value3 = in.readString();
            value4 = in.readString();
            value5 = in.readString();
            labels = in.createTypedArrayList(OutlineLabel.CREATOR);
        }

        public void setValue5(String value5) {
            this.value5 = value5;
        }

        /**
         * Outline's constructor refers to this field by name, so renaming or removing it breaks
         * the reading of the children list.
         */
        public static final Creator<OutlineSection> CREATOR = new Creator<OutlineSection>() {
            @Override
            public OutlineSection createFromParcel(Parcel in) {
                return new OutlineSection(in);
            }

            @Override
            public OutlineSection[] newArray(int size) {
                return new OutlineSection[size];
            }
        };

        public OutlineSection() {
        }

        public void setLabels(ArrayList<OutlineLabel> labels) {
            this.labels = labels;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public ArrayList<OutlineLabel> getLabels() {
            return labels;
        }

        public void setValue4(String value4) {
            this.value4 = value4;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getQuestion() {
            return question;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // questionId goes first and labels last, as the Parcel constructor reads them; a field
            // added here needs the same slot there.
            dest.writeString(questionId);
            dest.writeString(question);
            dest.writeString(value3);
            dest.writeString(value4);
            dest.writeString(value5);
            dest.writeTypedList(labels);
        }

        public void setValue3(String value3) {
            this.value3 = value3;
        }

        public String getValue3() {
            return value3;
        }
    }

    /**
     * Leaf of the tree: seven strings and no nested list, so its parcel form is just seven strings
     * in a row.
     */
    public static class OutlineLabel extends BaseModel implements Parcelable{
        String optionId;
        String text;
        String questionId;
        String value4;
        String value5;
        /**
         * Kept as text and never parsed, so "45" and "45%" are both stored as given.
         */
        String percent;
        /**
         * Set on its own through setPollId; it is not copied from the enclosing Outline's pollId.
         */
        String pollId;


        public void setValue5(String value5) {
            this.value5 = value5;
        }

        public void setOptionId(String optionId) {
            this.optionId = optionId;
        }

        public void setValue4(String value4) {
            this.value4 = value4;
        }

        public String getOptionId() {
            return optionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        public String getQuestionId() {
            return questionId;
        }

        public String getPollId() {
            return pollId;
        }

        public String getText() {
            return text;
        }

        /**
         * Reads optionId to pollId in order, so writeToParcel must write in the same order.
         */
        protected OutlineLabel(Parcel in) {
            optionId = in.readString();
            text = in.readString();
            questionId = in.readString();
            value4 = in.readString();
            value5 = in.readString();
            percent = in.readString();
            pollId = in.readString();
        }

        public static final Creator<OutlineLabel> CREATOR = new Creator<OutlineLabel>() {
            @Override
            public OutlineLabel createFromParcel(Parcel in) {
                return new OutlineLabel(in);
            }

            @Override
            public OutlineLabel[] newArray(int size) {
                return new OutlineLabel[size];
            }
        };

        /**
         * All seven values stay null until set.
         */
        public OutlineLabel() {
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setPollId(String pollId) {
            this.pollId = pollId;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public String getPercent() {
            return percent;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same sequence the Parcel constructor reads; a null text is written and read back as
            // null by writeString and readString.
            dest.writeString(optionId);
            dest.writeString(text);
            dest.writeString(questionId);
            dest.writeString(value4);
            dest.writeString(value5);
            dest.writeString(percent);
            dest.writeString(pollId);
        }
    }
}
